/*
 * Checks a fresh first launch: the splash activity is built, its main looper idled, and the intent
 * it starts must target MainActivity. The list opened from that intent must hold exactly the 6:00,
 * 7:30 and 10:00 alarms in that order, hide the empty view and report no upcoming alarm.
 */
package me.alvanor.loudalarmclock.list;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.activities.MainActivity;
import me.alvanor.loudalarmclock.activities.SplashActivity;
import me.alvanor.loudalarmclock.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** First start: the splash opens the list of the three default alarms, all off. */
    @Test
    public void splashOpensTheListOfDefaultAlarms() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs main-looper tasks due within 500 ms, so a start the splash posts with a delay up to
        // that is counted by getNextStartedActivity.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ListScreen list = new ListScreen(next);
        // The expected times go through AppUtils.formatTime, so the check follows whatever format
        // the list itself uses.
        assertEquals(Arrays.asList(AppUtils.formatTime(6, 0), AppUtils.formatTime(7, 30), AppUtils.formatTime(10, 0)),
                list.times());
        assertEquals(View.GONE, list.activity.findViewById(R.id.alarm_clock_empty).getVisibility());
        assertEquals("No upcoming alarms", list.text(R.id.next_alarm_msg_tv));
        list.close();
    }
}
