/*
 * Fetches a forecast for a latitude and longitude on a newly started thread and passes the raw
 * response body text to the callback, or any exception to onError. One OkHttpClient is created
 * lazily and reused by later calls.
 */
package me.alvanor.loudalarmclock.util;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import me.alvanor.loudalarmclock.callback.WeatherCallback;

import java.util.concurrent.TimeUnit;

/**
 * Makes a network call to fetch forecast results from the Dark Sky service
 */
public class WeatherFetcher {

    private static OkHttpClient httpClient;

    public static void fetchWeather(String latitude, String longitude, final WeatherCallback weatherCallback) {
        (new Thread(() -> {
            try {
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                }
                httpClient.setConnectTimeout(6000, TimeUnit.MILLISECONDS);
                httpClient.setReadTimeout(6000, TimeUnit.MILLISECONDS);
                httpClient.setWriteTimeout(6000, TimeUnit.MILLISECONDS);
                Request.Builder builder = new Request.Builder();
                // The URL is a base string read from preferences followed by "latitude,longitude";
                // for example, "52.1" and "4.3" append "52.1,4.3".
                builder.url(PrefsUtils.getString("weather_url_base", "https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/") + latitude
                        + "," + longitude);
                // execute() blocks this worker thread and does not throw for HTTP error statuses,
                // so those bodies also reach onSuccess. Both callbacks run on this thread, not on
                // the main thread.
                final String weatherResponse = httpClient.newCall(builder.build())
                        .execute().body().string();
                if (weatherCallback != null) {
                    weatherCallback.onSuccess(weatherResponse);
                }
            } catch (Exception ex) {
                if (weatherCallback != null) {
                    weatherCallback.onError(ex);
                }
            }
        })).start();
    }
}
