/*
 * Shows a WeatherAlarmFragment in a dialog-style activity that closes with a zoom-out exit
 * animation when back is pressed or when the activity receives a press or a touch outside its
 * window.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.fragment.WeatherAlarmFragment;

public class WeatherAlarmActivity extends SingleFragmentDialogActivity
{
    private void closeWithAnimation()
    {
        finish();
        // Must follow finish(): the zoom-out replaces the default exit animation, and 0 means no
        // enter animation.
        overridePendingTransition(0, R.anim.zoomout);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        closeWithAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction() || event.getAction() == MotionEvent.ACTION_DOWN)
        {
            closeWithAnimation();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected Fragment createFragment()
    {
        return new WeatherAlarmFragment();
    }
}
