/*
 * Reads and writes the logged-in attendee's details in one private shared-preferences file. The
 * string fields are saved through saveToPrefs, while the affiliate id is stored as an int. Writes
 * use apply, so they reach disk asynchronously, but later reads in the same process already see
 * them.
 */
package com.renviro.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in attendee's details, kept in the app's shared preferences.
 */
public class PreferenceStore {
    private static final String PREFS_NAME = "conference_prefs";
    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";
    private static final String FIRST_NAME = "fname";
    private static final String LAST_NAME = "lname";
    /**
     * Written only with putInt; reading this key as a string would throw ClassCastException.
     */
    private static final String AFF_ID = "aff_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Public and takes any key, so callers can store strings under keys beyond the named ones; an
     * existing value under the key is replaced.
     */
    public static void saveToPrefs(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveEmail(Context context, String email) {
        saveToPrefs(context, EMAIL, email);
    }

    public static void savePassword(Context context, String password) {
        saveToPrefs(context, PASSWORD, password);
    }

    public static void saveFirstName(Context context, String fname) {
        saveToPrefs(context, FIRST_NAME, fname);
    }

    public static void saveLastName(Context context, String lname) {
        saveToPrefs(context, LAST_NAME, lname);
    }

    public static void saveAffId(Context context, int affId) {
        prefs(context).edit().putInt(AFF_ID, affId).apply();
    }

    /** The logged-in affiliate's id, or -1 when nobody is logged in. */
    public static int getAffId(Context context) {
        // The -1 default is what CommonUtils.isLoggedIn compares against.
        return prefs(context).getInt(AFF_ID, -1);
    }
}
