/*
 * Delivers the outcome of a weather lookup: onSuccess with the result as a string, or onError with
 * the exception that stopped it.
 */
package me.alvanor.loudalarmclock.callback;

public interface WeatherCallback {

    void onSuccess(String weatherInfo);

    void onError(Exception e);
}
