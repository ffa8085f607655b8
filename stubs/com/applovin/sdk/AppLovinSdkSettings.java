// Stand-in for AppLovin's AppLovinSdkSettings (AppLovin MAX SDK, never loaded here: it calls ad
// servers). The stand-in has no settings to tune; the context is taken as the SDK takes it.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {

    public AppLovinSdkSettings(Context context) {
    }
}
