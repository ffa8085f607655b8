package me.alvanor.loudalarmclock.util;

import c.h.b.v;

import me.alvanor.loudalarmclock.callback.WeatherCallback;

import java.util.concurrent.TimeUnit;

/**
 * Makes a network call to fetch forecast results from the Dark Sky service
 */
public class WeatherFetcher {

    private static c.h.b.t httpClient;

    /**
     * Runs on a new background thread, so both callbacks are invoked off the main thread. Latitude
     * and longitude are appended to the URL as given.
     */
    public static void fetchWeather(String latitude, String longitude, final WeatherCallback weatherCallback) {
        (new Thread(() -> {
            try {
                if (httpClient == null) {
                    httpClient = new c.h.b.t();
                }
                // Each of the three timeouts is 6000 ms, so a stalled request fails within a
                // bounded time.
                httpClient.C(6000, TimeUnit.MILLISECONDS);
                httpClient.B(6000, TimeUnit.MILLISECONDS);
                httpClient.D(6000, TimeUnit.MILLISECONDS);
                v.b_2 builder = new v.b_2();
                builder.l("https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/" + latitude
                        + "," + longitude);
                final String wheatherResponse = httpClient.z(builder.g())
                        .b().k().G();
                if (weatherCallback != null) {
                    weatherCallback.onSuccess(wheatherResponse);
                }
            } catch (Exception ex) {
                if (weatherCallback != null) {
                    weatherCallback.onFailure(ex);
                }
            }
        })).start();
    }
}
