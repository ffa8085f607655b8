/*
 * Drives two prompt screens under Robolectric: the precautions screen, whose auto-start button
 * opens a settings page picked by the build's manufacturer, and the overlay-permission prompt,
 * whose title depends on an intent extra. Each test builds a screen, presses a button through
 * click(), and then reads either the intent the screen started or the preference it wrote. The
 * last test turns on activity checking, so a start that no activity resolves fails as on a device.
 * That case drives the overlay prompt to a toast, and the precautions screen to a toast and then
 * to the general settings page once one is registered.
 */
package me.alvanor.loudalarmclock.ring;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.TextView;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.activities.OpenFloatingWindowActivity;
import me.alvanor.loudalarmclock.activities.PrecautionsActivity;
import me.alvanor.loudalarmclock.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromptScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the same screen, so that building a screen and pressing its first button fit in one
     * expression and later presses can reuse it.
     */
    private <T extends Activity> T click(T screen, int button) {
        screen.findViewById(button).performClick();
        return screen;
    }

    /**
     * Builds a fresh prompt from the given intent and reads the title it set during setup(), so
     * each call sees only that intent's extras.
     */
    private String title(Intent intent) {
        OpenFloatingWindowActivity screen = Robolectric.buildActivity(OpenFloatingWindowActivity.class, intent).setup().get();
        return ((TextView) screen.findViewById(R.id.floating_window_title)).getText().toString();
    }

    @Test
    public void precautionsOpenTheMakersAutoStartPageAndCanBeSilenced() {
        // The manufacturer string chooses which auto-start page the screen targets; the expected
        // class name below lives in that maker's package.
        ShadowBuild.setManufacturer("Xiaomi");
        PrecautionsActivity screen = click(Robolectric.buildActivity(PrecautionsActivity.class).setup().get(), R.id.auto_start_btn);
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The second button both stores the preference and closes the screen, and both are checked
        // together.
        click(screen, R.id.no_tip_btn);
        assertTrue(PrefsUtils.getBoolean("precautions_no_tip", false) && screen.isFinishing());
    }

    @Test
    public void oppoGetsItsOlderStartupPageWhereInstalledElseColorOs() {
        ShadowBuild.setManufacturer("OPPO");
        // With no older page registered, the screen targets the newer security-centre package.
        PrecautionsActivity screen = click(Robolectric.buildActivity(PrecautionsActivity.class).setup().get(), R.id.auto_start_btn);
        assertEquals("com.coloros.safecenter", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
        ComponentName older = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
        // Registering the older component makes it resolvable, so the next press on the same
        // screen picks it over the newer page.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(older);
        click(screen, R.id.auto_start_btn);
        assertEquals(older, shadowOf(screen).getNextStartedActivity().getComponent());
    }

    @Test
    public void overlayPromptOpensTheSystemPageOrStopsAsking() {
        // The "extra_change_title" extra selects the second title, and the plain intent below
        // shows the first.
        Intent afterSave = new Intent(app, OpenFloatingWindowActivity.class).putExtra("extra_change_title", true);
        assertEquals(app.getString(R.string.open_floating_window_title2), title(afterSave));
        assertEquals(app.getString(R.string.open_floating_window_title), title(new Intent(app, OpenFloatingWindowActivity.class)));

        OpenFloatingWindowActivity screen = Robolectric.buildActivity(OpenFloatingWindowActivity.class).setup().get();
        click(screen, R.id.open_floating_window_btn);
        Intent page = shadowOf(screen).getNextStartedActivity();
        // The system overlay-permission page is opened for this app only, through a "package:"
        // data URI, and the prompt finishes itself.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.getAction());
        assertEquals("package:" + app.getPackageName(), page.getDataString());
        assertTrue(screen.isFinishing());
        // A separate fresh prompt: "never prompt" writes the flag that is read back below.
        click(Robolectric.buildActivity(OpenFloatingWindowActivity.class).setup().get(), R.id.never_prompt_btn);
        assertTrue(PrefsUtils.getBoolean("never_prompt_open_floating_window", false));
    }

    @Test
    public void missingSettingsPagesFallBackToSettingsThenToAMessage() throws Exception {
        // No settings page is registered yet, so every start the screens try fails here.
        shadowOf(app).checkActivities(true);
        String message = app.getString(R.string.can_not_open_settings);
        click(Robolectric.buildActivity(OpenFloatingWindowActivity.class).setup().get(), R.id.open_floating_window_btn);
        // The failure is shown as a custom toast whose text view is toast_tv.
        assertTrue(ShadowToast.showedCustomToast(message, R.id.toast_tv));
        // Cleared so that the next assertion can pass only on the precautions screen's own toast.
        ShadowToast.reset();
        PrecautionsActivity screen = click(Robolectric.buildActivity(PrecautionsActivity.class).setup().get(), R.id.auto_start_btn);
        assertTrue(ShadowToast.showedCustomToast(message, R.id.toast_tv));

        // A general settings activity answering ACTION_SETTINGS in the default category, the
        // category implicit starts require; pressing the same button again then falls back to it
        // rather than to the toast.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        IntentFilter filter = new IntentFilter(Settings.ACTION_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        click(screen, R.id.auto_start_btn);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
