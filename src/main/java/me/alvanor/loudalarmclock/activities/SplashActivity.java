/*
 * Shows a splash screen, applies the saved theme color through Aesthetic and counts app launches,
 * then after 500 ms opens MainActivity and finishes itself. If the activity is not the task root
 * and was started as a launcher MAIN intent, it finishes at once, so tapping the launcher icon
 * returns to the running task instead of stacking another splash. The back key is ignored so the
 * delayed launch cannot be cut short.
 */
package me.alvanor.loudalarmclock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.afollestad.aesthetic.Aesthetic;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.PrefsUtils;

public class SplashActivity extends BaseActivity {

    private void scheduleSplash() {
        prepareSplash();
        // The no-argument Handler binds to the current thread's Looper, so launchMain runs on the
        // UI thread after the delay.
        new Handler().postDelayed(() -> launchMain(), 500L);
    }

    private void prepareSplash() {

    }

    private void launchMain() {
        AppUtils.startActivity(this, MainActivity.class);
        overridePendingTransition(0, android.R.anim.fade_out);
        // Finishing removes the splash from the back stack, so going back from MainActivity does
        // not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // 禁掉返回键
    }


    /**
     * 记录打开应用次数
     */
    private void recordAppUsage() {
        // Once the give_reputation_dialog_appeared flag is true, neither the start time nor the
        // use count changes again.
        if (!PrefsUtils.getBoolean("give_reputation_dialog_appeared", false)) {
            // The start time is written only while it still holds the default 0: first launch
            // stores now with count 1, second keeps that time and sets count 2.
            if (0 == PrefsUtils.getLong("app_start_time", 0)) {
                PrefsUtils.putLong("app_start_time", System.currentTimeMillis());
            }
            PrefsUtils.putInt("app_used_times", PrefsUtils.getInt("app_used_times", 0) + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        overridePendingTransition(R.anim.zoomin, 0);
        setContentView(R.layout.activity_splash_dark);
        AppUtils.setupWindow(this);
        scheduleSplash();
        recordAppUsage();
        // Falls back to the colorPrimary resource when no theme color has been saved.
        int primaryColor = PrefsUtils.getInt("theme_color", getResources().getColor(R.color.colorPrimary));
        // Apply the saved theme color
        Aesthetic aesthetic = Aesthetic.get();
        aesthetic.colorPrimary(primaryColor);
        aesthetic.colorAccent(primaryColor);
        aesthetic.colorStatusBarAuto();
        aesthetic.apply();
    }
}
