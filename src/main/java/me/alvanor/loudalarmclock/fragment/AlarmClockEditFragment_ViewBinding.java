/*
 * Binds the views of an alarm-edit layout to fields of an AlarmClockEditFragment and sends clicks
 * on three of them to the fragment's onViewClicked. The constructor does every lookup against the
 * given root view and attaches the listeners. unbind later reverses this, but only once: it nulls
 * the fragment's fields and detaches each listener. The clicked views are also kept here so their
 * listeners can still be removed after the fragment's fields are cleared.
 */
package me.alvanor.loudalarmclock.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

import me.alvanor.alarmclock.R;

public class AlarmClockEditFragment_ViewBinding implements Unbinder {
  private AlarmClockEditFragment target;

  private View startStopIvView;

  private View vibrateGroupView;

  private View fadeAlarmVolumeGroupView;

  public AlarmClockEditFragment_ViewBinding(final AlarmClockEditFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the error
    // names the field from the description string, so a layout lacking any of these ids fails at
    // bind time.
    target.mVibrateSwitch = Utils.findRequiredViewAsType(source, R.id.vibrate_switch, "field 'mVibrateSwitch'", Switch.class);
    target.mNapSwitch = Utils.findRequiredViewAsType(source, R.id.nap_switch, "field 'mNapSwitch'", Switch.class);
    target.mWeaPromptSwitch = Utils.findRequiredViewAsType(source, R.id.wea_prompt_switch, "field 'mWeaPromptSwitch'", Switch.class);
    target.mVolumnSk = Utils.findRequiredViewAsType(source, R.id.volumn_sk, "field 'mVolumnSk'", Slider.class);
    view = Utils.findRequiredView(source, R.id.start_stop_iv, "field 'mStartStopIv' and method 'onViewClicked'");
    target.mStartStopIv = Utils.castView(view, R.id.start_stop_iv, "field 'mStartStopIv'", ImageView.class);
    startStopIvView = view;
    // Debouncing ignores repeat clicks until the first is handled. The clicked view is passed on
    // so the one shared handler can tell this image apart from the two groups below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mFadeAlarmVolumeSwitch = Utils.findRequiredViewAsType(source, R.id.fade_alarm_volume_switch, "field 'mFadeAlarmVolumeSwitch'", Switch.class);
    // The two groups get click handling only, with no fragment field.
    view = Utils.findRequiredView(source, R.id.vibrate_group, "method 'onViewClicked'");
    vibrateGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fade_alarm_volume_group, "method 'onViewClicked'");
    fadeAlarmVolumeGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AlarmClockEditFragment target = this.target;
    // A second unbind finds target already null and throws instead of detaching the listeners
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVibrateSwitch = null;
    target.mNapSwitch = null;
    target.mWeaPromptSwitch = null;
    target.mVolumnSk = null;
    target.mStartStopIv = null;
    target.mFadeAlarmVolumeSwitch = null;

    startStopIvView.setOnClickListener(null);
    startStopIvView = null;
    vibrateGroupView.setOnClickListener(null);
    vibrateGroupView = null;
    fadeAlarmVolumeGroupView.setOnClickListener(null);
    fadeAlarmVolumeGroupView = null;
  }
}
