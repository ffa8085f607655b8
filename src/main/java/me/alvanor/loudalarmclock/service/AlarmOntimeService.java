/*
 * Rings an alarm from a start intent that carries an "alarm_clock" parcelable and an optional
 * "nap_ran_times" count, then brings up AlarmClockOntimeActivity for it. onStartCommand keeps the
 * latest ringing intent in lastIntent, so a later "extra_open_alarm" request can reopen the
 * activity for that alarm, and "extra_stop" ends the service. When overlays are allowed,
 * launchAlarmWindow adds a 1x1 overlay view and starts the activity itself. Otherwise, or if that
 * path throws, showAlarmNotification runs the service in the foreground with a notification that
 * opens the activity. Both paths call playAlarm, and onDestroy clears the napping flag and removes
 * the overlay.
 */
package me.alvanor.loudalarmclock.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import common.logging.core.AppLogger;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.util.SoundPlayer;

public class AlarmOntimeService extends Service {
    /**
     * The latest start intent that was not an open-alarm request. The open-alarm branch and both
     * ringing paths read the alarm and nap count from it.
     */
    private Intent lastIntent;
    /**
     * The overlay view currently attached to the window manager, or null when none is attached.
     */
    private View floatingView;

    /**
     * Removes the overlay window that the last alarm added, if any.
     */
    private void removeFloatingWindow() {
        if(floatingView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(floatingView);
            // Cleared so that a later call, such as the one in onDestroy, does not try to remove
            // an already detached view.
            floatingView = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only drive this service through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppLogger.debug("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogger.debug("onDestroy");
        // Resets the flag that both notification fallbacks set to true.
        App.setNapping(false);
        removeFloatingWindow();
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.debug("onStartCommand");
        // The base onStartCommand returns START_STICKY for current target SDKs, so the system may
        // recreate the service with a null intent. In that case there is nothing to ring.
        if(intent == null) {
            return super.onStartCommand(intent, START_STICKY, startId);
        }
        // Reopens the activity for the alarm in lastIntent without replacing lastIntent. If
        // nothing has rung since this instance was created, the request is ignored.
        if(intent.getBooleanExtra("extra_open_alarm", false)) {
            if(lastIntent == null) {
                return super.onStartCommand(intent, START_STICKY, startId);
            }
            Intent startIntent = new Intent(this, AlarmClockOntimeActivity.class);
            AlarmClock alarmClock = lastIntent.getParcelableExtra("alarm_clock");
            AppLogger.debug("alarmClock: " + alarmClock);
            int napTimesRan = lastIntent.getIntExtra("nap_ran_times", 0);
            AppLogger.debug("napTimesRan: " + napTimesRan);
            startIntent.putExtra("alarm_clock", alarmClock);
            // A zero count leaves the extra absent, so a first ring and a count of 0 look the same
            // to the activity.
            if(napTimesRan != 0) {
                startIntent.putExtra("nap_ran_times", napTimesRan);
            }
            // Set here and on the notification path, but not when the overlay path starts the
            // activity.
            startIntent.putExtra("prompt_open_floating_window", true);
            // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP drops any
            // activities above an existing instance.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startIntent);
            // Stopping runs onDestroy, which removes the overlay and resets napping after the
            // activity has been handed the alarm.
            stopSelf();
            return super.onStartCommand(intent, START_STICKY, startId);
        }
        // Stored before the stop check, so an "extra_stop" intent also becomes lastIntent.
        lastIntent = intent;
        if(intent.getBooleanExtra("extra_stop", false)) {
            stopSelf();
        } else {
            // Any exception on the overlay path, for example the window manager refusing the view,
            // falls back to the notification.
            try {
                launchAlarmWindow();
            } catch(Exception ex) {
                showAlarmNotification(lastIntent);
                App.setNapping(true);
            }
        }
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @SuppressLint("NewApi")
    private void launchAlarmWindow() {
        // Without overlay permission the activity is not started from here. The user reaches it
        // through the notification instead. Before API 23 the permission is granted at install.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            showAlarmNotification(lastIntent);
            App.setNapping(true);
        } else {
            AppLogger.debug("get WindowManager:");
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            View v = LayoutInflater.from(this).inflate(R.layout.photo_floating_window, null);
            // Invisible 1x1 overlay window
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // Not focusable, so the 1x1 window does not take key input from whatever is below it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = 1;
            params.height = 1;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = 0;
            params.y = 0;
            // Detaches the previous alarm's view first, so at most one overlay stays attached and
            // its reference is not lost.
            removeFloatingWindow();
            wm.addView(v, params);
            floatingView = v;

            Intent startIntent = new Intent(getApplicationContext(), AlarmClockOntimeActivity.class);
            AlarmClock alarmClock = lastIntent.getParcelableExtra("alarm_clock");
            AppLogger.debug("alarmClock: " + alarmClock);
            int napTimesRan = lastIntent.getIntExtra("nap_ran_times", 0);
            AppLogger.debug("napTimesRan: " + napTimesRan);
            startIntent.putExtra("alarm_clock", alarmClock);
            if(napTimesRan != 0) {
                startIntent.putExtra("nap_ran_times", napTimesRan);
            }
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startIntent);

            // Sound starts only after the activity has been launched.
            playAlarm(this, alarmClock);
        }
    }

    /**
     * Stores a volume in App and then chooses the sound from ringUrl. If a ramp is active it
     * re-stores App's current alarm volume, otherwise it stores the current STREAM_MUSIC level.
     * Branch order: an empty ringUrl or "default_ring_url" plays a random sound, "voice_sound"
     * plays the raw pack named by ringName, a "raw_" prefix is a resource id, "no_ring_url" only
     * stops playback (and may vibrate), and anything else is played as a file path.
     */
    public static void playAlarm(Context context, AlarmClock alarmClock) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(App.getVolumeRampActive()) {
            App.setAlarmVolume(App.getAlarmVolume());
        } else {
            App.setAlarmVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        if(alarmClock != null) {
            if(alarmClock.isFadeVolume()) {
                // With fading, App.startAlarmSound takes over the volume, so the stream volume is
                // not set here.
                App.startAlarmSound(alarmClock, am);
            } else {
                try {
                    // Flag 0 changes the volume without showing volume UI. A failure is only
                    // printed, and the sound still starts.
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, alarmClock.getVolume(), 0);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            AppLogger.debug("ringUrl: " + alarmClock.getRingUrl());

            if("default_ring_url".equals(alarmClock.getRingUrl())
                    || TextUtils.isEmpty(alarmClock.getRingUrl())) { //default sound
                SoundPlayer.playRandomSound(true, alarmClock.isVibrate());
            } else if("voice_sound".equals(alarmClock.getRingUrl())) {
                SoundPlayer.playRawPack(alarmClock.getRingName(), true, alarmClock.isVibrate());
            } else if(!TextUtils.isEmpty(alarmClock.getRingUrl())
                    && alarmClock.getRingUrl().startsWith("raw_")) {
                if(alarmClock.isVibrate()) {
                    // The id is the text after "raw_": "raw_42" gives substring "42" and resource
                    // 42. A non-numeric suffix makes Integer.valueOf throw NumberFormatException,
                    // which is not caught here.
                    SoundPlayer.getInstance(context).playResource(alarmClock.getRingName(), Integer.valueOf(alarmClock.getRingUrl().substring(4)),true, true);
                } else {
                    SoundPlayer.getInstance(context).playResource(alarmClock.getRingName(), Integer.valueOf(alarmClock.getRingUrl().substring(4)), true, false);
                }
            } else if("no_ring_url".equals(alarmClock.getRingUrl())) {
                if(alarmClock.isVibrate()) {
                    // Playback is stopped first so that an earlier ring does not keep sounding
                    // under the vibration.
                    SoundPlayer.getInstance(context).stopPlayback();
                    SoundPlayer.getInstance(context).startVibration();
                } else {
                    SoundPlayer.getInstance(context).stopPlayback();
                }
            } else {
                if(alarmClock.isVibrate()) {
                    SoundPlayer.getInstance(context).playFile(alarmClock.getRingUrl(), true, true);
                } else {
                    SoundPlayer.getInstance(context).playFile(alarmClock.getRingUrl(), true, false);
                }
            }
        } else {
            // With no alarm, the bundled default ring plays with vibration on.
            SoundPlayer.getInstance(context).playResource(null,R.raw.ring_weac_alarm_clock_default, true, true);
        }
    }

    /**
     * NotificationChannel needs API 26 or later, so it is only created there; the compat builder
     * ignores the channel id before that. Recreating a channel with the same id on every call does
     * not reset settings the user has changed.
     */
    private void showAlarmNotification(Intent intent) {
        //Show notification
        String channelId = "me.alvanor.loudalarmclock";
        String channelName = "Alarm Clock";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance makes the notification itself silent. The sound comes from playAlarm.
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
        }
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setChannelId(channelId)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.snooze_or_close_alarm))
                .setSmallIcon(R.mipmap.ic_notification)
                .build();

        Intent startIntent = new Intent(getApplicationContext(), AlarmClockOntimeActivity.class);
        AlarmClock alarmClock = intent.getParcelableExtra("alarm_clock");
        AppLogger.debug("alarmClock: " + alarmClock);
        int napTimesRan = intent.getIntExtra("nap_ran_times", 0);
        AppLogger.debug("napTimesRan: " + napTimesRan);
        startIntent.putExtra("alarm_clock", alarmClock);
        if(napTimesRan != 0) {
            startIntent.putExtra("nap_ran_times", napTimesRan);
        }
        startIntent.putExtra("prompt_open_floating_window", true);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // its extras with the newest alarm.
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pIntent;
        // The id -1002 differs from the -1001 that DaemonService uses, so this notification does
        // not replace that one.
        startForeground(-1002, notification);
        playAlarm(this, alarmClock);

        NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if(manager != null && alarmClock != null) {
            // Removes any notification that was posted under this alarm's id.
            manager.cancel(alarmClock.getId());
        }
    }
}
