package me.alvanor.loudalarmclock.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.ToastUtils;

/**
 * Asks for the "display over other apps" permission the ringing screen needs, opening the system
 * page for it, or stops asking for good.
 */
public class OpenFloatingWindowActivity extends BaseActivitySimple implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_floating_window);
        // Asked before any alarm rang (after saving one) rather than after a ring that could not
        // show its screen.
        if (getIntent().getBooleanExtra("extra_change_title", false)) {
            ((TextView) findViewById(R.id.floating_window_title)).setText(R.string.open_floating_window_title2);
        }
        findViewById(R.id.open_floating_window_btn).setOnClickListener(this);
        findViewById(R.id.never_prompt_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.open_floating_window_btn) {
            try {
                // The package URI opens this app's own entry on the overlay page.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            } catch (Exception e) {
                ToastUtils.showShort(R.string.can_not_open_settings);
            }
        } else {
            // After this choice MainActivity no longer opens this prompt.
            PrefsUtils.putBoolean("never_prompt_open_floating_window", true);
        }
        // Either button closes the prompt.
        finish();
    }
}
