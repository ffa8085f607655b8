/*
 * Fires the timer alarm when started: it plays the chosen ring on the music stream, opens
 * TimerOnTimeActivity and posts TimerOnTimeEvent. With overlay permission it adds a one-pixel
 * overlay window and launches the activity directly. Without permission, or if that path throws,
 * it goes to the foreground with a notification whose tap opens the activity, and it marks the
 * timer active in App. lastIntent holds the last firing or stop start, and an extra_open_alarm
 * start reopens the activity only after one has been recorded. onDestroy clears the active flag
 * and removes the overlay.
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
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import common.logging.core.AppLogger;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.activities.TimerOnTimeActivity;
import me.alvanor.loudalarmclock.bean.Event.TimerOnTimeEvent;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.SoundPlayer;

public class TimerOntimeService extends Service {

    /**
     * Last start intent without extra_open_alarm. While it is null, reopen requests are ignored.
     */
    private Intent lastIntent;

    /**
     * Overlay view currently attached, or null. It is kept so it can be removed before adding
     * another one and on destroy.
     */
    private View floatingView;

    /**
     * Removes the overlay window that the last firing added, if any.
     */
    private void removeFloatingWindow() {
        if (floatingView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(floatingView);
            // Cleared after removal, so a second call does nothing.
            floatingView = null;
        }
    }

    @SuppressLint("NewApi")
    private void showFloatingWindow() {


        //A floating window needs the overlay permission, which is granted at install before API 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {

            AppLogger.debug("get WindowManager:");

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Inflated without a parent because the window manager attaches it.
            View windowView = LayoutInflater.from(TimerOntimeService.this).inflate(R.layout.photo_floating_window, null);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 on, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
                // TYPE_PHONE.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // Not focusable, so the overlay does not take key input from the app underneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // One pixel in size at the top-left corner, so the window is practically invisible.
            layoutParams.width = 1;
            layoutParams.height = 1;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            // Removes the overlay of an earlier firing first, so repeated starts do not stack
            // views.
            removeFloatingWindow();
            windowManager.addView(windowView, layoutParams);
            floatingView = windowView;
            Intent intent = new Intent(getApplicationContext(), TimerOnTimeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The current music volume is read before playAlarmSound overwrites it and is handed
            // to the activity.
            intent.putExtra("extra_current_volume", currentVolume);

            startActivity(intent);

            // Called only after the volume was saved, because playAlarmSound sets the music stream
            // to a fixed level.
            playAlarmSound(audioManager);

            SharedInstanceHolder.getSharedInstance().post(new TimerOnTimeEvent());
        } else {
            // On API 23 and later without overlay permission, the notification path plays the
            // sound and opens nothing until the user taps the notification.
            showForegroundNotification(lastIntent);
            App.setTimerActive(true);
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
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
        // Clears the flag that the notification path set.
        App.setTimerActive(false);
        removeFloatingWindow();
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(final Intent intent, int flags, int startId) {

        AppLogger.debug("onStartCommand");
        if (intent == null) {
            // A null intent, as from a sticky restart, does nothing.
            return super.onStartCommand(intent, START_STICKY, startId);
        }
        // Reopen the timer screen
        boolean openAlarm = intent.getBooleanExtra("extra_open_alarm", false);
        if (openAlarm) {
            // No firing has been recorded yet, so there is no timer screen to reopen.
            if (lastIntent == null) {
                return super.onStartCommand(intent, START_STICKY, startId);
            } else {
                Intent startIntent = new Intent(this, TimerOnTimeActivity.class);
                // Asks the activity to offer the overlay prompt; CLEAR_TOP clears activities above
                // an existing instance rather than stacking a new one on them.
                startIntent.putExtra("prompt_open_floating_window", true);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(startIntent);

                // Stopping runs onDestroy, which clears the active flag and removes any overlay.
                stopSelf();
                return super.onStartCommand(intent, START_STICKY, startId);
            }
        } else {
            // Records only firing or stop starts, so a reopen request never overwrites the last
            // firing.
            lastIntent = intent;
        }

        final boolean stop = intent.getBooleanExtra("extra_stop", false);
        if (stop) {
            // extra_stop only stops the service, and onDestroy does the cleanup.
            stopSelf();
        } else {
            try {
                showFloatingWindow();
            } catch (Exception e) {
                // Any exception from the overlay path falls back to the notification.
                showForegroundNotification(lastIntent);
                App.setTimerActive(true);
            }
        }

        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Api26+ Notify user that this application is running
     */
    private void showForegroundNotification(Intent intent) {
        //Api26 notify user application is running
        int importance = NotificationManager.IMPORTANCE_LOW;
        // The channel exists from API 26 on; the compat builder ignores the channel id before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Its channel id differs from the one used by the location services.
            NotificationChannel notificationChannel = new NotificationChannel("me.alvanor.loudalarmclock", "Alarm Clock", importance);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(notificationChannel);
            }
        }

        Notification notification = new NotificationCompat.Builder(getApplicationContext(), "me.alvanor.loudalarmclock")
                .setChannelId("me.alvanor.loudalarmclock")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.close_timer))
                .setSmallIcon(R.drawable.ic_time_select)
                .build();


        // A tap on the notification opens the timer activity.
        Intent activityIntent = new Intent(getApplicationContext(), TimerOnTimeActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        activityIntent.putExtra("extra_current_volume", currentVolume);
        // Set here and on the reopen path, but not when the overlay path launches the activity.
        activityIntent.putExtra("prompt_open_floating_window", true);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, so the latest volume reaches the activity.
        notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        startForeground(-1005, notification);//foreground

        // The volume was read above, before this call overwrites it.
        playAlarmSound(audioManager);

        SharedInstanceHolder.getSharedInstance().post(new TimerOnTimeEvent());
    }

    /**
     * Sets the volume and plays the ring chosen for the timer.
     */
    private void playAlarmSound(AudioManager audioManager) {
        //set volume
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);

        //playAlarm
        String ringUrl;
        String ringName;
        SharedPreferences preferences = getSharedPreferences("extra_weac_shared_preferences_file", MODE_PRIVATE);
        // A missing ring_url_timer falls back to default_ring_url, which plays a random sound.
        ringUrl = preferences.getString("ring_url_timer", "default_ring_url");
        // The ring name is passed along to the raw and voice players.
        ringName = preferences.getString("ring_name_timer", "");

        AppLogger.debug("ringUrl: " + ringUrl);
        // Example: "raw_123" loses its four-character prefix through substring(4) and is played as
        // resource id 123. A non-numeric rest would throw NumberFormatException.
        if (ringUrl.startsWith("raw_")) {//play a raw resource
            SoundPlayer.getInstance(this).playResource(ringName, Integer.valueOf(ringUrl.substring(4)), true, false);
        } else if ("voice_sound".equals(ringUrl)) {//play the bundled voice sound
            // voice_sound plays the bundled voice pack under the stored name.
            SoundPlayer.playRawPack(ringName, true, false);
        } else {
            switch (ringUrl) {
                case "default_ring_url":
                    SoundPlayer.playRandomSound(true, false);
                    break;
                case "no_ring_url":
                    // no_ring_url stops any current playback and plays nothing new.
                    SoundPlayer.getInstance(this).stopPlayback();
                    break;
                default:
                    // Any other value is played as a file path or URI string.
                    SoundPlayer.getInstance(this).playFile(ringUrl, true, false);
                    break;
            }
        }
    }
}
