/*
 * Shared fixture for the ring tests. Before each test it records every MediaPlayer created and
 * gives any source a fixed 3000 ms length, and it clears the shared event-bus holder; after each
 * test it stops the sound player. Helpers store a sample alarm through the DAO, find scheduled
 * alarms in the shadow AlarmManager by target service or by trigger time, fire one and capture the
 * service start it caused, and report which raw sound is playing and whether the vibrator runs.
 * Subclasses call these after the app code has run.
 */
package me.alvanor.loudalarmclock.ring;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.SoundPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The device parts the ring tests read: alarms, players, vibrator, music volume. */
public abstract class RingTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Every player made during this test, in creation order, filled by the create listener below.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpDevice() {
        // Any data source is accepted with a 3000 ms duration and no preparation delay, so players
        // can prepare and start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The bus outlives a test; screens of earlier tests must not receive this one's events.
        ReflectionHelpers.setStaticField(SharedInstanceHolder.class, "instance", null);
    }

    @After
    public void stopSound() {
        SoundPlayer.getInstance(app).stopPlayback();
    }

    /**
     * A 07:30 alarm tagged "Work" on the given weekday string, volume 9, vibrating, with two naps
     * five apart, switched on and saved; the returned object is the one that was saved.
     */
    protected AlarmClock storedAlarm(String weeks, String ringUrl, String ringName) {
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setWeeks(weeks);
        alarm.setTag("Work");
        alarm.setRingUrl(ringUrl);
        alarm.setRingName(ringName);
        alarm.setVolume(9);
        alarm.setVibrate(true);
        alarm.setNap(true);
        alarm.setNapTimes(2);
        alarm.setNapInterval(5);
        alarm.setOnOff(true);
        AlarmClockDao.getInstance().saveAlarm(alarm);
        return alarm;
    }

    /**
     * Scans every stored alarm; returns null when no stored alarm has that id.
     */
    protected AlarmClock load(int id) {
        for (AlarmClock alarm : AlarmClockDao.getInstance().loadAlarmClocks()) {
            if (alarm.getId() == id) {
                return alarm;
            }
        }
        return null;
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires a scheduled alarm the way the system does and returns the service start it made. */
    protected Intent fire(ScheduledAlarm alarm) {
        // Clearing first makes getNextStartedService return the start caused by this firing, not
        // an earlier one.
        shadowOf(app).clearStartedServices();
        alarms().fireAlarm(alarm);
        return shadowOf(app).getNextStartedService();
    }

    /** A service class, or a trigger time within a second. */
    protected ScheduledAlarm scheduled(Object serviceOrTime) {
        // A Long argument matches a trigger time within 1000 ms either way, so a query for
        // 1,000,000 finds an alarm at 1,000,500. Anything else is cast to Class, and an int
        // literal is not a Long. The first match in the shadow's list wins, and null means none
        // matched.
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (serviceOrTime instanceof Long ? Math.abs(alarm.triggerAtTime - (Long) serviceOrTime) < 1000
                    : started(shadowOf(alarm.operation).getSavedIntent(), (Class<?>) serviceOrTime)) {
                return alarm;
            }
        }
        return null;
    }

    protected static boolean started(Intent intent, Class<?> component) {
        return intent != null && intent.getComponent().getClassName().equals(component.getName());
    }

    protected MediaPlayer player() {
        for (MediaPlayer player : players) {
            // Paused or stopped players are skipped, so null means nothing is sounding now.
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return player;
            }
        }
        return null;
    }

    protected int playingRes() {
        // 0 when nothing plays; otherwise the raw resource id the playing player was set to.
        return player() == null ? 0 : shadowOf(player()).getSourceResId();
    }

    /** Whether the sound playing is one of the raw names in the string array. */
    protected boolean plays(String array) {
        // The string array is looked up by name at run time. player() is checked first, so
        // getResourceEntryName never receives the 0 that playingRes returns when nothing plays.
        int id = app.getResources().getIdentifier(array, "array", app.getPackageName());
        return player() != null && Arrays.asList(app.getResources().getStringArray(id))
                .contains(app.getResources().getResourceEntryName(playingRes()));
    }

    protected boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }
}
