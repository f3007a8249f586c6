/*
 * Checks whether someone is logged in by looking for a stored affiliate id.
 */
package com.renviro.Util;

import android.content.Context;

public class CommonUtils {

    /** True once a login has stored the attendee's affiliate id. */
    public static boolean isLoggedIn(Context context) {
        // getAffId returns -1 when nothing is stored, and an id of 0 also counts as logged out.
        return PreferenceStore.getAffId(context) > 0;
    }
}
