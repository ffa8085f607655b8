// Stand-in for AppLovin's MaxNativeAdListener (AppLovin MAX SDK, never loaded here): native ad
// callbacks; the stand-in's MaxNativeAdLoader calls onNativeAdLoaded and onNativeAdClicked.
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public interface MaxNativeAdListener {

    void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad);

    void onNativeAdLoadFailed(String adUnitId, MaxError error);

    void onNativeAdClicked(MaxAd ad);
}
