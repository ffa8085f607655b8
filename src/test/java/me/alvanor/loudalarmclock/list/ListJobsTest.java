/*
 * Robolectric tests that run the alarm list and editor the way a user does, then check the stored
 * alarms, the AlarmManager schedule and the screen text against each other. A typical path is a
 * tap on the list, the started-for-result intent taken from the shadow, the editor built from that
 * intent, a save, and the editor's result handed back with receiveResult, after which the list
 * reloads. Expected ring times come from AppUtils.getNextAlarmTime, whose own rules one test pins
 * down relative to the current clock. The alarm-playing flag is static, so it is cleared before
 * each test.
 */
package me.alvanor.loudalarmclock.list;

import static me.alvanor.loudalarmclock.list.ListScreen.click;
import static me.alvanor.loudalarmclock.list.ListScreen.count;
import static me.alvanor.loudalarmclock.list.ListScreen.scheduledAt;
import static me.alvanor.loudalarmclock.list.ListScreen.stored;
import static me.alvanor.loudalarmclock.list.ListScreen.tap;
import static me.alvanor.loudalarmclock.list.ListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.activities.AlarmClockEditActivity;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.activities.OpenFloatingWindowActivity;
import me.alvanor.loudalarmclock.activities.PrecautionsActivity;
import me.alvanor.loudalarmclock.activities.RingSelectActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockUpdateEvent;
import me.alvanor.loudalarmclock.bean.RingSelectItem;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.service.AlarmOntimeService;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the alarm list and editor as a user runs them, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {


    /**
     * One minute in milliseconds, for snooze times set relative to now.
     */
    private static final long MINUTE = 60_000L;

    @Before
    public void freshProcess() {
        // One test turns the flag on before it opens its list; clearing it here keeps that from
        // reaching the next test.
        App.setAlarmPlaying(false);
    }

    /**
     * Checks that the request is for the editor and drains the list's started-screen queue, so
     * later started() calls see only screens opened after the editor. The editor is built from the
     * same intent, so any extras the list put in arrive.
     */
    private static AlarmClockEditActivity openEditor(ListScreen list, IntentForResult request) {
        assertEquals(AlarmClockEditActivity.class.getName(), request.intent.getComponent().getClassName());
        list.started();
        return Robolectric.buildActivity(AlarmClockEditActivity.class, request.intent).setup().get();
    }

    /** Saves in the editor and hands its result to the list, as the system does. */
    private static void save(AlarmClockEditActivity editor, ListScreen list, IntentForResult request) {
        editor.findViewById(R.id.action_save).performClick();
        assertTrue(editor.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the editor's
        // result code and data are passed to the list by hand, and the idle then lets the list
        // finish handling them.
        shadowOf(list.activity).receiveResult(request.intent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newAlarmIsStoredScheduledAndListed() {
        ListScreen list = new ListScreen();
        tap(list.activity.findViewById(R.id.create_new_alarm_btn));
        IntentForResult request = shadowOf(list.activity).getNextStartedActivityForResult();
        // A create request carries no alarm to edit.
        assertFalse(request.intent.hasExtra("alarm_clock"));
        AlarmClockEditActivity editor = openEditor(list, request);
        TimePicker picker = editor.findViewById(R.id.time_picker);
        picker.setHour(8);
        picker.setMinute(15);
        ((EditText) editor.findViewById(R.id.tag_edit_text)).setText("Gym");
        save(editor, list, request);

        AlarmClock saved = stored(8, 15);
        // The three default alarms plus the new one.
        assertEquals(4, count());
        assertTrue(saved.isOnOff());
        // With no repeat day checked, weeks stays null, and the row shows it as Once.
        assertNull(saved.getWeeks());
        assertEquals(AppUtils.getNextAlarmTime(8, 15, null, false), scheduledAt(saved.getId()));
        assertEquals("Gym", text(list.row(8, 15), R.id.tv_tag));
        assertEquals("Once", text(list.row(8, 15), R.id.tv_repeat));
        assertTrue(list.text(R.id.next_alarm_msg_tv).startsWith("Next alarm in"));
        // Without the overlay permission the list asks for it before the precautions.
        assertEquals(Collections.singletonList(OpenFloatingWindowActivity.class.getName()), list.started());
        list.close();
    }

    @Test
    public void editedAlarmUpdatesItsRowAndSchedule() {
        ListScreen list = new ListScreen();
        // 6:00 is one of the default alarms, and it starts as a one-time alarm.
        int id = stored(6, 0).getId();
        tap(list.row(6, 0).findViewById(R.id.alarm_list_linear_layout));
        IntentForResult request = shadowOf(list.activity).getNextStartedActivityForResult();
        AlarmClockEditActivity editor = openEditor(list, request);
        View screen = editor.getWindow().getDecorView();
        TimePicker picker = editor.findViewById(R.id.time_picker);
        assertEquals(6, picker.getHour());
        assertEquals("Once", text(screen, R.id.repeat_tv));
        picker.setMinute(45);
        LinearLayout days = editor.findViewById(R.id.repeat_days_layout);
        // The first five day boxes are stored as 2,3,4,5,6 and summed up as Weekdays.
        for (int i = 0; i < 5; i++) {
            ((CheckBox) days.getChildAt(i)).setChecked(true);
        }
        assertEquals("Weekdays", text(screen, R.id.repeat_tv));
        // Vibrate starts on and fade starts off, so one click on each row turns them off and on.
        click(editor.findViewById(R.id.vibrate_group));
        assertFalse(((Switch) editor.findViewById(R.id.vibrate_switch)).isChecked());
        click(editor.findViewById(R.id.fade_alarm_volume_group));
        assertTrue(((Switch) editor.findViewById(R.id.fade_alarm_volume_switch)).isChecked());

        // The ring row opens the picker on this alarm's ring and shows what the picker left chosen.
        assertEquals("Default ring", text(screen, R.id.ring_desc));
        click(editor.findViewById(R.id.ring_setting_group));
        IntentForResult ringRequest = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(RingSelectActivity.class.getName(), ringRequest.intent.getComponent().getClassName());
        // The picker and the editor share the RingSelectItem instance. The test writes the choice
        // into it as the picker would and returns RESULT_OK with no data, so the editor must read
        // the ring back from the instance.
        assertEquals("Default ring", RingSelectItem.getInstance().getName());
        RingSelectItem.getInstance().setName("Piano");
        RingSelectItem.getInstance().setUrl("raw_" + R.raw.normal_sound_piano);
        shadowOf(editor).receiveResult(ringRequest.intent, Activity.RESULT_OK, null);
        assertEquals("Piano", text(screen, R.id.ring_desc));
        save(editor, list, request);

        AlarmClock saved = stored(6, 45);
        // The same id and an unchanged count show that the save updated the alarm instead of
        // adding one.
        assertEquals(id, saved.getId());
        assertEquals(3, count());
        assertEquals("2,3,4,5,6", saved.getWeeks());
        assertFalse(saved.isVibrate());
        assertTrue(saved.isFadeVolume());
        assertEquals("raw_" + R.raw.normal_sound_piano, saved.getRingUrl());
        assertEquals(AppUtils.getNextAlarmTime(6, 45, "2,3,4,5,6", false), scheduledAt(id));
        assertEquals("Weekdays", text(list.row(6, 45), R.id.tv_repeat));
        list.close();
    }

    @Test
    public void previewPlaysTheRingAtTheChosenVolumeUntilTappedAgain() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source reports a 1000 ms duration, so preparing the player succeeds; the listener
        // collects each player's shadow as it is created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 3, so the test can see it raised to the slider's 9 while the ring
        // plays and set back to 3 when the ring stops.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        AlarmClockEditActivity editor = Robolectric.buildActivity(AlarmClockEditActivity.class).setup().get();
        ((Slider) editor.findViewById(R.id.volumn_sk)).setValue(9, false);
        click(editor.findViewById(R.id.start_stop_iv));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The last player created is the preview's.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        click(editor.findViewById(R.id.start_stop_iv));
        // END shows the second tap released the player, not just paused it.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void rowSwitchTurnsTheAlarmOnAndOff() {
        ListScreen list = new ListScreen();
        // With the ads in, the ad row is the last row bound on this small screen (it once muted
        // the switches' update events).
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // 7:30 is a default weekday alarm that starts off, so the first click turns it on.
        int id = stored(7, 30).getId();
        click(list.row(7, 30).findViewById(R.id.toggle_btn));
        assertTrue(stored(7, 30).isOnOff());
        assertEquals(AppUtils.getNextAlarmTime(7, 30, "2,3,4,5,6", false), scheduledAt(id));
        assertTrue(list.text(R.id.next_alarm_msg_tv).startsWith("Next alarm in"));

        // A pending snooze and the ringing notification go with the alarm when it is switched off.
        Context context = RuntimeEnvironment.getApplication();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, 1L,
                PendingIntent.getService(context, -id, new Intent(context, AlarmOntimeService.class),
                        PendingIntent.FLAG_IMMUTABLE));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ringing notification uses the alarm's id; the snooze above uses the negated id as
        // its request code.
        notifications.notify(id, new Notification());
        click(list.row(7, 30).findViewById(R.id.toggle_btn));
        assertFalse(stored(7, 30).isOnOff());
        // scheduledAt gives 0 when nothing matches, and any scheduled time here is positive, so a
        // sum of 0 means neither the alarm nor its snooze is still scheduled.
        assertEquals(0, scheduledAt(id) + scheduledAt(-id));
        assertNull(shadowOf(notifications).getNotification(id));
        assertEquals("No upcoming alarms", list.text(R.id.next_alarm_msg_tv));
        list.close();
    }

    private static String toast() {
        // Toasts here use a custom view, so the text is read from its toast_tv.
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_tv);
    }

    /**
     * A 1000 dp tall screen binds every row at once, which rows() needs because it reads only the
     * list's child views.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void rowMenuCopiesDeletesSkipsAndPreviews() throws Exception {
        ListScreen list = new ListScreen();
        list.menu(7, 30, R.id.copy);
        assertEquals(4, count());
        // The copy keeps the time, so two rows now read 7:30.
        assertEquals(2, Collections.frequency(list.times(), AppUtils.formatTime(7, 30)));
        list.menu(7, 30, R.id.delete);
        assertEquals(3, count());
        assertEquals(3, list.rows().size());

        // 7:30 is still off at this point.
        list.menu(7, 30, R.id.skip);
        assertEquals("Only an alarm that is on can be skipped", toast());
        click(list.row(6, 0).findViewById(R.id.toggle_btn));
        list.menu(6, 0, R.id.skip);
        // 6:00 is on now but has no repeat days.
        assertEquals("A one-time alarm cannot be skipped", toast());
        assertFalse(stored(6, 0).isSkip());

        click(list.row(7, 30).findViewById(R.id.toggle_btn));
        int id = stored(7, 30).getId();
        list.menu(7, 30, R.id.skip);
        assertTrue(stored(7, 30).isSkip());
        // With skip set, the schedule moves to the ring after the next one.
        assertEquals(AppUtils.getNextAlarmTime(7, 30, "2,3,4,5,6", true), scheduledAt(id));
        TextView time = list.row(7, 30).findViewById(R.id.tv_time);
        assertTrue((time.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        list.menu(7, 30, R.id.undo_skip);
        assertFalse(stored(7, 30).isSkip());
        assertEquals(AppUtils.getNextAlarmTime(7, 30, "2,3,4,5,6", false), scheduledAt(id));

        // Drains the started queue, so the next started screen read below is the preview.
        list.started();
        list.menu(7, 30, R.id.preview);
        Intent preview = shadowOf(list.activity).getNextStartedActivity();
        assertEquals(AlarmClockOntimeActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("extra_preview_alarm", false));
        assertEquals(id, ((AlarmClock) preview.getParcelableExtra("alarm_clock")).getId());
        list.close();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void editModeShowsDeleteButtonsUntilAcceptedOrLeft() {
        ListScreen list = new ListScreen();
        click(list.activity.findViewById(R.id.action_edit));
        for (View row : list.rows()) {
            assertEquals(View.VISIBLE, row.findViewById(R.id.alarm_list_delete_btn).getVisibility());
            assertFalse(row.findViewById(R.id.toggle_btn).isEnabled());
        }
        assertTrue(((FloatingActionButton) list.activity.findViewById(R.id.create_new_alarm_btn)).isOrWillBeHidden());
        // In edit mode a tap on a row opens no editor.
        tap(list.row(6, 0).findViewById(R.id.alarm_list_linear_layout));
        assertNull(shadowOf(list.activity).getNextStartedActivityForResult());
        // The delete button removes the stored alarm at once.
        click(list.row(10, 0).findViewById(R.id.alarm_list_delete_btn));
        assertNull(stored(10, 0));
        assertEquals(2, list.rows().size());

        click(list.activity.findViewById(R.id.action_accept));
        assertEquals(View.GONE, list.activity.findViewById(R.id.action_accept).getVisibility());
        for (View row : list.rows()) {
            assertEquals(View.GONE, row.findViewById(R.id.alarm_list_delete_btn).getVisibility());
            assertTrue(row.findViewById(R.id.toggle_btn).isEnabled());
        }
        // Leaving the screen ends edit mode too.
        click(list.activity.findViewById(R.id.action_edit));
        // Pausing and resuming the list is enough to leave edit mode.
        list.controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.row(6, 0).findViewById(R.id.alarm_list_delete_btn).getVisibility());
        list.close();
    }

    /** Now moved by the hours and days, seconds cleared, as an alarm time. */
    private static Calendar at(int hours, int days) {
        Calendar time = Calendar.getInstance();
        // Hours are added first, so with the clock at 23:30, at(2, 0) is 01:30 the next day;
        // seconds and milliseconds are cleared to match whole-minute alarm times.
        time.add(Calendar.HOUR_OF_DAY, hours);
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    /**
     * Asks for the next ring at the hour and minute of time; its date plays no part.
     */
    private static long next(Calendar time, String weeks, boolean skip) {
        return AppUtils.getNextAlarmTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), weeks, skip);
    }

    @Test
    public void nextAlarmTimeFollowsRepeatDaysSkipAndPastTimes() {
        String everyDay = "1,2,3,4,5,6,7";
        // The weekday three days ahead, taken from the same shifted moment the assertion below
        // expects, so a -2 h shift that crosses midnight moves both together.
        String inThreeDays = String.valueOf(at(-2, 3).get(Calendar.DAY_OF_WEEK));
        // Once: the next occurrence of the time, tomorrow when it has passed today.
        assertEquals(at(2, 0).getTimeInMillis(), next(at(2, 0), null, false));
        // Two hours ago has already passed, so a one-time alarm rings at that time tomorrow.
        assertEquals(at(-2, 1).getTimeInMillis(), next(at(-2, 0), null, false));
        // Repeating: the first listed day on which the time is still ahead; skip passes one ring.
        assertEquals(at(2, 0).getTimeInMillis(), next(at(2, 0), everyDay, false));
        assertEquals(at(-2, 3).getTimeInMillis(), next(at(-2, 0), inThreeDays, false));
        // Every day listed and the time still ahead: skip passes today's ring and gives tomorrow.
        assertEquals(at(2, 1).getTimeInMillis(), next(at(2, 0), everyDay, true));
        // Only one weekday listed: the next ring is three days out, and skipping it gives the same
        // weekday a week later, 3 + 7 = 10 days.
        assertEquals(at(-2, 10).getTimeInMillis(), next(at(-2, 0), inThreeDays, true));
    }

    /** Stores only snoozed alarms ringing at these times and lets the list refresh itself. */
    private static String textFor(ListScreen list, long... snoozeTimes) {
        // Every stored alarm is removed first so only the given snoozes count; the update event
        // makes the list reload and work out its text again.
        for (AlarmClock alarm : AlarmClockDao.getInstance().loadAlarmClocks()) {
            AlarmClockDao.getInstance().deleteAlarm(alarm);
        }
        for (long time : snoozeTimes) {
            AlarmClock alarm = new AlarmClock();
            alarm.setSnoozing(true);
            alarm.setSnoozeTime(time);
            AlarmClockDao.getInstance().saveAlarm(alarm);
        }
        SharedInstanceHolder.getSharedInstance().post(new AlarmClockUpdateEvent());
        ShadowLooper.idleMainLooper();
        return list.text(R.id.next_alarm_msg_tv);
    }

    @Test
    public void nextAlarmTextShowsDaysHoursMinutesOrSoonForTheSoonestAlarm() {
        App.setAlarmPlaying(true); // not the first list of this process: stored snoozes stay
        ListScreen list = new ListScreen();
        // Taken once; the snooze times below are fixed from it while the real clock keeps moving.
        long now = System.currentTimeMillis();
        assertEquals("No upcoming alarms", textFor(list));
        assertEquals(View.VISIBLE, list.activity.findViewById(R.id.alarm_clock_empty).getVisibility());
        // 53 hours is 2 days and 5 hours.
        assertEquals("Next alarm in 2 days 5 hours", textFor(list, now + 53 * 60 * MINUTE));
        assertEquals(View.GONE, list.activity.findViewById(R.id.alarm_clock_empty).getVisibility());
        // 200 minutes is 3 hours and 20 minutes.
        assertEquals("Next alarm in 3 hours 20 minutes", textFor(list, now + 200 * MINUTE));
        // Of two snoozes, the sooner one, 10 minutes away, sets the text.
        assertEquals("Next alarm in 10 minutes", textFor(list, now + 200 * MINUTE, now + 10 * MINUTE));
        // A minute after the captured now is already under a minute away by the time the list
        // works it out.
        assertEquals("Next alarm in less than a minute", textFor(list, now + MINUTE));
        // A snooze time already past also reads as less than a minute.
        assertEquals("Next alarm in less than a minute", textFor(list, now - 5 * MINUTE));
        list.close();
    }

    /**
     * Takes the editor request but never builds the editor: a result holding an alarm that is on
     * at this hour goes straight to the list. The queue is drained before the save, so the list
     * returned holds only the screens the save itself started.
     */
    private static List<String> saveNew(ListScreen list, int hour) {
        tap(list.activity.findViewById(R.id.create_new_alarm_btn));
        IntentForResult request = shadowOf(list.activity).getNextStartedActivityForResult();
        list.started();
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(hour);
        alarm.setOnOff(true);
        shadowOf(list.activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("alarm_clock", alarm));
        ShadowLooper.idleMainLooper();
        return list.started();
    }

    /** With the overlay permission, or told never to ask for it, a save shows the precautions unless told not to. */
    @Test
    public void savingAnAlarmPromptsByThePermissionAndThePrefs() {
        ListScreen list = new ListScreen();
        List<String> precautions = Collections.singletonList(PrecautionsActivity.class.getName());
        // With the overlay permission, the save goes straight to the precautions.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(precautions, saveNew(list, 9));
        PrefsUtils.putBoolean("precautions_no_tip", true);
        assertEquals(Collections.emptyList(), saveNew(list, 10));
        ShadowSettings.setCanDrawOverlays(false);
        PrefsUtils.putBoolean("precautions_no_tip", false);
        // With the overlay permission denied, this pref skips the permission prompt, and the
        // precautions show.
        PrefsUtils.putBoolean("never_prompt_open_floating_window", true);
        assertEquals(precautions, saveNew(list, 11));
        list.close();
    }
}
