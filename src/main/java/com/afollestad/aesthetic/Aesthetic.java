package com.afollestad.aesthetic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * Keeps the theme colors in its own preferences and paints them on the attached activity: each
 * activity attaches in onCreate and is painted again whenever it resumes.
 */
public final class Aesthetic {

    private static Aesthetic instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    private AppCompatActivity attached;

    private Aesthetic(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("aesthetic_colors", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Binds the instance to the activity, before its super.onCreate.
     */
    public static Aesthetic attach(final AppCompatActivity activity) {
        Context appContext = activity.getApplicationContext();
        // The instance is made again only for a different application context, so the saved colors
        // and the pending edits carry over from activity to activity.
        if (instance == null || instance.appContext != appContext) {
            instance = new Aesthetic(appContext);
        }
        final Aesthetic aesthetic = instance;
        aesthetic.attached = activity;
        // Each attach adds one observer. On resume the activity becomes the attached one again and
        // is repainted.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                aesthetic.attached = activity;
                aesthetic.paint(activity);
            } else if (event == Lifecycle.Event.ON_DESTROY && aesthetic.attached == activity) {
                aesthetic.attached = null;
            }
        });
        return aesthetic;
    }

    /**
     * The instance bound to the attached activity.
     */
    public static Aesthetic get() {
        return instance;
    }

    public Aesthetic colorPrimary(int color) {
        editor.putInt("primary_color", color);
        return this;
    }

    public Aesthetic colorAccent(int color) {
        editor.putInt("accent_color", color);
        return this;
    }

    /**
     * The status bar takes the primary color, darkened.
     */
    public Aesthetic colorStatusBarAuto() {
        editor.putBoolean("status_bar_auto", true);
        return this;
    }

    /**
     * Saves the colors set since the last apply and paints the attached activity.
     */
    public void apply() {
        // The edits reach the in-memory preferences at once and the disk later, so the paint below
        // already reads them.
        editor.apply();
        if (attached != null) {
            paint(attached);
        }
    }

    private void paint(AppCompatActivity activity) {
        // Nothing is painted until a primary color has been applied.
        if (!prefs.contains("primary_color")) {
            return;
        }
        int primaryColor = prefs.getInt("primary_color", 0);
        if (prefs.getBoolean("status_bar_auto", false)) {
            float[] hsv = new float[3];
            Color.colorToHSV(primaryColor, hsv);
            // Only the brightness is scaled, e.g. V 1.0 becomes 0.8; hue and saturation stay.
            hsv[2] *= 0.8f;
            activity.getWindow().setStatusBarColor(Color.HSVToColor(hsv));
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(primaryColor));
        }
    }
}
