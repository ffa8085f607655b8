/*
 * Connects a TodayActivity to the views of its layout. The constructor looks up each required view
 * in the source view, casts it to the field's widget type and assigns it to the activity. It also
 * makes a click on the permission text call the activity's onViewClicked. unbind undoes this by
 * nulling every assigned field and removing that click listener, and it may run only once.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.alvanor.alarmclock.R;

public class TodayActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private TodayActivity target;

  /**
   * Kept only so unbind can remove the click listener attached to the permission view.
   */
  private View viewPermissionTv;

  /**
   * Each lookup fails with the quoted field description if the source has no view with that id or
   * the view has another type, so the layout must contain all seventeen views.
   */
  public TodayActivity_ViewBinding(final TodayActivity target, View source) {
    this.target = target;

    View view;
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'mDateTv'", TextView.class);
    target.mTempTv = Utils.findRequiredViewAsType(source, R.id.temp_tv, "field 'mTempTv'", TextView.class);
    target.mTempHighTv = Utils.findRequiredViewAsType(source, R.id.temp_high_tv, "field 'mTempHighTv'", TextView.class);
    target.mTempLowTv = Utils.findRequiredViewAsType(source, R.id.temp_low_tv, "field 'mTempLowTv'", TextView.class);
    target.mCurrentWeatherIv = Utils.findRequiredViewAsType(source, R.id.current_weather_iv, "field 'mCurrentWeatherIv'", ImageView.class);
    target.mTempGroup = Utils.findRequiredViewAsType(source, R.id.temp_group, "field 'mTempGroup'", LinearLayout.class);
    target.mWeatherInfoTv = Utils.findRequiredViewAsType(source, R.id.weather_info_tv, "field 'mWeatherInfoTv'", TextView.class);
    target.mTempGroupBackground = Utils.findRequiredViewAsType(source, R.id.temp_group_background, "field 'mTempGroupBackground'", RelativeLayout.class);
    target.mInspirationContentTv = Utils.findRequiredViewAsType(source, R.id.inspiration_content_tv, "field 'mInspirationContentTv'", TextView.class);
    target.mInspirationTitleTv = Utils.findRequiredViewAsType(source, R.id.inspiration_title_tv, "field 'mInspirationTitleTv'", TextView.class);
    target.mInspirationBackground = Utils.findRequiredViewAsType(source, R.id.inspiration_background, "field 'mInspirationBackground'", LinearLayout.class);
    target.mReadyBtn = Utils.findRequiredViewAsType(source, R.id.ready_btn, "field 'mReadyBtn'", Button.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", FrameLayout.class);
    // The permission view is first looked up untyped because it serves both as a field and as a
    // click source; the cast to TextView is a separate step.
    view = Utils.findRequiredView(source, R.id.permission_tv, "field 'mPermissionTv' and method 'onViewClicked'");
    target.mPermissionTv = Utils.castView(view, R.id.permission_tv, "field 'mPermissionTv'", TextView.class);
    viewPermissionTv = view;
    // The debouncing listener ignores further clicks until the main thread's next posted task
    // runs, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.mLoadingGroup = Utils.findRequiredViewAsType(source, R.id.loading_group, "field 'mLoadingGroup'", FrameLayout.class);
    target.mActionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'mActionBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    TodayActivity target = this.target;
    // A second unbind call fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeTv = null;
    target.mDateTv = null;
    target.mTempTv = null;
    target.mTempHighTv = null;
    target.mTempLowTv = null;
    target.mCurrentWeatherIv = null;
    target.mTempGroup = null;
    target.mWeatherInfoTv = null;
    target.mTempGroupBackground = null;
    target.mInspirationContentTv = null;
    target.mInspirationTitleTv = null;
    target.mInspirationBackground = null;
    target.mReadyBtn = null;
    target.mBackground = null;
    target.mPermissionTv = null;
    target.mLoadingGroup = null;
    target.mActionBack = null;

    // Clearing the listener removes the view's reference to the anonymous listener, which holds
    // the activity.
    viewPermissionTv.setOnClickListener(null);
    viewPermissionTv = null;
  }
}
