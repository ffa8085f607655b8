// Stand-in for AppLovin's MaxAdRevenueListener (AppLovin MAX SDK, never loaded here): told when a
// placeholder native ad has been shown.
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
