/*
 * Holds the session fields a schedule list needs: id, name, room, date and start and end times.
 * ScheduleQuery fills it from a sessions row, and SessionsArrayAdapter shows it, passing both
 * times through DateTime.formatTime.
 */
package com.renviro.DatabaseModel;

/**
 * One row of the sessions table. Times are hour.minute, e.g. 9.3 for 9:30.
 */
public class SessionsModel {
    /**
     * Primary key of the sessions table; the setter is spelled setSsn_Id.
     */
    private int ssn_id;
    private String name;
    private String room;
    /**
     * The date as stored in the TEXT column; it is not parsed here.
     */
    private String date;
    /**
     * Read from REAL columns; 13.05 becomes "1:05 PM" when formatted.
     */
    private double startTime;
    private double endTime;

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
}
