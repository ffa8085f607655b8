/*
 * Caches a single DarkSkyWeather object as JSON under one preferences key, using Gson and
 * PrefsUtils. Each save overwrites the previous value.
 */
package me.alvanor.loudalarmclock.util;

import android.content.Context;

import com.google.gson.Gson;

import me.alvanor.loudalarmclock.bean.DarkSkyWeather;

public class WeatherStorage {
    public static DarkSkyWeather loadWeather(Context context, String cityName) {
        // A null default separates "never saved" from a stored value, and load returns null in
        // that case.
        String result = PrefsUtils.getString("weather_info", null);
        if (null == result) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(result, DarkSkyWeather.class);
    }

    public static void saveWeather(DarkSkyWeather weather, Context context) {
        Gson gson = new Gson();
        PrefsUtils.putString("weather_info", gson.toJson(weather));
    }
}
