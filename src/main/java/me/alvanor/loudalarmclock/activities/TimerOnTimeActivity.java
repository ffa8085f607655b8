/*
 * Full-screen alert shown when a timer ends: it turns the screen on, shows over the lock screen
 * and keeps the screen awake. Before Android Q, or when opened with extra_open_alarm, the activity
 * raises the music stream volume, plays the configured ring itself and posts a TimerOnTimeEvent;
 * otherwise it asks TimerOntimeService to stop its ring and takes the volume to restore from the
 * intent. The roger button stops playback, restores that volume and closes the screen; the back
 * key is ignored so dismissal goes through the button.
 */
package me.alvanor.loudalarmclock.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import common.logging.core.AppLogger;
import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.bean.Event.TimerOnTimeEvent;
import me.alvanor.loudalarmclock.service.TimerOntimeService;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.SoundPlayer;

public class TimerOnTimeActivity extends BaseActivitySimple implements View.OnClickListener {
    /**
     * Decides who plays the ring: when true the service was playing it and this activity only
     * stops it.
     */
    private boolean isAndroidQOrLater;

    /**
     * Music-stream volume restored in onClick, read from the stream before raising it or taken
     * from the intent on Q and later.
     */
    private int originalVolume;

    /**
     * Assigned in both branches of onCreate, so onClick can use it without a null check.
     */
    private AudioManager audioManager;

    private void initRogerButton() {
        Button rogerBtn = findViewById(R.id.roger_btn);
        rogerBtn.setOnClickListener(this);
    }

    private void playRingtoneAndSetVolume() {
        // 记录原始音量
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Sets an absolute stream index of 6; flags 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        // 播放铃声
        SharedPreferences prefs = getSharedPreferences("extra_weac_shared_preferences_file", MODE_PRIVATE);
        String ringUrl = prefs.getString("ring_url_timer", "default_ring_url");
        String ringName = prefs.getString("ring_name_timer", "");
        AppLogger.debug("ringUrl: " + ringUrl);
        // The text after the four-character raw_ prefix must parse as an int, e.g. raw_42 gives
        // 42; anything else throws NumberFormatException.
        if (ringUrl.startsWith("raw_")) {
            SoundPlayer.getInstance(this).playResource(ringName, Integer.valueOf(ringUrl.substring(4)), true, false);
        } else if ("voice_sound".equals(ringUrl)) {
            SoundPlayer.playRawPack(ringName, true, false);
        } else {
            // no_ring_url means silence and only stops playback; any value not matched here is
            // treated as a file path.
            switch (ringUrl) {
                case "no_ring_url":
                    SoundPlayer.getInstance(TimerOnTimeActivity.this).stopPlayback();
                    break;
                case "default_ring_url":
                    SoundPlayer.playRandomSound(true, false);
                    break;
                default:
                    SoundPlayer.getInstance(TimerOnTimeActivity.this).playFile(
                            ringUrl, true, false);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Playback stops and the volume returns to originalVolume before the screen closes;
        // zoomout is the exit animation.
        SoundPlayer.getInstance(TimerOnTimeActivity.this).stopPlayback();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        finish();
        overridePendingTransition(0, R.anim.zoomout);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_on_time);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Keeps the screen on, wakes it and shows the activity above the keyguard, so the alert is
        // visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        initRogerButton();
        isAndroidQOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        // extra_open_alarm forces local playback even on Q and later.
        if (getIntent().getBooleanExtra("extra_open_alarm", false)) {
            isAndroidQOrLater = false;
        }
        if (!isAndroidQOrLater) {
            playRingtoneAndSetVolume();
            SharedInstanceHolder.getSharedInstance().post(new TimerOnTimeEvent());
        } else {
            // 获取音量管理器
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The intent carries the pre-alarm volume; without the extra, 0 is restored when the
            // button is pressed.
            originalVolume = getIntent().getIntExtra("extra_current_volume", 0);
        }
        // Stop the ring played by the service
        if (isAndroidQOrLater) {
            try {
                Intent intent = new Intent(this, TimerOntimeService.class);
                intent.putExtra("extra_stop", true);
                // Any exception from startService is only logged, so the alert screen still stays
                // up.
                startService(intent);
            } catch (Exception e) {
                AppLogger.error(e.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen was launched with prompt_open_floating_window, the flag is stored in
        // prefs as it closes.
        if (getIntent() != null && getIntent().getBooleanExtra("prompt_open_floating_window", false)) {
            PrefsUtils.putBoolean("prompt_open_floating_window", true);
        }
    }
}
