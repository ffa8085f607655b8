/*
 * Binds the views with ButterKnife, shows the time and date at open, registers on the shared event
 * bus and starts LocationTodayService. The service's events drive the rest: a start shows the
 * loading group, a fix starts WeatherFetcher with the lat and lon prefs, and a failure or error
 * shows the permission text. WeatherFetcher answers through WeatherCallback; the weather is saved,
 * then shown on the main thread through mHandler. Tapping the permission text requests location,
 * and any answer starts the service again.
 */
package me.alvanor.loudalarmclock.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import common.logging.core.AppLogger;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.bean.DarkSkyWeather;
import me.alvanor.loudalarmclock.callback.WeatherCallback;
import me.alvanor.loudalarmclock.event.TodayLocationErrorEvent;
import me.alvanor.loudalarmclock.event.TodayLocationEvent;
import me.alvanor.loudalarmclock.event.TodayLocationFailEvent;
import me.alvanor.loudalarmclock.event.TodayLocationStartEvent;
import me.alvanor.loudalarmclock.service.LocationTodayService;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.DateFormatter;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.WeatherFetcher;
import me.alvanor.loudalarmclock.util.WeatherStorage;

/**
 * Shown after an alarm when today's weather is on: time, date, today's forecast for the place
 * LocationTodayService finds, and an inspiration; the ready button and back close it.
 */
public class TodayActivity extends BaseActivity implements WeatherCallback {
    /**
     * Filled by ButterKnife.bind in onCreate, so they are null before it runs and cannot be
     * private.
     */
    @BindView(R.id.time_tv)
    TextView mTimeTv;
    @BindView(R.id.date_tv)
    TextView mDateTv;
    @BindView(R.id.temp_tv)
    TextView mTempTv;
    @BindView(R.id.temp_high_tv)
    TextView mTempHighTv;
    @BindView(R.id.temp_low_tv)
    TextView mTempLowTv;
    @BindView(R.id.current_weather_iv)
    ImageView mCurrentWeatherIv;
    @BindView(R.id.temp_group)
    LinearLayout mTempGroup;
    @BindView(R.id.weather_info_tv)
    TextView mWeatherInfoTv;
    @BindView(R.id.temp_group_background)
    RelativeLayout mTempGroupBackground;
    @BindView(R.id.inspiration_content_tv)
    TextView mInspirationContentTv;
    @BindView(R.id.inspiration_title_tv)
    TextView mInspirationTitleTv;
    @BindView(R.id.inspiration_background)
    LinearLayout mInspirationBackground;
    @BindView(R.id.ready_btn)
    Button mReadyBtn;
    @BindView(R.id.background)
    FrameLayout mBackground;
    @BindView(R.id.permission_tv)
    TextView mPermissionTv;
    @BindView(R.id.loading_group)
    FrameLayout mLoadingGroup;
    @BindView(R.id.action_back)
    ImageView mActionBack;

    /**
     * Bound to the main looper so onSuccess and onError can change views from whatever thread
     * WeatherFetcher calls them on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today);
        // Must run after setContentView and before any bound field is used below.
        ButterKnife.bind(this);
        AppUtils.applyThemeBackground(mBackground, this);

        long now = System.currentTimeMillis();
        mTimeTv.setText(AppUtils.formatAlarmTime(now));
        mDateTv.setText(DateFormatter.formatDayHeader(now));
        mReadyBtn.setOnClickListener(view -> finish());
        mActionBack.setOnClickListener(view -> finish());

        // Registering before the service starts means no event it posts can arrive before this
        // screen listens; onDestroy unregisters.
        SharedInstanceHolder.getSharedInstance().register(this);
        startService(new Intent(this, LocationTodayService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedInstanceHolder.getSharedInstance().unregister(this);
    }

    /**
     * The permission text: asks for the location permission, then locates again.
     */
    @OnClick(R.id.permission_tv)
    public void onViewClicked() {
        // Request code 1 is not checked in onRequestPermissionsResult, which reacts to any result.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts locating again whether or not the permission was granted.
        startService(new Intent(this, LocationTodayService.class));
    }

    @Subscribe
    public void onLocationStart(TodayLocationStartEvent event) {
        // Hides the permission text in case this retry follows an earlier failure.
        mPermissionTv.setVisibility(View.GONE);
        mLoadingGroup.setVisibility(View.VISIBLE);
    }

    /**
     * The service has written the fix to the "lat"/"lon" prefs.
     */
    @Subscribe
    public void onLocated(TodayLocationEvent event) {
        // Both prefs default to null when missing, and that null is passed on to WeatherFetcher.
        WeatherFetcher.fetchWeather(PrefsUtils.getString("lat", null), PrefsUtils.getString("lon", null), this);
    }

    @Subscribe
    public void onLocationFail(TodayLocationFailEvent event) {
        showPermissionText();
    }

    @Subscribe
    public void onLocationError(TodayLocationErrorEvent event) {
        showPermissionText();
    }

    @Override
    public void onSuccess(String weatherInfo) {
        // Parsed and saved on the callback's thread; only the view update is posted to the main
        // thread.
        DarkSkyWeather weather = DarkSkyWeather.fromJson(weatherInfo);
        WeatherStorage.saveWeather(weather, this);
        mHandler.post(() -> showWeather(weather));
    }

    @Override
    public void onError(Exception e) {
        AppLogger.error(e.toString());
        // A fetch error ends the same way as a failed location: the permission text replaces the
        // loading group.
        mHandler.post(this::showPermissionText);
    }

    /**
     * Swaps the loading group for the temperature group; getIdentifier returns 0 when no drawable
     * has the name derived from the icon.
     */
    private void showWeather(DarkSkyWeather weather) {
        mLoadingGroup.setVisibility(View.GONE);
        mTempGroup.setVisibility(View.VISIBLE);
        mTempTv.setText(DarkSkyWeather.formatTemperature(weather.getCurrently().getTemperature()));
        mTempHighTv.setText(getString(R.string.today_temp_high, DarkSkyWeather.formatTemperature(weather.getToday().getTemperatureHigh())));
        mTempLowTv.setText(getString(R.string.today_temp_low, DarkSkyWeather.formatTemperature(weather.getToday().getTemperatureLow())));
        // Dark Sky icon names ("partly-cloudy-day") name the drawables ("weather_partly_cloudy_day").
        mCurrentWeatherIv.setImageResource(getResources().getIdentifier(
                "weather_" + weather.getCurrently().getIcon().replace('-', '_'), "drawable", getPackageName()));
        mWeatherInfoTv.setText(weather.getToday().getSummary());
    }

    /**
     * Leaves the screen where a tap on the permission text can start over.
     */
    private void showPermissionText() {
        mLoadingGroup.setVisibility(View.GONE);
        mTempGroup.setVisibility(View.GONE);
        mPermissionTv.setVisibility(View.VISIBLE);
    }
}
