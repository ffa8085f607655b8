/*
 * Turns millisecond timestamps into display text. It builds either a weekday-month-day header with
 * SimpleDateFormat in the device locale, or a weekday name read from the app's string resources
 * through the application context. Both methods are static and keep no state.
 */
package me.alvanor.loudalarmclock.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;

public class DateFormatter {
    /**
     * The pattern gives the full weekday, the short month and a two-digit day. A new formatter is
     * built on each call, so no formatter instance is shared between threads.
     */
    public static String formatDayHeader(long date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, MMM dd", Locale.getDefault());

        // SimpleDateFormat.format accepts a Number and reads it as epoch milliseconds, so the long
        // is passed straight in.
        return dateFormatter.format(date);
    }

    public static String getDayName(Long day) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Unboxing happens here, so a null day throws NullPointerException.
        calendar.setTime(new Date(day));
        String dayName;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                dayName = App.getAppContext().getResources().getString(R.string.monday2);
                break;
            case Calendar.TUESDAY:
                dayName = App.getAppContext().getResources().getString(R.string.tuesday2);
                break;
            case Calendar.WEDNESDAY:
                dayName = App.getAppContext().getResources().getString(R.string.wednesday2);
                break;
            case Calendar.THURSDAY:
                dayName = App.getAppContext().getResources().getString(R.string.thursday2);
                break;
            case Calendar.FRIDAY:
                dayName = App.getAppContext().getResources().getString(R.string.friday2);
                break;
            case Calendar.SATURDAY:
                dayName = App.getAppContext().getResources().getString(R.string.saturday2);
                break;
            case Calendar.SUNDAY:
            // Sunday and any unexpected DAY_OF_WEEK value both resolve to the sunday2 string.
            default:
                dayName = App.getAppContext().getResources().getString(R.string.sunday2);
                break;
        }
        return dayName;
    }
}
