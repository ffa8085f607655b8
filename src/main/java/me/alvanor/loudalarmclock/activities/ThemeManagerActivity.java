/*
 * Lets the user pick the app's theme color. A swatch shows the color stored under theme_color;
 * tapping the primary theme group opens a ColorChooserDialog preselected with that color. A
 * selection is saved to prefs, redrawn in the swatch, applied through Aesthetic as both primary
 * and accent color, and posted as a ValueHolder on the shared instance so other listeners can
 * react. ButterKnife fills the view fields in onCreate, and that must happen before
 * updateThemeColor reads the swatch.
 */
package me.alvanor.loudalarmclock.activities;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.aesthetic.Aesthetic;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.model.ValueHolder;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.PrefsUtils;

public class ThemeManagerActivity extends BaseActivity implements ColorChooserDialog.ColorCallback {

    @BindView(R.id.theme_color_iv)
    ImageView mThemeColorIv;
    @BindView(R.id.action_back)
    ImageView mActionBack;
    @BindView(R.id.background)
    LinearLayout mBackground;

    private void updateThemeColor() {
        // The swatch's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable background = (GradientDrawable) mThemeColorIv.getBackground();
        // Reads the color back from prefs rather than taking a parameter, so callers must save the
        // color first.
        background.setColor(PrefsUtils.getInt("theme_color", getResources().getColor(R.color.colorPrimary)));
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, int selectedColor) {
        // Saved before updateThemeColor, which reads the stored value to redraw the swatch.
        PrefsUtils.putInt("theme_color", selectedColor);
        updateThemeColor();
        // Apply the selected theme color
        Aesthetic aesthetic = Aesthetic.get();
        aesthetic.colorPrimary(selectedColor);
        aesthetic.colorAccent(selectedColor);
        aesthetic.colorStatusBarAuto();
        aesthetic.apply();
        // Wraps the chosen color in a ValueHolder so subscribers of the shared instance receive
        // the new value.
        SharedInstanceHolder.getSharedInstance().post(new ValueHolder(selectedColor));
    }


    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_manager_dark);
        ButterKnife.bind(this);
        AppUtils.applyThemeBackground(mBackground, this);
        mActionBack.setOnClickListener(view -> finish());
        updateThemeColor();
        setTheme(R.style.DarkTheme);
    }

    @OnClick(R.id.primary_theme_group)
    public void onViewClicked() {
        // accentMode(false) offers primary colors; custom hex input is allowed without alpha, and
        // the palette comes from R.array.primary_colors with no sub-color arrays.
        new ColorChooserDialog.Builder(this, R.string.theme_color)
                .accentMode(false)
                .allowUserColorInput(true)
                .allowUserColorInputAlpha(false)
                .dynamicButtonColor(true)
                .titleSub(R.string.colors)
                .doneButton(R.string.sure)
                .cancelButton(R.string.cancel)
                .backButton(R.string.back)
                .customButton(R.string.custom_define)
                .presetsButton(R.string.back)
                // preselect the current theme color
                .preselect(PrefsUtils.getInt("theme_color", getResources().getColor(R.color.colorPrimary)))
                .customColors(R.array.primary_colors, null)
                .show();
    }
}
