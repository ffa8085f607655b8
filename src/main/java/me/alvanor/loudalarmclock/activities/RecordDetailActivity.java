package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import me.alvanor.loudalarmclock.fragment.RecordDetailFragment;

/**
 * Dialog host of a recording's details (extras "ring_name", "ring_url").
 */
public class RecordDetailActivity extends SingleFragmentDialogActivity {

    @Override
    protected Fragment createFragment() {
        // SingleFragmentActivity calls this only when its container is empty.
        return new RecordDetailFragment();
    }
}
