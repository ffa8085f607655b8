package me.alvanor.loudalarmclock;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import org.litepal.LitePal;

import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.util.StringConstants;

/**
 * Holds the application context and the ringing state shared by the services and screens.
 */
public class App extends Application {

    /** Time between two steps of the fade-in. */
    private static final long VOLUME_STEP_MILLIS = 3000L;

    public static String sdkKey;

    private static Context appContext;
    private static boolean alarmPlaying;
    private static boolean napping;
    private static boolean timerActive;
    private static boolean useKakuAd;
    private static int alarmVolume;
    private static boolean volumeRampActive;
    /**
     * It is tied to the main looper, so every ramp step runs on the main thread. Only the ramp
     * posts to this handler.
     */
    private static final Handler volumeHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        LitePal.initialize(this);
        sdkKey = StringConstants.getSdkKey();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean getAlarmPlaying() {
        return alarmPlaying;
    }

    public static void setAlarmPlaying(boolean playing) {
        alarmPlaying = playing;
    }

    public static boolean getNapping() {
        return napping;
    }

    public static void setNapping(boolean isNapping) {
        napping = isNapping;
    }

    public static boolean getTimerActive() {
        return timerActive;
    }

    public static void setTimerActive(boolean active) {
        timerActive = active;
    }

    public static boolean getUseKakuAd() {
        return useKakuAd;
    }

    /** The music volume in force before the alarm started, restored when it stops. */
    public static int getAlarmVolume() {
        return alarmVolume;
    }

    public static void setAlarmVolume(int volume) {
        alarmVolume = volume;
    }

    public static boolean getVolumeRampActive() {
        return volumeRampActive;
    }

    /** Ends a fade-in that is still raising the volume. */
    public static void stopAlarmSound() {
        // A null token removes every pending step on the handler.
        volumeHandler.removeCallbacksAndMessages(null);
        volumeRampActive = false;
    }

    /**
     * Starts the music stream at 1 and raises it one step at a time until it reaches the alarm's
     * volume. A new ramp replaces one still running.
     */
    public static void startAlarmSound(final AlarmClock alarmClock, final AudioManager am) {
        // An earlier ramp is ended first, so two ramps never raise the volume together.
        stopAlarmSound();
        volumeRampActive = true;
        final int target = alarmClock.getVolume();
        // The ramp starts at 1, or at the target when the target is 0 or below.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(1, target), 0);
        volumeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each step goes up from the current volume. With target 5 it sets 1 now, then 2
                // after 3 s, 3 after 6 s, 4 after 9 s and 5 after 12 s.
                int next = am.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
                // A volume already at or above the target is set to the target and the ramp ends.
                if (next >= target) {
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
                    volumeRampActive = false;
                } else {
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, next, 0);
                    volumeHandler.postDelayed(this, VOLUME_STEP_MILLIS);
                }
            }
        }, VOLUME_STEP_MILLIS);
    }
}
