// Stand-in for AppLovin's MaxAdView (AppLovin MAX SDK, never loaded here: it calls ad servers): a
// banner whose load shows a plain "Ad" placeholder and reports it through the listener, posted on
// the main thread as a real load answers later.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Never fails and never refreshes, unlike the SDK's banner, which can call onAdLoadFailed
        // and reloads itself.
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            final MaxAd ad = () -> adUnitId;
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.DKGRAY);
            placeholder.setBackgroundColor(Color.LTGRAY);
            placeholder.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            });
            removeAllViews();
            addView(placeholder, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    /** Removes the placeholder and drops a load still pending. */
    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
