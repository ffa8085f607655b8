package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import me.alvanor.loudalarmclock.fragment.RecordOperateFragment;

/**
 * Dialog host of a recording's operations; the fragment returns the chosen "type".
 */
public class RecordOperateActivity extends SingleFragmentDialogActivity {

    @Override
    protected Fragment createFragment() {
        // SingleFragmentActivity calls this only when its container is empty.
        return new RecordOperateFragment();
    }
}
