// Stand-in for NewbieGuide's Builder (com.app.hubert.guide, not served): shows the guide pages
// once per label; the label is remembered in the "NewbieGuide" shared preferences.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    /** Shows the first page unless this label's guide was shown before. */
    public Controller show() {
        Controller controller = new Controller(activity, pages);
        SharedPreferences prefs = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        if (!prefs.getBoolean(label, false)) {
            prefs.edit().putBoolean(label, true).apply();
            controller.showPage(0);
        }
        return controller;
    }
}
