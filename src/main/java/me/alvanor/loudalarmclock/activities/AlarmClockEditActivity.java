package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import me.alvanor.loudalarmclock.fragment.AlarmClockEditFragment;

/**
 * The alarm editor. With an "alarm_clock" extra it edits that alarm, without one it makes a new
 * alarm; the result carries the alarm back under the same key.
 */
public class AlarmClockEditActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        // SingleFragmentActivity calls this only when its container is empty.
        return new AlarmClockEditFragment();
    }
}
