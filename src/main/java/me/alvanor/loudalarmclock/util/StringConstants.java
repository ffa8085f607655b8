/*
 * Returns the banner ad unit id, the native ad unit id and the SDK key, each choosing one of two
 * strings on every call based on App.getUseKakuAd().
 */
package me.alvanor.loudalarmclock.util;

import me.alvanor.loudalarmclock.App;

public class StringConstants {
    public static String getBannerAdUnitId() {
        return App.getUseKakuAd() ? "YOUR_KEY_ONE_ALT" : "YOUR_KEY_ONE";
    }

    public static String getNativeAdUnitId() {
        return App.getUseKakuAd() ?  "YOUR_KEY_TWO_ALT" : "YOUR_KEY_TWO";
    }

    public static String getSdkKey() {
        return App.getUseKakuAd() ? "YOUR_KEY_THREE_ALT" : "YOUR_KEY_THREE";
    }
}
