package me.alvanor.loudalarmclock.bean;

import com.google.gson.Gson;

import java.util.List;

import me.alvanor.loudalarmclock.util.PrefsUtils;

/**
 * The parts of a Dark Sky forecast the weather screens show; temperatures are in Fahrenheit.
 */
public class DarkSkyWeather {

    /**
     * Gson fills fields by name, so these names must match the answer's keys.
     */
    private Currently currently;

    private Daily daily;

    /**
     * Reads a forecast answer. An error answer ({"code", "error"}) holds no current reading and
     * throws, so a WeatherFetcher callback calling this reports it through onError.
     */
    public static DarkSkyWeather fromJson(String json) {
        DarkSkyWeather weather = new Gson().fromJson(json, DarkSkyWeather.class);
        // Gson leaves a key that is absent from the answer as null. Throwing here stops a forecast
        // without a current reading from getting any further.
        if (weather == null || weather.currently == null) {
            throw new IllegalStateException("no forecast: " + json);
        }
        return weather;
    }

    public Currently getCurrently() {
        return currently;
    }

    /**
     * Today's entry of the daily forecast.
     */
    public DataPoint getToday() {
        // Throws when the answer had no daily block or an empty data list.
        return daily.data.get(0);
    }

    /**
     * A Fahrenheit temperature as the user reads it: °F or °C by the "display_fahrenheit" setting.
     */
    public static String formatTemperature(double fahrenheit) {
        if (PrefsUtils.getBoolean("display_fahrenheit", true)) {
            return Math.round(fahrenheit) + "°F";
        }
        // Rounds after converting. 50°F gives (50 - 32) * 5 / 9 = 10, shown as "10°C". 33°F gives
        // 0.56, shown as "1°C".
        return Math.round((fahrenheit - 32) * 5 / 9) + "°C";
    }

    public static class Currently {
        private double temperature;
        private String summary;
        private String icon;

        public double getTemperature() {
            return temperature;
        }

        public String getSummary() {
            return summary;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class Daily {
        private List<DataPoint> data;
    }

    public static class DataPoint {
        private double temperatureHigh;
        private double temperatureLow;
        private String summary;

        public double getTemperatureHigh() {
            return temperatureHigh;
        }

        public double getTemperatureLow() {
            return temperatureLow;
        }

        public String getSummary() {
            return summary;
        }
    }
}
