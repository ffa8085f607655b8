// Stand-in for rey's material Slider (com.rey.material:material, served 1.3.1 not used): a
// framework SeekBar over the value range set by setValueRange (0..android:max until then); value
// changes, by the user or by setValue, go to an OnPositionChangeListener.
package com.rey.material.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar {

    public interface OnPositionChangeListener {
        void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
    }

    private OnPositionChangeListener listener;
    private int minValue;
    /** The value last reported to the listener. */
    private int value;
    private boolean settingRange;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        value = getProgress();
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!settingRange) {
                    report(fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // only the value changes are reported
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // only the value changes are reported
            }
        });
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the range; the current value is kept, brought within the range (one change reported). */
    public void setValueRange(int min, int max, boolean animation) {
        int current = getValue();
        settingRange = true;
        minValue = min;
        setMax(max - min);
        setValue(current, animation);
        settingRange = false;
        report(false);
    }

    /** Moves the slider to the value, rounded and kept within the range. */
    public void setValue(float value, boolean animation) {
        int newProgress = Math.round(value) - minValue;
        if (Build.VERSION.SDK_INT >= 24) {
            setProgress(newProgress, animation);
        } else {
            setProgress(newProgress);
        }
    }

    public int getValue() {
        return getProgress() + minValue;
    }

    private void report(boolean fromUser) {
        int oldValue = value;
        value = getValue();
        if (listener != null && oldValue != value) {
            listener.onPositionChanged(this, fromUser, position(oldValue), position(value), oldValue, value);
        }
    }

    private float position(int atValue) {
        return getMax() == 0 ? 0 : (float) (atValue - minValue) / getMax();
    }
}
