// Stand-in for rey's material Switch (com.rey.material:material; the served 1.3.1 lacks
// setThumbColors/setTrackColors): a click toggles it, setChecked reports a change to the
// listener, drawn by an appcompat SwitchCompat inside.
package com.rey.material.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

public class Switch extends FrameLayout implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean checked);
    }

    private final SwitchCompat knob;
    private OnCheckedChangeListener listener;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        knob = new SwitchCompat(context);
        knob.setClickable(false);
        knob.setFocusable(false);
        addView(knob, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (knob.isChecked() != checked) {
            knob.setChecked(checked);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return knob.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    /** The thumb takes this colour while checked, grey while not. */
    public void setThumbColors(int color) {
        knob.setThumbTintList(checkedColors(color, 0xFFECECEC));
    }

    /** The track takes this colour, half transparent, while checked. */
    public void setTrackColors(int color) {
        knob.setTrackTintList(checkedColors((color & 0x00FFFFFF) | 0x80000000, 0x42000000));
    }

    private static ColorStateList checkedColors(int checked, int unchecked) {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checked, unchecked});
    }
}
