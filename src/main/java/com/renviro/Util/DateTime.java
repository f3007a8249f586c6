/*
 * Turns stored hour.minute doubles into 12-hour clock text.
 */
package com.renviro.Util;

import java.util.Locale;

public class DateTime {

    /**
     * Times are stored as hour.minute, so 9.3 is 9:30 and 13.05 is 13:05; shown as "9:30 AM" and
     * "1:05 PM".
     */
    public static String formatTime(double time) {
        int hour = (int) time;
        // Rounds rather than truncates, because the fraction can land just below the intended
        // minute in binary floating point.
        int minute = (int) Math.round((time - hour) * 100);
        // 0 and 12 both show as 12, so 0.3 gives "12:30 AM" and 12.0 gives "12:00 PM".
        int shownHour = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%d:%02d %s", shownHour, minute, hour < 12 ? "AM" : "PM");
    }
}
