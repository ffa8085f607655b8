/*
 * Static helpers shared across the app for window setup, theme backgrounds, alarm time maths,
 * AlarmManager scheduling, formatting, the volume default, double-click filtering and the store
 * review flows. getNextAlarmTime is central: scheduleAlarm and refreshNextAlarm both use it.
 * scheduleAlarm registers an alarm's next ring with AlarmManager, keyed by the alarm id, and
 * cancelAlarm removes it by rebuilding the same PendingIntent. refreshNextAlarm then passes the
 * soonest pending time to DaemonService. lastClickTime is the one piece of state, shared by every
 * caller of isFastDoubleClick.
 */
package me.alvanor.loudalarmclock.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.service.AlarmOntimeService;
import me.alvanor.loudalarmclock.service.DaemonService;
import me.alvanor.loudalarmclock.service.TimerOntimeService;

public class AppUtils {

    private static long lastClickTime;

    public static void startActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    /**
     * Lays the screen out under a transparent status bar.
     */
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        // Translucent status is cleared and bar backgrounds are drawn by the window, so the
        // transparent colour set below takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Layout flags let the content extend under the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Paints the wallpaper chosen on the background screen.
     */
    public static void applyThemeBackground(View view, Activity activity) {
        String name = PrefsUtils.getString("wallpaper_name", "wallpaper_1");
        int resId = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
        // getIdentifier returns 0 for an unknown name, and then the view keeps its current
        // background.
        if (resId != 0) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * The next time the alarm rings. weeks holds Calendar.DAY_OF_WEEK numbers ("2,3,4,5,6"); null
     * means once, on the next occurrence of the time. A skipped alarm passes over its next ring.
     */
    public static long getNextAlarmTime(int hour, int minute, String weeks, boolean skip) {
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (weeks == null) {
            // For a one-time alarm, a time not later than now moves to tomorrow. For example,
            // 07:00 asked at 08:30 gives 07:00 the next day.
            if (!next.after(now)) {
                next.add(Calendar.DAY_OF_MONTH, 1);
            }
            return next.getTimeInMillis();
        }
        int found = 0;
        for (int i = 0; i < 15; i++) {
            // Wrapping both sides in commas makes each number match a whole entry of the list
            // only. Today at a time already passed is rejected by the after check.
            if (next.after(now) && ("," + weeks + ",").contains("," + next.get(Calendar.DAY_OF_WEEK) + ",")) {
                // With skip, the first matching day is counted and passed over. For example, at
                // Monday 08:00 with "2,3,4,5,6" and 07:00, Tuesday is skipped and Wednesday 07:00
                // is returned.
                if (!skip || found++ == 1) {
                    return next.getTimeInMillis();
                }
            }
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        // If no day matches within the 15 days checked, the time 15 days ahead is returned.
        return next.getTimeInMillis();
    }

    private static PendingIntent alarmIntent(Context context, int requestCode, AlarmClock alarmClock) {
        Intent intent = new Intent(context, AlarmOntimeService.class);
        // Cancelling passes null, because PendingIntent matching ignores extras and needs only the
        // service and the request code.
        if (alarmClock != null) {
            intent.putExtra("alarm_clock", alarmClock);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent under the same code, so
        // rescheduling keeps one entry per alarm.
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Schedules the alarm's next ring; the request code is the alarm id.
     */
    public static void scheduleAlarm(Context context, AlarmClock alarmClock) {
        long triggerAt = getNextAlarmTime(alarmClock.getHour(), alarmClock.getMinute(),
                alarmClock.getWeeks(), alarmClock.isSkip());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setAlarmClock is used with no show intent.
        am.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAt, null),
                alarmIntent(context, alarmClock.getId(), alarmClock));
    }

    /**
     * Cancels what is scheduled under the request code: an alarm id, or its negation for a snooze.
     */
    public static void cancelAlarm(Context context, int id) {
        PendingIntent pendingIntent = alarmIntent(context, id, null);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        // Cancelling the PendingIntent as well as the alarm drops the stored intent, so it cannot
        // be fired later.
        pendingIntent.cancel();
    }

    /**
     * Tells DaemonService the soonest enabled or snoozed alarm, 0 when there is none.
     */
    public static void refreshNextAlarm(Context context, List<AlarmClock> alarmClocks) {
        long latest = 0;
        for (AlarmClock alarm : alarmClocks) {
            if (alarm.isOnOff()) {
                long triggerAt = getNextAlarmTime(alarm.getHour(), alarm.getMinute(), alarm.getWeeks(), alarm.isSkip());
                // Keeps the smallest trigger time across the enabled alarms; 0 means none has been
                // seen yet.
                if (latest == 0 || triggerAt < latest) {
                    latest = triggerAt;
                }
            }
            // Snooze times compete with ring times, so a snoozed alarm counts even when it is
            // switched off.
            if (alarm.isSnoozing() && (latest == 0 || alarm.getSnoozeTime() < latest)) {
                latest = alarm.getSnoozeTime();
            }
        }
        Intent intent = new Intent(context, DaemonService.class);
        intent.putExtra("extra_update", true);
        intent.putExtra("extra_latest_alarm_time", latest);
        context.startService(intent);
    }

    /**
     * Starts TimerOntimeService when the countdown ends.
     */
    public static void scheduleCountdown(Context context, long delayMillis) {
        // Request code 0 with FLAG_UPDATE_CURRENT means a new countdown replaces any earlier one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, TimerOntimeService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed-realtime time is not affected by clock changes, and WAKEUP fires even while the
        // device sleeps.
        am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pendingIntent);
    }

    public static String formatAlarmTime(long time) {
        // Follows the device's 12/24-hour setting.
        return DateFormat.is24HourFormat(App.getAppContext())
                ? Formatter24Hour.formatTime24h(time) : Formatter12Hour.formatTime12h(time);
    }

    public static String formatTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return formatAlarmTime(calendar.getTimeInMillis());
    }

    /**
     * A byte count as B, KB, MB or GB, the number in the given DecimalFormat pattern.
     */
    public static String formatFileSize(long size, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        // Each step divides by 1024. For example, 1536 bytes with "#.0" gives "1.5KB", while sizes
        // under 1024 print as whole bytes.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** Milliseconds as m:ss. */
    public static String formatDuration(int millis) {
        int seconds = millis / 1000;
        // Minutes are not capped. For example, 65000 ms gives "1:05".
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }

    /** A new alarm rings at the music stream's full volume. */
    public static int getDefaultVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** True for a second click within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        // The time is stored whether or not the click counts as fast, so a run of taps 400 ms
        // apart keeps returning true.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    /** Opens the app's store page. */
    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app handling market links, the same intent is retried with the Play Store
            // web address.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(intent);
        }
    }

    /** Runs the in-app review flow. */
    public static void requestReview(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            // The review flow is launched only when the request succeeds; a failure is silently
            // ignored.
            if (task.isSuccessful()) {
                manager.launchReviewFlow(activity, task.getResult());
            }
        });
    }
}
