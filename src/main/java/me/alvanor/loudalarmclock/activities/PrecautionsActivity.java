/*
 * A tips screen with three buttons: one opens the maker's auto-start settings and keeps this
 * screen open, one stores the precautions_no_tip flag and closes, and one only closes.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;
import android.view.View;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.util.AutoStartHelper;
import me.alvanor.loudalarmclock.util.PrefsUtils;

/**
 * Tips that keep alarms ringing on phones that stop background apps, with a way to the maker's
 * auto-start settings.
 */
public class PrecautionsActivity extends BaseActivitySimple implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precautions);
        findViewById(R.id.auto_start_btn).setOnClickListener(this);
        findViewById(R.id.no_tip_btn).setOnClickListener(this);
        findViewById(R.id.got_it_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.auto_start_btn) {
            AutoStartHelper.openAutoStartSettings(this);
            // Returns without finish, so the tips are still there when the user comes back from
            // the settings.
            return;
        }
        if (view.getId() == R.id.no_tip_btn) {
            PrefsUtils.putBoolean("precautions_no_tip", true);
        }
        finish();
    }
}
