/*
 * Formats epoch milliseconds with SimpleDateFormat in the default locale and time zone as
 * month-day, as 12-hour time, or as both. An input of exactly 0 returns the literal "0" instead of
 * a formatted value.
 */
package me.alvanor.loudalarmclock.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Formatter12Hour {

    public static String formatDateTime12h(long currentTimeMillis) {
        if (currentTimeMillis == 0) {
            return "0";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd h:mm", Locale.getDefault());
        return sdf.format(currentTimeMillis);
    }

    public static String formatDate(long currentTimeMillis) {
        if (currentTimeMillis == 0) {
            return "0";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return sdf.format(currentTimeMillis);
    }

    public static String formatTime12h(long currentTimeMillis) {
        if (currentTimeMillis == 0) {
            return "0";
        }
        // The h pattern gives hours 1 to 12 with no AM/PM marker, so 14:05 and 02:05 both print as
        // 2:05.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm", Locale.getDefault());
        return sdf.format(currentTimeMillis);
    }
}
