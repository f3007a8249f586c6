/*
 * Holds one row of a query that joins an affiliate's participation with the submission and session
 * it belongs to. Each field is set from a column through its setter and read back through its
 * getter. There is no logic beyond storing values.
 */
package com.renviro.DatabaseModel;

/**
 * A session or presentation of one affiliate, read from a join of participants, submissions and sessions.
 */
public class AffiliatesJoinModel {
    private String role;
    /**
     * Comes from the sessions table's ssn_id key; the setter is spelled setSsn_Id, unlike the
     * getter.
     */
    private int ssn_id;
    /**
     * Key of the submissions row this entry belongs to.
     */
    private int abstract_id;
    private String title;
    private String type;
    private String date;
    /**
     * A double, matching the REAL time columns of the schema.
     */
    private double startTime;
    /**
     * Written through setEndtime; the class offers no getter for it.
     */
    private double endtime;
    /**
     * Participant column s_title, kept apart from the submission title field.
     */
    private String s_title;
    private String room;
    private String sub_type;
    /**
     * Kept as a String because the submissions table stores poster_seq as TEXT.
     */
    private String poster_seq;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getSsn_id() {
        return ssn_id;
    }

    public void setSsn_Id(int ssn_id) {
        this.ssn_id = ssn_id;
    }

    public int getAbstract_id() {
        return abstract_id;
    }

    public void setAbstract_id(int abstract_id) {
        this.abstract_id = abstract_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setEndtime(double endtime) {
        this.endtime = endtime;
    }

    public String getS_title() {
        return s_title;
    }

    public void setS_title(String s_title) {
        this.s_title = s_title;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getPoster_seq() {
        return poster_seq;
    }

    public void setPoster_seq(String poster_seq) {
        this.poster_seq = poster_seq;
    }
}
