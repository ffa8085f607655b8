package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * A single-fragment screen shown as a dialog (the manifest gives it DialogTheme); touches outside
 * the window reach onTouchEvent.
 */
public abstract class SingleFragmentDialogActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this flag, a touch outside the window arrives as ACTION_OUTSIDE.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }
}
