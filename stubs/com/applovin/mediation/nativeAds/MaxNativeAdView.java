// Stand-in for AppLovin's MaxNativeAdView (AppLovin MAX SDK, never loaded here): inflates the
// binder's layout; a load through the stand-in's MaxNativeAdLoader fills the bound views with a
// plain placeholder ad.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {

    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResId, this, true);
    }

    /** Fills the bound views with the placeholder ad; a click on the ad goes to onClick. */
    void showPlaceholder(View.OnClickListener onClick) {
        setText(binder.titleTextViewId, "Ad");
        setText(binder.bodyTextViewId, "Placeholder ad");
        setText(binder.callToActionButtonId, "Open");
        ImageView icon = findViewById(binder.iconImageViewId);
        if (icon != null) {
            icon.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
        View media = findViewById(binder.mediaContentViewGroupId);
        if (media != null) {
            media.setBackgroundColor(Color.LTGRAY);
        }
        View callToAction = findViewById(binder.callToActionButtonId);
        if (callToAction != null) {
            callToAction.setOnClickListener(onClick);
        }
        setOnClickListener(onClick);
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
