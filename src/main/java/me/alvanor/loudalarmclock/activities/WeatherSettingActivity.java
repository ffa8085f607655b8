/*
 * Screen with two weather switches, Fahrenheit display and today's weather, each mirroring a
 * boolean preference that defaults to true. Each switch is loaded from its preference before its
 * change listener is attached, so loading does not write the value back. After that, every change
 * is saved by the switch's listener, whether it comes from the switch itself or from tapping its
 * row.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.PrefsUtils;

public class WeatherSettingActivity extends BaseActivity
{
    @BindView(R.id.action_back)
    ImageView mActionBack;
    @BindView(R.id.background)
    LinearLayout mBackground;
    @BindView(R.id.fahrenheit_switch)
    Switch mFahrenheitSwitch;
    @BindView(R.id.today_weather_switch)
    Switch mTodayWeatherSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_setting_dark);
        ButterKnife.bind(this);
        AppUtils.applyThemeBackground(mBackground, this);

        mActionBack.setOnClickListener(view -> finish());

        mFahrenheitSwitch.setChecked(PrefsUtils.getBoolean("display_fahrenheit", true));
        mFahrenheitSwitch.setOnCheckedChangeListener((view, isChecked) -> PrefsUtils.putBoolean("display_fahrenheit", isChecked));

        // The key is spelled 'tadays_weather'; any other code reading this setting must use
        // exactly this spelling.
        mTodayWeatherSwitch.setChecked(PrefsUtils.getBoolean("tadays_weather", true));
        mTodayWeatherSwitch.setOnCheckedChangeListener((view, isChecked) -> PrefsUtils.putBoolean("tadays_weather", isChecked));
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @OnClick({R.id.fahrenheit, R.id.today_weather})
    public void onViewClicked(View view)
    {
        // Tapping a row only flips its switch, and that switch's change listener then stores the
        // new value, so no preference is written here. Ids other than the two rows are ignored.
        switch (view.getId())
        {
            case R.id.fahrenheit:
                mFahrenheitSwitch.setChecked(!mFahrenheitSwitch.isChecked());
                break;
            case R.id.today_weather:
                mTodayWeatherSwitch.setChecked(!mTodayWeatherSwitch.isChecked());
                break;
        }
    }
}
