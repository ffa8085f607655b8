/*
 * Keeps alarms scheduled and shows the next alarm time in a foreground notification. On creation
 * it re-registers enabled alarms and a pending countdown on a background thread, then calls
 * DaemonScheduler.schedule for this service. An "extra_update" intent with a nonzero
 * "extra_latest_alarm_time" shows or refreshes the notification. "extra_update" without a time, or
 * "extra_stop", stops the service. Exceptions are logged, and in onStartCommand they also stop the
 * service.
 */
package me.alvanor.loudalarmclock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import java.util.List;

import common.daemon.core.DaemonScheduler;
import common.logging.core.AppLogger;

import me.alvanor.loudalarmclock.activities.MainActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.DateFormatter;

import me.alvanor.alarmclock.R;

public class DaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppLogger.debug("onCreate");
        try {
            rescheduleAlarms();

            // This runs as soon as the worker thread has started, not after rescheduling finishes.
            DaemonScheduler.schedule(this, DaemonService.class, 60);
        } catch(Exception ex) {
            AppLogger.error(ex.toString());
        }
    }

    private void rescheduleAlarms() {
        // Loading and scheduling run on a new thread, so onCreate returns without waiting for the
        // DAO.
        Thread thread = new Thread(() -> {
            List<AlarmClock> alarms = AlarmClockDao.getInstance().loadAlarmClocks();
            for(AlarmClock alarm : alarms) {
                // Only alarms that are switched on are passed to AppUtils.scheduleAlarm.
                if(alarm.isOnOff()) {
                    AppUtils.scheduleAlarm(DaemonService.this, alarm);
                }
            }
            SharedPreferences sharedPreferences = getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
            // The stored value is compared with elapsedRealtime, so it is a trigger time on that
            // clock. A value of 0 means no countdown is stored.
            long nextTriggerTime = sharedPreferences.getLong("countdown_time", 0);
            boolean isStop = sharedPreferences.getBoolean("is_stop", false);
            if(nextTriggerTime != 0 && !isStop) {
                long delay = nextTriggerTime - SystemClock.elapsedRealtime();
                // Example: stored 5,000,000 and now 3,200,000 gives a delay of 1,800,000 ms, which
                // is 30 minutes, so it is scheduled. A delay of 3,600,000 gives 60 and is skipped.
                // Integer division turns 3,599,999 into 59, so that delay is still scheduled. A
                // delay of zero or less is dropped.
                if(delay > 0 && (delay / 1000 / 60) < 60) { //Schedule only if delay less than 1h
                    AppUtils.scheduleCountdown(DaemonService.this, delay);
                }
            }
        });
        thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogger.debug("onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.debug("onStartCommand");
        try {
            // A null intent comes from a sticky restart, and the notification is not reposted for
            // it.
            if(intent != null) {
                if(intent.getBooleanExtra("extra_stop", false)) {
                    stopSelf();
                } else if(intent.getBooleanExtra("extra_update", false)) {
                    long latestAlarmTime = intent.getLongExtra("extra_latest_alarm_time", 0);
                    if(latestAlarmTime != 0) {
                        showForegroundNotification(latestAlarmTime);
                    } else {
                        stopSelf();
                    }
                }
            }
        } catch(Exception ex) {
            AppLogger.error(ex.toString());
            stopSelf();
        }

        // The base implementation returns START_STICKY, so the system may recreate the service
        // after killing it.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private void showForegroundNotification(long alarmTime) {
        // Before API 26 there are no channels, so the compat builder is used without one. Both
        // branches post under id -1001, so each update replaces the previous notification.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.next_alarm_time, DateFormatter.formatDayHeader(alarmTime), AppUtils.formatAlarmTime(alarmTime)));
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            startForeground(-1001, builder.build());
        } else {
            String channelId = "me.alvanor.loudalarmclock";
            String channelName = "Alarm Clock";
            // Uses the same channel id as AlarmOntimeService, so both services share one channel.
            NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            //Disable vibration
            chan.enableVibration(false);
            //Disable lights
            chan.enableLights(false);
            //Show badge
            chan.setShowBadge(true);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                notificationManager.createNotificationChannel(chan);
            }
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            // The framework builder with a channel id is available here because this branch only
            // runs on API 26 or later.
            Notification notification = new Notification.Builder(getApplicationContext(), channelId)
                    .setChannelId(channelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.next_alarm_time, DateFormatter.formatDayHeader(alarmTime), AppUtils.formatAlarmTime(alarmTime)))
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setLargeIcon(largeIcon)
                    .build();
            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
            notification.contentIntent = pendingIntent;
            startForeground(-1001, notification);
        }
    }
}
