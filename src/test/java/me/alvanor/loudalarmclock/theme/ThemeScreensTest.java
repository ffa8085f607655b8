/*
 * Drives the theme colour and wallpaper screens from the main screen's options menu. Each test
 * starts with MainActivity built and the main looper idled. open() presses a menu item, checks
 * which screen was started and builds that screen from the intent, and openChooser() opens the
 * colour dialog fragment. Clicks go through click(), which idles the looper after each one, so
 * posted work such as fragment transactions finishes before the assertions. Results are read back
 * from preferences, from the GradientDrawable backgrounds of swatches and layouts, from the status
 * bar colour, and from the tint of the main screen's floating button.
 */
package me.alvanor.loudalarmclock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.activities.MainActivity;
import me.alvanor.loudalarmclock.activities.SplashActivity;
import me.alvanor.loudalarmclock.activities.ThemeActivity;
import me.alvanor.loudalarmclock.activities.ThemeManagerActivity;
import me.alvanor.loudalarmclock.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Theme colour and background, driven from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {
    /**
     * Two of the chooser's swatch colours, which swatch() matches by background.
     */
    private static final int INDIGO = 0xFF3F51B5;
    private static final int GREEN = 0xFF4CAF50;
    /**
     * Read from resources in each test, so the assertions follow whatever colorPrimary is defined
     * as.
     */
    private int defaultColor;
    /**
     * Kept so a test can pause and resume the main screen after changing a setting on another
     * screen.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void openMainScreen() {
        defaultColor = RuntimeEnvironment.getApplication().getColor(R.color.colorPrimary);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Lets work the main screen posted during setup finish first.
        idle();
    }

    @Test
    public void chosenColourIsSavedAndRecoloursScreenAndListButton() {
        ThemeManagerActivity themeScreen = open(R.id.action_theme_color, ThemeManagerActivity.class);
        assertEquals(defaultColor, swatchColor(themeScreen));

        ViewGroup chooser = openChooser(themeScreen);
        // Choosing a swatch only marks it; the colour is applied by the "sure" button.
        click(swatch(chooser, INDIGO));
        click(findText(chooser, themeScreen.getString(R.string.sure)));
        idle();

        assertEquals(INDIGO, PrefsUtils.getInt("theme_color", 0));
        assertEquals(INDIGO, swatchColor(themeScreen));
        // The status bar gets a darker shade of the same hue rather than the colour itself.
        assertDarkerShade(INDIGO, themeScreen.getWindow().getStatusBarColor());
        assertEquals(INDIGO, fab().getBackgroundTintList().getDefaultColor());
        // Confirming dismisses the dialog, so no fragment is left under its tag.
        assertNull(themeScreen.getSupportFragmentManager().findFragmentByTag("color_chooser_primary"));
    }

    @Test
    public void savedColourIsAppliedOnNextStart() {
        // Stored before any screen is built, so the splash and main screens both read it when they
        // start.
        PrefsUtils.putInt("theme_color", GREEN);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertDarkerShade(GREEN, splash.getWindow().getStatusBarColor());

        // Moves the main looper 500 ms forward so the splash's delayed start of the main screen
        // runs.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity started = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertDarkerShade(GREEN, started.getWindow().getStatusBarColor());
        FloatingActionButton button = started.findViewById(R.id.create_new_alarm_btn);
        assertEquals(GREEN, button.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void withoutAChoiceTheDefaultColourStays() {
        assertEquals(defaultColor, fab().getBackgroundTintList().getDefaultColor());
        ThemeManagerActivity themeScreen = open(R.id.action_theme_color, ThemeManagerActivity.class);
        ViewGroup chooser = openChooser(themeScreen);
        // Picking a swatch and then cancelling changes nothing.
        click(swatch(chooser, GREEN));
        click(findText(chooser, themeScreen.getString(R.string.cancel)));
        idle();

        // Reads the raw preferences file instead of PrefsUtils.getInt, so even a stored default
        // would fail: the key must be absent.
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("extra_weac_shared_preferences_file", 0).contains("theme_color"));
        assertEquals(defaultColor, swatchColor(themeScreen));
        assertEquals(defaultColor, fab().getBackgroundTintList().getDefaultColor());
        assertNull(themeScreen.getSupportFragmentManager().findFragmentByTag("color_chooser_primary"));
    }

    @Test
    public void chooserPreselectsTheSavedColour() {
        PrefsUtils.putInt("theme_color", GREEN);
        ThemeManagerActivity themeScreen = open(R.id.action_theme_color, ThemeManagerActivity.class);
        assertEquals(GREEN, swatchColor(themeScreen));
        ViewGroup chooser = openChooser(themeScreen);
        // The saved colour's swatch carries a check mark as its text, and the other swatches have
        // empty text.
        assertEquals("\u2713", ((TextView) swatch(chooser, GREEN)).getText().toString());
        assertEquals("", ((TextView) swatch(chooser, INDIGO)).getText().toString());
    }

    @Test
    public void chosenWallpaperIsMarkedSavedAndShownOnOtherScreens() {
        ThemeActivity background = open(R.id.action_background, ThemeActivity.class);
        GridView grid = background.findViewById(R.id.theme_gv);
        // Six wallpapers, with the first one marked while none has been chosen.
        assertEquals(6, grid.getAdapter().getCount());
        assertMarkedOnly(grid, 0);

        // Clicking position 2, the third cell, stores "wallpaper_3" and moves the mark there.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        idle();
        assertEquals("wallpaper_3", PrefsUtils.getString("wallpaper_name", null));
        assertMarkedOnly(grid, 2);

        // Pausing and resuming makes the main screen apply the new wallpaper; the theme screen
        // built afterwards shows the same colour.
        mainController.pause().resume();
        assertEquals(0xFF2E7D32, backgroundColor(main.findViewById(R.id.main_layout)));
        ThemeManagerActivity themeScreen = Robolectric.buildActivity(ThemeManagerActivity.class).setup().get();
        assertEquals(0xFF2E7D32, backgroundColor(themeScreen.findViewById(R.id.background)));
    }

    @Test
    public void withoutAChoiceTheFirstWallpaperIsUsed() {
        // With no saved choice, the main layout shows the first wallpaper's colour.
        assertEquals(0xFF37474F, backgroundColor(main.findViewById(R.id.main_layout)));
    }

    private <T extends Activity> T open(int menuItem, Class<T> screen) {
        // clickMenuItem returns false when the menu has no such item, which fails the test here.
        assertTrue(shadowOf(main).clickMenuItem(menuItem));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private ViewGroup openChooser(FragmentActivity themeScreen) {
        click(themeScreen.findViewById(R.id.primary_theme_group));
        idle();
        // The chooser is found by its fragment tag, once the idle above has run the transaction.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                themeScreen.getSupportFragmentManager().findFragmentByTag("color_chooser_primary");
        assertNotNull(dialog);
        // The dialog's root view, whose child 1 swatch() expects to be the swatch grid.
        return (ViewGroup) dialog.getView();
    }

    private FloatingActionButton fab() {
        return main.findViewById(R.id.create_new_alarm_btn);
    }

    private static int swatchColor(ThemeManagerActivity themeScreen) {
        ImageView swatch = themeScreen.findViewById(R.id.theme_color_iv);
        // The swatch background must be a GradientDrawable; any other drawable type makes the cast
        // throw.
        return ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
    }

    private static int backgroundColor(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    /** The colour's hue, darkened: what the status bar shows for it. */
    private static void assertDarkerShade(int color, int shade) {
        float[] expected = new float[3];
        float[] actual = new float[3];
        Color.colorToHSV(color, expected);
        Color.colorToHSV(shade, actual);
        // The hue must stay within 2 degrees while the value (brightness) drops strictly, which
        // allows for rounding in the darkened colour.
        assertEquals(expected[0], actual[0], 2f);
        assertTrue(actual[2] < expected[2]);
    }

    private static void assertMarkedOnly(GridView grid, int position) {
        // Only laid-out children are checked, and a cell's icon has a drawable exactly when it
        // sits at the given position.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView mark = grid.getChildAt(i).findViewById(R.id.icon);
            assertEquals("cell " + i, i == position, mark.getDrawable() != null);
        }
    }

    /** The colour swatch in the chooser's grid. */
    private static View swatch(ViewGroup chooser, int color) {
        // Returns the first swatch whose background colour equals the argument, or fails the test
        // and names the colour in hex.
        ViewGroup grid = (ViewGroup) chooser.getChildAt(1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View swatch = grid.getChildAt(i);
            if (((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor() == color) {
                return swatch;
            }
        }
        throw new AssertionError("no swatch " + Integer.toHexString(color));
    }

    private static View findText(View view, String text) {
        // Searches depth first for the first TextView whose text equals the string; null when
        // there is none, which click() turns into a failure.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View view) {
        assertNotNull(view);
        view.performClick();
        // Idles after every click so posted work lands before the next step.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
