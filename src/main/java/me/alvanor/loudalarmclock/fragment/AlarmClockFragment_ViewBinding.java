/*
 * Finds the alarm list screen's create button, test-alarm image and next-alarm text in the given
 * root view, stores them on an AlarmClockFragment, and forwards debounced clicks on the create
 * button to the fragment's parameterless onViewClicked. unbind works only once after construction,
 * clearing the three fields and the one listener.
 */
package me.alvanor.loudalarmclock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.alvanor.alarmclock.R;

public class AlarmClockFragment_ViewBinding implements Unbinder {
  private AlarmClockFragment target;

  private View createNewAlarmBtnView;

  public AlarmClockFragment_ViewBinding(final AlarmClockFragment target, View source) {
    this.target = target;

    View view;
    // The button is both stored and clickable, so one lookup serves both the cast and the
    // listener; a missing id throws with this description.
    view = Utils.findRequiredView(source, R.id.create_new_alarm_btn, "field 'mCreateNewAlarmBtn' and method 'onViewClicked'");
    target.mCreateNewAlarmBtn = Utils.castView(view, R.id.create_new_alarm_btn, "field 'mCreateNewAlarmBtn'", FloatingActionButton.class);
    createNewAlarmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    // The test-alarm image is only stored as a field; no listener is attached to it here.
    target.mActionTestAlarm = Utils.findRequiredViewAsType(source, R.id.action_test_alarm, "field 'mActionTestAlarm'", ImageView.class);
    target.mNextAlarmMsgTv = Utils.findRequiredViewAsType(source, R.id.next_alarm_msg_tv, "field 'mNextAlarmMsgTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AlarmClockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCreateNewAlarmBtn = null;
    target.mActionTestAlarm = null;
    target.mNextAlarmMsgTv = null;

    createNewAlarmBtnView.setOnClickListener(null);
    createNewAlarmBtnView = null;
  }
}
