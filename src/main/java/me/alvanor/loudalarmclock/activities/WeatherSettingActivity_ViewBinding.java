/*
 * Connects a WeatherSettingActivity to its layout. Four required views are assigned to the
 * activity's fields. The Fahrenheit and today's weather rows get click listeners that pass the
 * clicked view to onViewClicked, which tells the rows apart by id. unbind clears the fields and
 * both listeners and may run only once.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.alvanor.alarmclock.R;

public class WeatherSettingActivity_ViewBinding implements Unbinder {
  private WeatherSettingActivity target;

  /**
   * The row views are kept only so unbind can detach their listeners; the activity has no field
   * for them.
   */
  private View viewFahrenheit;

  private View viewTodayWeather;

  public WeatherSettingActivity_ViewBinding(final WeatherSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mActionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'mActionBack'", ImageView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", LinearLayout.class);
    target.mFahrenheitSwitch = Utils.findRequiredViewAsType(source, R.id.fahrenheit_switch, "field 'mFahrenheitSwitch'", Switch.class);
    target.mTodayWeatherSwitch = Utils.findRequiredViewAsType(source, R.id.today_weather_switch, "field 'mTodayWeatherSwitch'", Switch.class);
    // The row is found as a plain view because only its click matters; a missing id fails with the
    // quoted method description.
    view = Utils.findRequiredView(source, R.id.fahrenheit, "method 'onViewClicked'");
    viewFahrenheit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_weather, "method 'onViewClicked'");
    viewTodayWeather = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    WeatherSettingActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBack = null;
    target.mBackground = null;
    target.mFahrenheitSwitch = null;
    target.mTodayWeatherSwitch = null;

    viewFahrenheit.setOnClickListener(null);
    viewFahrenheit = null;
    viewTodayWeather.setOnClickListener(null);
    viewTodayWeather = null;
  }
}
