/*
 * Lazily creates one Otto event Bus on first request and returns that same bus on every later
 * call.
 */
package me.alvanor.loudalarmclock.util;

public class SharedInstanceHolder {
    private static com.squareup.otto.Bus instance;

    public static com.squareup.otto.Bus getSharedInstance() {
        if (instance == null) {
            instance = new com.squareup.otto.Bus();
        }
        return instance;
    }
}
