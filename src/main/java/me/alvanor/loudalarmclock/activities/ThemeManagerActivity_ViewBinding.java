/*
 * Binds ThemeManagerActivity's views the way ButterKnife does: the constructor looks up three
 * views in source, stores them in the activity's fields and routes clicks on primary_theme_group
 * to onViewClicked. unbind undoes all of it once.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.alvanor.alarmclock.R;

public class ThemeManagerActivity_ViewBinding implements Unbinder {
    private ThemeManagerActivity target;

    private View sourceView;

    public ThemeManagerActivity_ViewBinding(final ThemeManagerActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has the wrong type; the
        // description string names the field in that error.
        target.mThemeColorIv = Utils.findRequiredViewAsType(source, R.id.theme_color_iv, "field 'mThemeColorIv'", ImageView.class);
        target.mActionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'mActionBack'", ImageView.class);
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.primary_theme_group, "method 'onViewClicked'");
        sourceView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so the color dialog is not opened
        // twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });

    }

    @Override
    public void unbind() {
        ThemeManagerActivity target = this.target;
        // A null target means unbind already ran, so a second call fails fast instead of silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mThemeColorIv = null;
        target.mActionBack = null;
        target.mBackground = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
