/*
 * Hosts the alarm list fragment and seeds the default alarms. On every resume it repaints the
 * themed background, restarts the services of an alarm or timer still ringing behind a
 * notification, and shows the overlay-permission prompt once per pending request. The options menu
 * opens the theme colour, background and weather settings screens.
 */
package me.alvanor.loudalarmclock.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.fragment.AlarmClockFragment;
import me.alvanor.loudalarmclock.service.AlarmOntimeService;
import me.alvanor.loudalarmclock.service.TimerOntimeService;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.PrefsUtils;

/**
 * The main screen: the alarm list with the banner under it.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs once per install; the list below then reads the three default alarms.
        AlarmClockDao.getInstance().createDefaultAlarms();

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager has already restored the list, so
        // looking it up first keeps a second list out of the container.
        AlarmClockFragment fragment = (AlarmClockFragment) fm.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new AlarmClockFragment();
            fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
        // The fragment is not attached yet, so loadAds retries until it is.
        if (!PrefsUtils.getBoolean("upgrade_user", false)) {
            fragment.loadAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.applyThemeBackground(findViewById(R.id.main_layout), this);
        // An alarm or timer that rang without the overlay permission only has a notification;
        // its service reopens the ringing screen.
        if (App.getNapping()) {
            Intent intent = new Intent(this, AlarmOntimeService.class);
            intent.putExtra("extra_open_alarm", true);
            startService(intent);
        }
        if (App.getTimerActive()) {
            Intent intent = new Intent(this, TimerOntimeService.class);
            intent.putExtra("extra_open_alarm", true);
            startService(intent);
        }
        // Four conditions must all hold: a request left by a notification-opened ring, no "never"
        // choice, Android 6.0 or newer, and the permission still missing; the version check comes
        // first so canDrawOverlays is never called on older releases.
        if (PrefsUtils.getBoolean("prompt_open_floating_window", false)
                && !PrefsUtils.getBoolean("never_prompt_open_floating_window", false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Cleared before the prompt opens, so it shows once per request;
            // AlarmClockOntimeActivity sets the flag again after the next ring opened from the
            // notification.
            PrefsUtils.putBoolean("prompt_open_floating_window", false);
            startActivity(new Intent(this, OpenFloatingWindowActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to consume the selection; any other id falls through to the
        // default handling.
        switch (item.getItemId()) {
            case R.id.action_theme_color:
                AppUtils.startActivity(this, ThemeManagerActivity.class);
                return true;
            case R.id.action_background:
                AppUtils.startActivity(this, ThemeActivity.class);
                return true;
            case R.id.action_weather_settings:
                AppUtils.startActivity(this, WeatherSettingActivity.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
