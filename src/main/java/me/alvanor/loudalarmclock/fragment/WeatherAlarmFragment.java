/*
 * Registers on the shared event bus and starts LocationService when created. A live fix, a cached
 * latitude/longitude pair or a failure event then arrives by subscription. Either kind of location
 * is passed to WeatherFetcher with this fragment as the callback. A successful reply is parsed,
 * saved and shown. An error or a location failure shows the last saved forecast, or an unavailable
 * message when there is none.
 */
package me.alvanor.loudalarmclock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import common.logging.core.AppLogger;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.bean.DarkSkyWeather;
import me.alvanor.loudalarmclock.callback.WeatherCallback;
import me.alvanor.loudalarmclock.event.LocationFailEvent;
import me.alvanor.loudalarmclock.model.LocationHolder;
import me.alvanor.loudalarmclock.model.StringPair;
import me.alvanor.loudalarmclock.service.LocationService;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.WeatherFetcher;
import me.alvanor.loudalarmclock.util.WeatherStorage;

/**
 * The weather prompt after an alarm: locates the device through LocationService, fetches the
 * forecast, stores it and shows the temperature and summary; a failure shows the stored forecast.
 */
public class WeatherAlarmFragment extends BaseAlarmFragment implements WeatherCallback {

    /**
     * Callback results are posted through this main-looper handler so the TextViews are updated on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private TextView mTempTv;

    private TextView mSummaryTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // fragment's whole life.
        SharedInstanceHolder.getSharedInstance().register(this);
        getActivity().startService(new Intent(getActivity(), LocationService.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fm_weather_alarm, container, false);
        mTempTv = root.findViewById(R.id.weather_temp_tv);
        mSummaryTv = root.findViewById(R.id.weather_summary_tv);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedInstanceHolder.getSharedInstance().unregister(this);
    }

    @Subscribe
    public void onLocation(LocationHolder holder) {
        // Coordinates go to the fetcher as decimal strings, the same form as the cached pair.
        WeatherFetcher.fetchWeather(String.valueOf(holder.location.getLatitude()),
                String.valueOf(holder.location.getLongitude()), this);
    }

    /**
     * The fix cached by an earlier run, posted when no provider works now.
     */
    @Subscribe
    public void onCachedLocation(StringPair latLon) {
        WeatherFetcher.fetchWeather(latLon.first, latLon.second, this);
    }

    @Subscribe
    public void onLocationFail(LocationFailEvent event) {
        // A null default means an empty store yields null, which showWeather turns into the
        // unavailable text.
        showWeather(WeatherStorage.loadWeather(App.getAppContext(), null));
    }

    @Override
    public void onSuccess(String weatherInfo) {
        DarkSkyWeather weather = DarkSkyWeather.fromJson(weatherInfo);
        // Saving every successful forecast gives the failure paths something to show later.
        WeatherStorage.saveWeather(weather, App.getAppContext());
        mHandler.post(() -> showWeather(weather));
    }

    @Override
    public void onError(Exception e) {
        AppLogger.error(e.toString());
        mHandler.post(() -> showWeather(WeatherStorage.loadWeather(App.getAppContext(), null)));
    }

    private void showWeather(DarkSkyWeather weather) {
        // With no forecast, only the summary changes and the temperature view keeps its text.
        if (weather == null) {
            mSummaryTv.setText(R.string.weather_unavailable);
            return;
        }
        mTempTv.setText(DarkSkyWeather.formatTemperature(weather.getCurrently().getTemperature()));
        mSummaryTv.setText(weather.getCurrently().getSummary());
    }
}
