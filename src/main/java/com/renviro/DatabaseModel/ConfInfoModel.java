/*
 * Holds the conference's info record as Gson reads it from the info response. Each JSON key fills
 * the field of the same name. The nullable types let a missing key show up as null instead of a
 * default. Together with sub_type_colors, it carries what the conf_info and sub_type_colors tables
 * store.
 */
package com.renviro.DatabaseModel;

import java.util.Map;

/**
 * The conference's info row. Gson fills it from the info response, whose keys are the field names.
 */
public class ConfInfoModel {
    private int conf_id;
    private String name;
    private String start_date;
    private String end_date;
    /**
     * Boxed Integer, so a response without the key leaves it null rather than 0; callers must
     * check for null before unboxing.
     */
    private Integer data_version;
    /**
     * Boxed so that a missing key stays null; read only through isFloorPlanEnabled, which folds
     * null into false.
     */
    private Boolean floor_plan_pdf;
    /**
     * Maps a submission sub type to its colour string, the same pairs the sub_type_colors table
     * holds as rows; null when the response has no such key.
     */
    private Map<String, String> sub_type_colors;

    public int getConf_id() {
        return conf_id;
    }

    public void setConf_id(int conf_id) {
        this.conf_id = conf_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public Integer getData_version() {
        return data_version;
    }

    public void setData_version(Integer data_version) {
        this.data_version = data_version;
    }

    /** True when the conference has a floor plan PDF; an absent value counts as none. */
    public Boolean isFloorPlanEnabled() {
        // The null check comes first so that a null value never unboxes; a true value gives true,
        // and false or null gives false. The result is never null.
        return floor_plan_pdf != null && floor_plan_pdf;
    }

    public void setFloorPlanEnabled(boolean floorPlanEnabled) {
        this.floor_plan_pdf = floorPlanEnabled;
    }

    public Map<String, String> getSubTypeColors() {
        return sub_type_colors;
    }

    public void setSub_type_colors(Map<String, String> sub_type_colors) {
        this.sub_type_colors = sub_type_colors;
    }
}
