package me.alvanor.loudalarmclock.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockUpdateEvent;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.event.TestAlarmEvent;
import me.alvanor.loudalarmclock.service.AlarmOntimeService;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.SoundPlayer;

/**
 * The ringing screen: shows the time and the alarm's tag, snoozes or dismisses it. A real alarm is
 * already playing through AlarmOntimeService; a test alarm (test button, row preview) plays here.
 */
public class AlarmClockOntimeActivity extends BaseActivitySimple implements View.OnClickListener {
    private AlarmClock alarmClock;

    private int napRanTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock_ontime);
        // These flags wake the screen, show it over the lock screen and keep it on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        alarmClock = getIntent().getParcelableExtra("alarm_clock");
        // The service rings a bundled tone when the alarm data is missing; an empty alarm then
        // offers dismiss only and matches no stored row.
        if (alarmClock == null) {
            alarmClock = new AlarmClock();
        }
        // Absent on the first ring, then counts the snoozes already taken.
        napRanTimes = getIntent().getIntExtra("nap_ran_times", 0);

        ((TextView) findViewById(R.id.ontime_time)).setText(AppUtils.formatAlarmTime(System.currentTimeMillis()));
        ((TextView) findViewById(R.id.ontime_tag)).setText(alarmClock.getTag());
        View snoozeBtn = findViewById(R.id.ontime_snooze);
        snoozeBtn.setOnClickListener(this);
        // Snooze is offered only while snoozes remain. With napTimes 3, it shows for napRanTimes
        // 0, 1 and 2 and is hidden on the fourth ring.
        snoozeBtn.setVisibility(alarmClock.isNap() && napRanTimes < alarmClock.getNapTimes() ? View.VISIBLE : View.GONE);
        findViewById(R.id.ontime_dismiss).setOnClickListener(this);

        // Checking savedInstanceState keeps a recreated screen from starting the test sound a
        // second time.
        if (alarmClock.isTest() && savedInstanceState == null) {
            AlarmOntimeService.playAlarm(this, alarmClock);
        }
    }

    @Override
    public void onClick(View view) {
        // The fade-in stops before the volume is restored, so no later ramp step raises it again.
        App.stopAlarmSound();
        SoundPlayer.getInstance(this).stopPlayback();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, App.getAlarmVolume(), 0);
        // Ends the foreground notification of the notification path.
        stopService(new Intent(this, AlarmOntimeService.class));

        // A "voice_sound" ring speaks a snooze or off line after the ring has stopped.
        boolean voicePack = "voice_sound".equals(alarmClock.getRingUrl());
        if (view.getId() == R.id.ontime_snooze) {
            // A test alarm changes no stored alarm and no schedule.
            if (!alarmClock.isTest()) {
                snooze();
            }
            if (voicePack) {
                SoundPlayer.playSnoozePersonality(alarmClock.getRingName(), false, false);
            }
        } else {
            if (!alarmClock.isTest()) {
                dismiss();
            }
            if (voicePack) {
                SoundPlayer.playOffPersonality(alarmClock.getRingName(), false, false);
            }
            // Both screens may open, and the today screen opens last.
            if (alarmClock.isWeaPrompt()) {
                startActivity(new Intent(this, WeatherAlarmActivity.class));
            }
            if (PrefsUtils.getBoolean("tadays_weather", true)) {
                startActivity(new Intent(this, TodayActivity.class));
            }
        }
        // A row preview is a test too, but only the list's test button waits for this event.
        if (alarmClock.isTest() && !getIntent().getBooleanExtra("extra_preview_alarm", false)) {
            SharedInstanceHolder.getSharedInstance().post(new TestAlarmEvent());
        }
        finish();
    }

    /**
     * Rings again napInterval minutes from now under the negated id, so the alarm's own schedule
     * stays in place and AppUtils.cancelAlarm(context, -id) removes the snooze.
     */
    private void snooze() {
        // For example, napInterval 5 rings again 300000 ms from now. The 1000L keeps the product
        // long.
        long snoozeTime = System.currentTimeMillis() + alarmClock.getNapInterval() * 60 * 1000L;
        AlarmClockDao.getInstance().updateSnooze(true, snoozeTime, alarmClock.getId());
        alarmClock.setSnoozing(true);
        alarmClock.setSnoozeTime(snoozeTime);

        Intent intent = new Intent(this, AlarmOntimeService.class);
        intent.putExtra("alarm_clock", alarmClock);
        intent.putExtra("nap_ran_times", napRanTimes + 1);
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier snooze of this alarm, so the ring
        // count stays current.
        PendingIntent pendingIntent = PendingIntent.getService(this, -alarmClock.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The snooze rings at the exact time, even while the device is idle.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, snoozeTime, pendingIntent);
        refreshAlarms();
    }

    /**
     * Clears the snooze and a skip this ring has spent. A one-time alarm (no weeks) is switched
     * off; a repeating one is scheduled for its next day, as its ring was a one-shot.
     */
    private void dismiss() {
        // An alarm with null weeks rings once.
        boolean repeating = alarmClock.getWeeks() != null;
        // A one-time alarm is stored as off; a repeating one stays on.
        AlarmClockDao.getInstance().updateOnOff(repeating, alarmClock.getId());
        if (repeating) {
            alarmClock.setSkip(false);
            AppUtils.scheduleAlarm(this, alarmClock);
        }
        refreshAlarms();
    }

    private void refreshAlarms() {
        // The next alarm is recomputed from every stored alarm, and the list is told to reload.
        AppUtils.refreshNextAlarm(this, AlarmClockDao.getInstance().loadAlarmClocks());
        SharedInstanceHolder.getSharedInstance().post(new AlarmClockUpdateEvent());
    }

    @Override
    public void onBackPressed() {
        // The alarm is ended only through its buttons.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Opened from the notification: the main screen asks for the overlay permission next time.
        if (getIntent() != null && getIntent().getBooleanExtra("prompt_open_floating_window", false)) {
            PrefsUtils.putBoolean("prompt_open_floating_window", true);
        }
    }
}
