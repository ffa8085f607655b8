/*
 * Formats epoch milliseconds with SimpleDateFormat in the default locale and time zone as
 * month-day, as 24-hour time, or as both. An input of exactly 0 returns the literal "0" instead.
 */
package me.alvanor.loudalarmclock.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Formatter24Hour {

    public static String formatDateTime24h(long currentTimeMillis) {
        if (currentTimeMillis == 0) {
            return "0";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        return sdf.format(currentTimeMillis);
    }

    public static String formatDate(long currentTimeMillis) {
        if (currentTimeMillis == 0) {
            return "0";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return sdf.format(currentTimeMillis);
    }

    public static String formatTime24h(long currentTimeMillis) {
        if (currentTimeMillis == 0) {
            return "0";
        }
        // HH gives zero-padded hours from 00 to 23, so 9:05 in the morning prints as 09:05 and
        // 2:05 in the afternoon as 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(currentTimeMillis);
    }
}
