/*
 * Holds one row of a query that joins a favourites entry with its session. The session fields come
 * from sessions, while fav_id, fav_type and abstract_id come from favourites. Values go in through
 * setters; getters exist only for the fields the schedule screens read back.
 */
package com.renviro.DatabaseModel;

/**
 * A session of the user's schedule, read from a join of favourites and sessions.
 */
public class MyScheduleJoinModel {
    /**
     * Session key; the setter is spelled setSsn_Id.
     */
    private int ssn_id;
    private String name;
    private String description;
    private String room;
    private String date;
    /**
     * Doubles like the REAL start_time and end_time columns of sessions.
     */
    private double startTime;
    private double endTime;
    /**
     * Boolean, while the sessions column sub_included is an INTEGER defaulting to 0.
     */
    private boolean sub_included;
    /**
     * Autoincrement key of the favourites row, assigned by SQLite.
     */
    private int fav_id;
    private String fav_type;
    /**
     * Taken from the favourites row.
     */
    private int abstract_id;

    public int getSsn_id() {
        return ssn_id;
    }

    public void setSsn_Id(int ssn_id) {
        this.ssn_id = ssn_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    public void setSub_included(boolean sub_included) {
        this.sub_included = sub_included;
    }

    public void setFav_id(int fav_id) {
        this.fav_id = fav_id;
    }

    public void setFav_type(String fav_type) {
        this.fav_type = fav_type;
    }

    public int getAbstract_id() {
        return abstract_id;
    }

    public void setAbstract_id(int abstract_id) {
        this.abstract_id = abstract_id;
    }
}
