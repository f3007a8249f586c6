/*
 * Holds one participant of a submission, combining the person's name and company with the role,
 * status and times of their participation. Each field is set from a joined column and read back
 * unchanged.
 */
package com.renviro.DatabaseModel;

/**
 * A participant of one submission, read from a join of participants and affiliates.
 */
public class PresentationJoinModel {
    private String fname;
    private String lname;
    /**
     * The affiliates schema has no column named qualification, so the value comes from whatever
     * column the join reads into it.
     */
    private String qualification;
    private String company;
    private String role;
    /**
     * The same role_uid that the participants and favourites tables store.
     */
    private int role_uid;
    /**
     * Copied from participants.s_stat and participants.s_title.
     */
    private String s_stat;
    private String s_title;
    /**
     * Doubles for the REAL start_time and end_time of the participants table.
     */
    private double startTime;
    private double endTime;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getRole_uid() {
        return role_uid;
    }

    public void setRole_uid(int role_uid) {
        this.role_uid = role_uid;
    }

    public String getS_stat() {
        return s_stat;
    }

    public void setS_stat(String s_stat) {
        this.s_stat = s_stat;
    }

    public String getS_title() {
        return s_title;
    }

    public void setS_title(String s_title) {
        this.s_title = s_title;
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
