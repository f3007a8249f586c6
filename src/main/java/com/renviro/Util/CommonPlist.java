/*
 * Reads the API base url and every endpoint path from string resources once, and serves them from
 * one shared instance. A request url is formed by joining apiUrl with one of the endpoint fields,
 * such as apiUrl + info.
 */
package com.renviro.Util;

import android.content.Context;

import com.renviro.R;

/**
 * The API's base url and endpoint names, read from the settings in res/values. A request url is
 * apiUrl followed by one endpoint.
 */
public class CommonPlist {
    /**
     * Built once, on the first getInstance call, and reused afterwards.
     */
    private static CommonPlist instance;

    public final String apiUrl;
    public final String login;
    public final String speakers;
    public final String attendeesList;
    public final String info;
    public final String version;
    public final String documents;
    public final String abstractSpeakers;
    public final String profilePicture;
    public final String submissionPdf;
    public final String passwordReset;
    public final String passwordChange;
    public final String scheduleUpdate;
    public final String scheduleReload;

    /**
     * Reads every string at construction, so a resource change after the first getInstance call is
     * not seen until the process restarts.
     */
    private CommonPlist(Context context) {
        apiUrl = context.getString(R.string.api_url);
        login = context.getString(R.string.api_login);
        speakers = context.getString(R.string.api_speakers);
        attendeesList = context.getString(R.string.api_attendees_list);
        info = context.getString(R.string.api_info);
        version = context.getString(R.string.api_version);
        documents = context.getString(R.string.api_documents);
        abstractSpeakers = context.getString(R.string.api_abstract_speakers);
        profilePicture = context.getString(R.string.api_profile_picture);
        submissionPdf = context.getString(R.string.api_submission_pdf);
        passwordReset = context.getString(R.string.api_password_reset);
        passwordChange = context.getString(R.string.api_password_change);
        scheduleUpdate = context.getString(R.string.api_schedule_update);
        scheduleReload = context.getString(R.string.api_schedule_reload);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized CommonPlist getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the instance never holds on to the activity or
            // service that first asked for it.
            instance = new CommonPlist(context.getApplicationContext());
        }
        return instance;
    }
}
