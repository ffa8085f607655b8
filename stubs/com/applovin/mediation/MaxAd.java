// Stand-in for AppLovin's MaxAd (AppLovin MAX SDK, never loaded here): a loaded placeholder ad.
package com.applovin.mediation;

/**
 * Only the unit id here; the SDK's MaxAd also reports format, network and revenue.
 */
public interface MaxAd {

    String getAdUnitId();
}
