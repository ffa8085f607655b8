/*
 * Checks what happens when an alarm goes off, using RingTestBase's app, audio manager and helpers
 * such as storedAlarm, fire, scheduled, plays and vibrating. An alarm rings either when the intent
 * that AppUtils.scheduleAlarm scheduled is fired into AlarmOntimeService, or when
 * AlarmOntimeService.playAlarm is called directly. The ringing screen is then built from the
 * intent the service starts or from one made here with the alarm as alarm_clock. Tests cover
 * snooze up to its limit, dismiss for one-time and repeating alarms, the weather screens, the
 * notification path without overlay permission, the test alarm from the list and each ring url
 * form.
 */
package me.alvanor.loudalarmclock.ring;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.TimeUnit;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.R$raw;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.activities.MainActivity;
import me.alvanor.loudalarmclock.activities.TodayActivity;
import me.alvanor.loudalarmclock.activities.WeatherAlarmActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.service.AlarmOntimeService;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest extends RingTestBase {

    private ServiceController<AlarmOntimeService> runService(Intent intent) {
        // Creates the service with the fired intent and delivers one start command with start id
        // 1.
        return Robolectric.buildService(AlarmOntimeService.class, intent).create().startCommand(0, 1);
    }

    private AlarmClockOntimeActivity screen(Intent intent) {
        // Builds the ringing screen through its full setup from an intent that carries the alarm
        // in its alarm_clock extra.
        return Robolectric.buildActivity(AlarmClockOntimeActivity.class, intent).setup().get();
    }

    @Test
    public void scheduledAlarmRingsOnItsScreenAndSnoozesUntilTheLimit() {
        // With overlay permission the service starts the ringing screen itself;
        // withoutOverlayPermission... covers the case without it.
        ShadowSettings.setCanDrawOverlays(true);
        // The stream starts at 3, so the ringing volume, 9, can be told apart from the value
        // restored after a snooze.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        AlarmClock alarm = storedAlarm("2,3,4,5,6", "voice_sound", "Rick");
        AppUtils.scheduleAlarm(app, alarm);

        Intent fired = fire(scheduled(AlarmOntimeService.class));
        // Pass 0 runs the scheduled firing and passes 1 and 2 run snooze firings; on pass 2 the
        // snooze button is gone and the test ends, so this alarm allows two snoozes.
        for (int ran = 0; ; ran++) {
            runService(fired);
            assertTrue(plays("raw_pack_rick") && player().isLooping() && vibrating());
            assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            Intent ring = shadowOf(app).getNextStartedActivity();
            assertTrue(started(ring, AlarmClockOntimeActivity.class));
            AlarmClockOntimeActivity screen = screen(ring);
            assertEquals("Work", ((TextView) screen.findViewById(R.id.ontime_tag)).getText().toString());
            assertEquals(AppUtils.formatAlarmTime(System.currentTimeMillis()),
                    ((TextView) screen.findViewById(R.id.ontime_time)).getText().toString());
            View snooze = screen.findViewById(R.id.ontime_snooze);
            if (ran == 2) {
                // Snoozed twice out of two: only dismiss is left.
                assertEquals(View.GONE, snooze.getVisibility());
                return;
            }
            snooze.performClick();

            assertTrue(screen.isFinishing());
            assertFalse(vibrating());
            // Snoozing stops vibration, puts the stream back to the 3 it had before ringing and
            // plays the pack's snooze line.
            assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertTrue(plays("raw_personality_pack_rick_snooze"));
            AlarmClock stored = load(alarm.getId());
            assertTrue(stored.isSnoozing());
            // The snooze is stored about five minutes ahead, within one second; the next firing is
            // the alarm scheduled at that time, and its nap_ran_times extra counts the snoozes
            // made so far.
            assertEquals(System.currentTimeMillis() + 5 * 60 * 1000, stored.getSnoozeTime(), 1000);
            fired = fire(scheduled(stored.getSnoozeTime()));
            assertEquals(ran + 1, fired.getIntExtra("nap_ran_times", 0));
        }
    }

    @Test
    public void dismissSwitchesAOneTimeAlarmOffAndArmsARepeatingOneAgain() {
        // With tadays_weather on, dismiss opens TodayActivity for both alarms; only the one-time
        // alarm also asks for a weather prompt.
        PrefsUtils.putBoolean("tadays_weather", true);
        AlarmClock once = storedAlarm(null, "raw_" + R$raw.siren, "Siren");
        once.setWeaPrompt(true);
        AlarmClock weekly = storedAlarm("2,3,4,5,6", "voice_sound", "Rick");
        // The weekly alarm is stored with skip on, so the checks after the loop can show that
        // dismiss clears it.
        weekly.setSkip(true);
        AlarmClockDao.getInstance().updateAlarm(weekly);

        for (AlarmClock alarm : new AlarmClock[]{once, weekly}) {
            // Cleared on each pass, so the activity checks below see only what this dismiss
            // started.
            shadowOf(app).clearNextStartedActivities();
            AlarmOntimeService.playAlarm(app, alarm);
            screen(new Intent(app, AlarmClockOntimeActivity.class).putExtra("alarm_clock", alarm))
                    .findViewById(R.id.ontime_dismiss).performClick();
            assertFalse(vibrating());
            assertTrue(started(shadowOf(app).getNextStoppedService(), AlarmOntimeService.class));
            // Last started first: today's weather, then the weather prompt of the alarm that asks.
            assertTrue(started(shadowOf(app).getNextStartedActivity(), TodayActivity.class));
            assertEquals(alarm == once, started(shadowOf(app).getNextStartedActivity(), WeatherAlarmActivity.class));
        }
        // After both dismissals the one-time alarm is off, while the weekly one stays on with skip
        // and snooze cleared and is scheduled again at the time getNextAlarmTime gives for 7:30 on
        // days 2,3,4,5,6.
        assertFalse(load(once.getId()).isOnOff());
        AlarmClock stored = load(weekly.getId());
        assertTrue(stored.isOnOff() && !stored.isSkip() && !stored.isSnoozing());
        assertNotNull(scheduled(AppUtils.getNextAlarmTime(7, 30, "2,3,4,5,6", false)));
        // The voice pack says its off line once.
        assertTrue(plays("raw_personality_pack_rick_off") && !player().isLooping());
    }

    @Test
    public void dismissOpensTodayUnlessTheUserSwitchedItOff() {
        AlarmClock alarm = storedAlarm(null, "default_ring_url", "Default");
        // On the first pass the switch was never saved and dismiss opens TodayActivity; after it
        // is saved off, the second dismiss opens nothing.
        for (boolean saved : new boolean[]{false, true}) {
            shadowOf(app).clearNextStartedActivities();
            screen(new Intent(app, AlarmClockOntimeActivity.class).putExtra("alarm_clock", alarm))
                    .findViewById(R.id.ontime_dismiss).performClick();
            // Never saved, the switch reads on, as the weather settings show it.
            assertEquals(!saved, started(shadowOf(app).getNextStartedActivity(), TodayActivity.class));
            PrefsUtils.putBoolean("tadays_weather", false);
        }
    }

    @Test
    public void withoutOverlayPermissionTheNotificationOpensTheRingingScreen() {
        // Without overlay permission the service starts no activity and rings behind a foreground
        // notification.
        ShadowSettings.setCanDrawOverlays(false);
        AlarmClock alarm = storedAlarm(null, "default_ring_url", "Default");
        AppUtils.scheduleAlarm(app, alarm);

        ServiceController<AlarmOntimeService> service = runService(fire(scheduled(AlarmOntimeService.class)));
        assertNull(shadowOf(app).getNextStartedActivity());
        // App.getNapping is true while the service rings, and the default ring url plays by the
        // random_sound form.
        assertTrue(App.getNapping() && plays("random_sound"));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.snooze_or_close_alarm), shadowOf(notification).getContentText());
        // The notification's content intent is what a tap would launch; it is built into the
        // ringing screen further down.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        // MainActivity's resume asks the service for the screen again while napping.
        service.withIntent(new Intent(app, AlarmOntimeService.class).putExtra("extra_open_alarm", true)).startCommand(0, 2);
        // The extra_open_alarm command, start id 2, makes the service start the ringing screen
        // again with the same alarm.
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(alarm.getId(), ((AlarmClock) reopened.getParcelableExtra("alarm_clock")).getId());

        ActivityController<AlarmClockOntimeActivity> screen = Robolectric.buildActivity(AlarmClockOntimeActivity.class, tap).setup();
        screen.get().findViewById(R.id.ontime_dismiss).performClick();
        // Dismissing from that screen stops playback, switches the one-time alarm off and stops
        // the service; napping ends only once the service is destroyed.
        assertNull(player());
        assertFalse(load(alarm.getId()).isOnOff());
        assertTrue(started(shadowOf(app).getNextStoppedService(), AlarmOntimeService.class));
        service.destroy();
        assertFalse(App.getNapping());
        // The main screen asks for the overlay permission on its next resume.
        screen.destroy();
        assertTrue(PrefsUtils.getBoolean("prompt_open_floating_window", false));
    }

    @Test
    public void testAlarmFromTheListRingsAndTheListReportsCompletion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test alarm is confirmed with the dialog's positive button, and idling lets what that
        // click posts run.
        main.findViewById(R.id.action_test_alarm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        AlarmClockOntimeActivity screen = screen(shadowOf(main).getNextStartedActivity());
        assertTrue(plays("random_sound"));
        screen.findViewById(R.id.ontime_dismiss).performClick();

        // Dismissing a test alarm stops playback, and the list then shows a dialog titled
        // test_alarm_complete_title.
        assertNull(player());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals(app.getString(R.string.test_alarm_complete_title),
                ((TextView) done.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // A test changes no stored alarm.
        for (AlarmClock alarm : AlarmClockDao.getInstance().loadAlarmClocks()) {
            // Every stored alarm is still off and not snoozing, so the test alarm wrote nothing.
            assertFalse(alarm.isOnOff() || alarm.isSnoozing());
        }
    }

    @Test
    public void ringPlaysByItsUrlFormAtTheAlarmVolume() {
        // Url forms: "raw_" plus an id plays that raw resource, default_ring_url plays from the
        // random_sound list, a file path plays that file, no_ring_url plays nothing, and a null
        // alarm plays the built-in default resource.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        AlarmClock alarm = storedAlarm(null, "raw_" + R$raw.siren, "Siren");
        AlarmOntimeService.playAlarm(app, alarm);
        assertTrue(playingRes() == R$raw.siren && vibrating());
        // App keeps the stream's volume from before ringing, 4, while the stream itself is raised
        // to 9.
        assertEquals(4, App.getAlarmVolume());
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // random_sound holds a JSON array of raw resource names; with one entry, default_ring_url
        // must play police_siren.
        PrefsUtils.putString("random_sound", "[\"police_siren\"]");
        alarm.setRingUrl("default_ring_url");
        AlarmOntimeService.playAlarm(app, alarm);
        assertEquals(R$raw.police_siren, playingRes());

        alarm.setRingUrl("/sdcard/Music/wake.mp3");
        alarm.setVibrate(false);
        AlarmOntimeService.playAlarm(app, alarm);
        ShadowLooper.idleMainLooper();
        assertEquals(DataSource.toDataSource("/sdcard/Music/wake.mp3"), shadowOf(player()).getDataSource());
        // With vibrate off, the file plays and the vibrator stays idle.
        assertFalse(vibrating());

        alarm.setRingUrl("no_ring_url");
        AlarmOntimeService.playAlarm(app, alarm);
        // no_ring_url gives neither a player nor vibration while vibrate is off, and vibration
        // alone once it is on.
        assertFalse(player() != null || vibrating());
        alarm.setVibrate(true);
        AlarmOntimeService.playAlarm(app, alarm);
        assertTrue(player() == null && vibrating());

        AlarmOntimeService.playAlarm(app, null);
        assertEquals(R$raw.ring_weac_alarm_clock_default, playingRes());

        // Fade-in starts low and climbs to the alarm's volume.
        alarm.setFadeVolume(true);
        alarm.setRingUrl("");
        // With fade on and an empty url, the stream starts at 1 and reaches 9 within 60 seconds of
        // looper time.
        AlarmOntimeService.playAlarm(app, alarm);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
