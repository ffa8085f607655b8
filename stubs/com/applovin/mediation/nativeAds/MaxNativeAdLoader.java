// Stand-in for AppLovin's MaxNativeAdLoader (AppLovin MAX SDK, never loaded here: it calls ad
// servers): a load fills the given view with a plain placeholder ad and reports it through the
// listeners, posted on the main thread as a real load answers later.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<MaxAd, MaxNativeAdView> loadedAds = new HashMap<>();
    private MaxNativeAdListener nativeAdListener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, AppLovinSdk sdk, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        nativeAdListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd(final MaxNativeAdView adView) {
        handler.post(() -> {
            final MaxAd ad = () -> adUnitId;
            adView.showPlaceholder(v -> {
                if (nativeAdListener != null) {
                    nativeAdListener.onNativeAdClicked(ad);
                }
            });
            loadedAds.put(ad, adView);
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdLoaded(adView, ad);
            }
            // Reported right after the load here; the SDK reports revenue when the ad's impression
            // is counted.
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    /** Releases a loaded ad: its view no longer shows it. */
    public void destroy(MaxAd ad) {
        MaxNativeAdView adView = loadedAds.remove(ad);
        if (adView != null) {
            adView.removeAllViews();
        }
    }
}
