/*
 * Tests the countdown timer's ring and the daemon service that reschedules alarms. The timer tests
 * schedule or start TimerOntimeService, check the raw sound and music volume it sets, and follow
 * either its TimerOnTimeActivity or, without overlay permission, its foreground notification. A
 * bound CountDownService must tick its listener. The daemon test stores one enabled and one
 * disabled alarm plus a countdown end, creates DaemonService and waits for its alarms to appear.
 * It then sends update intents and checks the notification text and whether the service stopped
 * itself.
 */
package me.alvanor.loudalarmclock.ring;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.R$raw;
import me.alvanor.loudalarmclock.activities.TimerOnTimeActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.service.CountDownService;
import me.alvanor.loudalarmclock.service.DaemonService;
import me.alvanor.loudalarmclock.service.TimerOntimeService;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.DateFormatter;
import me.alvanor.loudalarmclock.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class TimerAndDaemonTest extends RingTestBase {

    @Test
    public void countdownRingsTheTimerAtVolumeSixAndItsButtonRestoresTheVolume() {
        ShadowSettings.setCanDrawOverlays(true);
        // Music starts at 3, so the ringing volume of 6 can be told apart from the restored value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The ring URL is "raw_" followed by the raw resource id; the assertion below shows the
        // timer plays that resource.
        PrefsUtils.putString("ring_url_timer", "raw_" + R$raw.buzz);
        PrefsUtils.putString("ring_name_timer", "Buzz");
        AppUtils.scheduleCountdown(app, 60 * 1000);

        // fire() returns the service intent the alarm started, and it is handed to a built service
        // because Robolectric records starts without running them.
        Robolectric.buildService(TimerOntimeService.class, fire(scheduled(TimerOntimeService.class))).create().startCommand(0, 1);
        assertEquals(R$raw.buzz, playingRes());
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertTrue(started(open, TimerOnTimeActivity.class));

        TimerOnTimeActivity screen = Robolectric.buildActivity(TimerOnTimeActivity.class, open).setup().get();
        // The acknowledge button stops the sound, closes the screen and puts music back to 3.
        screen.findViewById(R.id.roger_btn).performClick();
        assertTrue(player() == null && screen.isFinishing());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void timerWithoutOverlayPermissionRingsFromItsNotification() {
        // Without overlay permission no screen opens, so the ring is reached through the
        // notification instead.
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<TimerOntimeService> service = Robolectric.buildService(TimerOntimeService.class,
                new Intent(app, TimerOntimeService.class)).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(App.getTimerActive() && player() != null);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.close_timer), shadowOf(notification).getContentText());
        assertTrue(started(shadowOf(notification.contentIntent).getSavedIntent(), TimerOnTimeActivity.class));

        // MainActivity's resume while the timer is active.
        service.withIntent(new Intent(app, TimerOntimeService.class).putExtra("extra_open_alarm", true)).startCommand(0, 2);
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("prompt_open_floating_window", false));
        // Destroying the service clears the app-wide timer-active flag.
        service.destroy();
        assertFalse(App.getTimerActive());
    }

    @Test
    public void countDownServiceTicksItsBoundListenerEverySecond() throws Exception {
        // The service is created but not started; binding returns the binder whose listener
        // receives the ticks.
        ServiceController<CountDownService> service = Robolectric.buildService(CountDownService.class).create();
        // A count of two means at least two ticks must arrive within the five-second wait.
        CountDownLatch ticks = new CountDownLatch(2);
        ((CountDownService.CountDownBinder) service.get().onBind(new Intent())).setListener(ticks::countDown);
        assertTrue(ticks.await(5, TimeUnit.SECONDS));
        service.destroy();
    }

    @Test
    public void daemonReschedulesAlarmsAndCountdownAndShowsTheNextAlarm() throws Exception {
        AlarmClock on = storedAlarm("2,3,4,5,6", "default_ring_url", "Default");
        // This alarm has no weekdays and is then switched off and updated, so the daemon must
        // leave it unscheduled.
        AlarmClock off = storedAlarm(null, "default_ring_url", "Default");
        off.setOnOff(false);
        AlarmClockDao.getInstance().updateAlarm(off);
        // The countdown end is an elapsed-realtime instant ten minutes ahead.
        PrefsUtils.putLong("countdown_time", SystemClock.elapsedRealtime() + 10 * 60 * 1000);

        ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create();
        // The daemon's own repeating alarm has a one-minute interval.
        assertEquals(60 * 1000, scheduled(DaemonService.class).interval);
        // The stored alarms are read on a thread of their own.
        for (int i = 0; i < 50 && scheduled(TimerOntimeService.class) == null; i++) {
            Thread.sleep(100);
        }
        // Allowed to be 1000 ms off to absorb the time spent waiting.
        assertEquals(SystemClock.elapsedRealtime() + 10 * 60 * 1000, scheduled(TimerOntimeService.class).triggerAtTime, 1000);
        // The daemon's repeat, the countdown and the enabled alarm only.
        assertEquals(3, alarms().getScheduledAlarms().size());
        // The same helper gives the expected trigger time. Because next is a long, scheduled()
        // matches by time, and the saved extra there must be the enabled alarm.
        long next = AppUtils.getNextAlarmTime(7, 30, "2,3,4,5,6", false);
        assertEquals(on.getId(), ((AlarmClock) shadowOf(scheduled(next).operation).getSavedIntent()
                .getParcelableExtra("alarm_clock")).getId());

        // "extra_latest_alarm_time" carries next, which the notification shows as a day header
        // plus a time.
        daemon.withIntent(new Intent().putExtra("extra_update", true).putExtra("extra_latest_alarm_time", next)).startCommand(0, 1);
        Notification notification = shadowOf(daemon.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.next_alarm_time, DateFormatter.formatDayHeader(next), AppUtils.formatAlarmTime(next)),
                shadowOf(notification).getContentText());
        // A known upcoming alarm keeps the service running.
        assertFalse(shadowOf(daemon.get()).isStoppedBySelf());
        // No upcoming alarm: the notification goes with the service.
        daemon.withIntent(new Intent().putExtra("extra_update", true)).startCommand(0, 2);
        assertTrue(shadowOf(daemon.get()).isStoppedBySelf());
    }
}
