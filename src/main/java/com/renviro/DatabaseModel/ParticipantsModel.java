/*
 * Holds one row of the participants table, which links an affiliate (aff_id) to a submission
 * (abstract_id) with a role. The field names are the column names exactly. The table has no
 * primary key, so nothing in the schema stops two rows from having the same abstract_id and aff_id
 * pair.
 */
package com.renviro.DatabaseModel;

/**
 * One row of the participants table: an affiliate's role in a submission.
 */
public class ParticipantsModel {
    /**
     * Matches submissions.abstract_id, the submissions table's primary key.
     */
    private int abstract_id;
    /**
     * Matches affiliates.aff_id; this setter is spelled setAff_id, unlike AffiliatesModel's
     * setAff_Id.
     */
    private int aff_id;
    /**
     * Also a column of favourites, which can point at a participant role this way.
     */
    private int role_uid;
    private String role;
    private String s_stat;
    private String s_title;
    /**
     * Ordering value kept as an INTEGER column.
     */
    private int seq;
    /**
     * Stored as one TEXT value each; nothing here splits them into lists.
     */
    private String keywords;
    private String co_authors;
    /**
     * Doubles for the REAL start_time and end_time columns.
     */
    private double start_time;
    private double end_time;

    public int getAbstract_id() {
        return abstract_id;
    }

    public void setAbstract_id(int abstract_id) {
        this.abstract_id = abstract_id;
    }

    public int getAff_id() {
        return aff_id;
    }

    public void setAff_id(int aff_id) {
        this.aff_id = aff_id;
    }

    public int getRole_uid() {
        return role_uid;
    }

    public void setRole_uid(int role_uid) {
        this.role_uid = role_uid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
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

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getCo_authors() {
        return co_authors;
    }

    public void setCo_authors(String co_authors) {
        this.co_authors = co_authors;
    }

    public double getStart_time() {
        return start_time;
    }

    public void setStart_time(double start_time) {
        this.start_time = start_time;
    }

    public double getEnd_time() {
        return end_time;
    }

    public void setEnd_time(double end_time) {
        this.end_time = end_time;
    }
}
