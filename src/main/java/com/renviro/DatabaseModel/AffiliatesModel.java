/*
 * Holds one affiliate: name, job details, contact and social handles, location, and the speaker
 * and attendee flags, as stored in the affiliates table. It implements Affiliate and always
 * reports that it is not a section. A list of Affiliate values can therefore mix these entries
 * with header rows and tell them apart through isSection.
 */
package com.renviro.DatabaseModel;

import com.renviro.Util.Affiliate;

/**
 * One row of the affiliates table: a speaker, an attendee or both.
 */
public class AffiliatesModel implements Affiliate {
    /**
     * Primary key of the affiliates table; the setter is spelled setAff_Id.
     */
    private int aff_id;
    private String fname;
    private String lname;
    private String desig;
    private String jtitle;
    private String company;
    private String email;
    private String biography;
    /**
     * Booleans here, while the table stores INTEGER flags defaulting to 0, so whoever fills the
     * model must turn 0/1 into false/true.
     */
    private boolean is_speaker;
    private boolean is_attendee;
    /**
     * Starts as an empty string, like the new_member column's default, so a model never given a
     * value still returns a non-null String; the field name differs from the column name
     * new_member.
     */
    private String is_new_member = "";
    private String twitter;
    private String facebook;
    private String linkedin;
    private String instagram;
    private String city;
    private String state;
    private String country;
    /**
     * Unlike is_new_member it has no initialiser, so it stays null until set, even though the
     * column has a default.
     */
    private String comm_member;

    public int getAff_id() {
        return aff_id;
    }

    public void setAff_Id(int aff_id) {
        this.aff_id = aff_id;
    }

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

    public String getDesig() {
        return desig;
    }

    public void setDesig(String desig) {
        this.desig = desig;
    }

    public String getJtitle() {
        return jtitle;
    }

    public void setJtitle(String jtitle) {
        this.jtitle = jtitle;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public boolean getIs_speaker() {
        return is_speaker;
    }

    public void setIs_speaker(boolean is_speaker) {
        this.is_speaker = is_speaker;
    }

    public boolean getIs_attendee() {
        return is_attendee;
    }

    public void setIs_attendee(boolean is_attendee) {
        this.is_attendee = is_attendee;
    }

    public String getIs_new_member() {
        return is_new_member;
    }

    public void setIs_new_member(String is_new_member) {
        this.is_new_member = is_new_member;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getComm_member() {
        return comm_member;
    }

    public void setComm_member(String comm_member) {
        this.comm_member = comm_member;
    }

    /**
     * Always false: an AffiliatesModel is always an entry in the list, never a header.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
