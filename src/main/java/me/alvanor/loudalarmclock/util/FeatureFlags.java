/*
 * Compile-time constants that switch the rating flow on and the purchase skip off.
 */
package me.alvanor.loudalarmclock.util;

import android.content.Context;

/**
 * Build-time switches for optional flows.
 */
public class FeatureFlags {

    private static final boolean RATING_ENABLED = true;
    private static final boolean SKIP_PURCHASE = false;

    public static boolean isRatingEnabled() {
        return RATING_ENABLED;
    }

    public static boolean shouldSkipPurchase(Context context) {
        return SKIP_PURCHASE;
    }
}
