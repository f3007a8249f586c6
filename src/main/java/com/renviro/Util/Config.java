/*
 * Reads the association id, API key and conference id from string resources once, and hands the
 * same instance to every caller.
 */
package com.renviro.Util;

import android.content.Context;

import com.renviro.R;

/**
 * The association, conference and API key that every request carries, read from the settings in
 * res/values.
 */
public class Config {
    private static Config instance;

    public final String assocId;
    public final String apiKey;
    public final String confId;

    private Config(Context context) {
        assocId = context.getString(R.string.assoc_id);
        apiKey = context.getString(R.string.api_key);
        confId = context.getString(R.string.conf_id);
    }

    /**
     * Synchronized lazy creation, as in CommonPlist; the application context keeps no activity
     * alive.
     */
    public static synchronized Config getInstance(Context context) {
        if (instance == null) {
            instance = new Config(context.getApplicationContext());
        }
        return instance;
    }
}
