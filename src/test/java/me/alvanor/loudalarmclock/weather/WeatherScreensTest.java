/*
 * Drives the weather settings screen, the weather prompt shown after an alarm and the Today screen
 * the way a user meets them. setUp starts a local WeatherServer and points the "weather_url_base"
 * pref at it. Each test launches screens through launch, runs the service a screen asked for
 * through runService, and feeds device fixes through ShadowLocationManager.simulateLocation.
 * Because forecasts arrive from a worker thread, waitFor keeps idling the main looper until the
 * screen shows the result. Every launched screen and run service is recorded so tearDown can
 * destroy it before the server stops.
 */
package me.alvanor.loudalarmclock.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.activities.TodayActivity;
import me.alvanor.loudalarmclock.activities.WeatherAlarmActivity;
import me.alvanor.loudalarmclock.activities.WeatherSettingActivity;
import me.alvanor.loudalarmclock.bean.DarkSkyWeather;
import me.alvanor.loudalarmclock.service.LocationService;
import me.alvanor.loudalarmclock.service.LocationTodayService;
import me.alvanor.loudalarmclock.util.DateFormatter;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.WeatherStorage;
import me.alvanor.weatherstub.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Weather settings, the weather prompt after an alarm and the Today screen, run as a user meets
 * them: the device's location from ShadowLocationManager, forecasts from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {

    /**
     * launch and runService add every controller here so that tearDown can destroy it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private Application app;
    private ShadowLocationManager locationManager;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Port 0 lets the server take any free port; the port actually bound is read back from
        // getAddress on the next line.
        server = WeatherServer.start(0);
        // All forecast requests now go to the local server under a "/forecast/test-key/" path.
        PrefsUtils.putString("weather_url_base", "http://127.0.0.1:" + server.getAddress().getPort() + "/forecast/test-key/");
    }

    @After
    public void tearDown() {
        // The bus outlives a test: destroyed screens leave it.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        // Stops the server with no delay; promptWithTheServerDownShowsTheStoredForecast has
        // already stopped it once.
        server.stop(0);
    }

    @Test
    public void settingsSwitchesKeepTheirPrefs() {
        Activity screen = launch(WeatherSettingActivity.class);
        Switch fahrenheit = screen.findViewById(R.id.fahrenheit_switch);
        Switch today = screen.findViewById(R.id.today_weather_switch);
        // With fresh prefs both switches start checked.
        assertTrue(fahrenheit.isChecked());
        assertTrue(today.isChecked());

        // Clicks the fahrenheit row rather than its switch; the row must still toggle the pref to
        // false.
        screen.findViewById(R.id.fahrenheit).performClick();
        today.performClick();
        assertFalse(PrefsUtils.getBoolean("display_fahrenheit", true));
        assertFalse(PrefsUtils.getBoolean("tadays_weather", true));

        // A second launch must read both false prefs back into its switches.
        Activity again = launch(WeatherSettingActivity.class);
        assertFalse(((Switch) again.findViewById(R.id.fahrenheit_switch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.today_weather_switch)).isChecked());
        again.findViewById(R.id.action_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void promptShowsTheLocatedForecastInBothUnits() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Activity prompt = launch(WeatherAlarmActivity.class);
        runService(LocationService.class);
        // The fix is sent only after runService, so the service's location listener is already
        // registered.
        locationManager.simulateLocation(fix(48.8566, 2.3522));
        TextView temp = prompt.findViewById(R.id.weather_temp_tv);
        TextView summary = prompt.findViewById(R.id.weather_summary_tv);
        waitFor(() -> temp.length() > 0);
        DarkSkyWeather stored = WeatherStorage.loadWeather(app, null);
        // The expected text is built from the stored forecast, so the test does not depend on the
        // server's numbers.
        assertEquals(Math.round(stored.getCurrently().getTemperature()) + "°F", temp.getText().toString());
        assertEquals(stored.getCurrently().getSummary(), summary.getText().toString());
        // The latitude of the fix is kept as a string pref.
        assertEquals("48.8566", PrefsUtils.getString("lat", null));

        // With Celsius chosen, a new prompt and service run must convert the stored Fahrenheit
        // value.
        PrefsUtils.putBoolean("display_fahrenheit", false);
        Activity celsius = launch(WeatherAlarmActivity.class);
        runService(LocationService.class);
        locationManager.simulateLocation(fix(48.8566, 2.3522));
        TextView tempC = celsius.findViewById(R.id.weather_temp_tv);
        waitFor(() -> tempC.length() > 0);
        double f = WeatherStorage.loadWeather(app, null).getCurrently().getTemperature();
        // For example, 71.6°F gives (71.6 - 32) * 5 / 9 = 22.0, shown as "22°C".
        assertEquals(Math.round((f - 32) * 5 / 9) + "°C", tempC.getText().toString());
    }

    @Test
    public void promptWithoutPermissionSaysWeatherIsNotAvailable() {
        Activity prompt = launch(WeatherAlarmActivity.class);
        // No location permission was granted, so the service must stop itself at once and the
        // prompt must show the unavailable text with an empty temperature.
        ServiceController<LocationService> service = runService(LocationService.class);

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(app.getString(R.string.weather_unavailable), text(prompt, R.id.weather_summary_tv));
        assertEquals("", text(prompt, R.id.weather_temp_tv));
    }

    @Test
    public void promptWithBothProvidersOffUsesTheCachedFixOrFails() {
        // Only coarse permission is granted, and both providers are then switched off.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // No lat/lon prefs exist yet, so there is no cached fix: the prompt shows weather
        // unavailable, a location_fail toast appears, and the service stops itself.
        Activity noCache = launch(WeatherAlarmActivity.class);
        ServiceController<LocationService> failed = runService(LocationService.class);
        assertEquals(app.getString(R.string.weather_unavailable), text(noCache, R.id.weather_summary_tv));
        assertEquals(app.getString(R.string.location_fail), text(ShadowToast.getLatestToast().getView(), R.id.toast_tv));
        assertTrue(shadowOf(failed.get()).isStoppedBySelf());
        failed.destroy();
        // Once the failed service is destroyed, no location request may remain on either provider.
        assertTrue(locationManager.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(locationManager.getLegacyLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());

        // Stored lat/lon prefs act as the cached fix, so the forecast loads with no simulated
        // location.
        PrefsUtils.putString("lat", "-33.87");
        PrefsUtils.putString("lon", "151.21");
        Activity cached = launch(WeatherAlarmActivity.class);
        runService(LocationService.class);
        waitFor(() -> text(cached, R.id.weather_temp_tv).endsWith("°F"));
        assertEquals(WeatherStorage.loadWeather(app, null).getCurrently().getSummary(), text(cached, R.id.weather_summary_tv));
    }

    @Test
    public void promptWaitsForGpsWhenTheNetworkIsOff() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        Activity prompt = launch(WeatherAlarmActivity.class);
        ServiceController<LocationService> service = runService(LocationService.class);
        // With only GPS on, the service keeps running while it waits for a GPS fix.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        Location gps = fix(51.5, -0.12);
        // fix builds network fixes, so this one is switched to GPS to match the only enabled
        // provider.
        gps.setProvider(LocationManager.GPS_PROVIDER);
        locationManager.simulateLocation(gps);
        waitFor(() -> text(prompt, R.id.weather_temp_tv).endsWith("°F"));
        assertEquals("51.5", PrefsUtils.getString("lat", null));
    }

    @Test
    public void promptWithTheServerDownShowsTheStoredForecast() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The forecast is saved before the server stops, so the prompt can only show it from
        // storage: 50.4 rounds to "50°F".
        WeatherStorage.saveWeather(DarkSkyWeather.fromJson("{\"currently\":{\"temperature\":50.4,\"summary\":\"Stored sky\",\"icon\":\"fog\"}}"), app);
        server.stop(0);

        Activity offline = launch(WeatherAlarmActivity.class);
        runService(LocationService.class);
        locationManager.simulateLocation(fix(40.71, -74.0));
        waitFor(() -> text(offline, R.id.weather_temp_tv).length() > 0);
        assertEquals("50°F", text(offline, R.id.weather_temp_tv));
        assertEquals("Stored sky", text(offline, R.id.weather_summary_tv));
    }

    @Test
    public void todayShowsTimeDateForecastAndCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TodayActivity today = launch(TodayActivity.class);
        // The date header must match DateFormatter for the current time; the clock text only has
        // to be non-empty.
        assertEquals(DateFormatter.formatDayHeader(System.currentTimeMillis()), text(today, R.id.date_tv));
        assertFalse(text(today, R.id.time_tv).isEmpty());
        assertEquals(app.getString(R.string.today_inspiration_title), text(today, R.id.inspiration_title_tv));

        runService(LocationTodayService.class);
        // The loading group is visible until a fix arrives.
        assertEquals(View.VISIBLE, today.findViewById(R.id.loading_group).getVisibility());
        locationManager.simulateLocation(fix(35.68, 139.69));
        // The temperature group becoming visible marks the end of the fetch.
        waitFor(() -> today.findViewById(R.id.temp_group).getVisibility() == View.VISIBLE);

        DarkSkyWeather stored = WeatherStorage.loadWeather(app, null);
        assertEquals(View.GONE, today.findViewById(R.id.loading_group).getVisibility());
        assertEquals(Math.round(stored.getCurrently().getTemperature()) + "°F", text(today, R.id.temp_tv));
        assertEquals("High " + Math.round(stored.getToday().getTemperatureHigh()) + "°F", text(today, R.id.temp_high_tv));
        assertEquals("Low " + Math.round(stored.getToday().getTemperatureLow()) + "°F", text(today, R.id.temp_low_tv));
        assertEquals(stored.getToday().getSummary(), text(today, R.id.weather_info_tv));
        ImageView icon = today.findViewById(R.id.current_weather_iv);
        // Icon names map dashes to underscores, so "clear-day" becomes "weather_clear_day"; the
        // drawable's resource id is compared with the id of that name.
        String iconName = "weather_" + stored.getCurrently().getIcon().replace('-', '_');
        assertEquals(app.getResources().getIdentifier(iconName, "drawable", app.getPackageName()),
                shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Both the ready button and the back action must finish the Today screen.
        today.findViewById(R.id.ready_btn).performClick();
        assertTrue(today.isFinishing());
        TodayActivity back = launch(TodayActivity.class);
        back.findViewById(R.id.action_back).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void todayWaitsForGpsWhenTheNetworkIsOffAndLeavesNoListenerOnceDestroyed() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        launch(TodayActivity.class);
        ServiceController<LocationTodayService> service = runService(LocationTodayService.class);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // Destroying the waiting service must remove its GPS listener.
        service.destroy();
        assertTrue(locationManager.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void todayWithoutPermissionAsksForItOnTheTextAndTriesAgain() {
        TodayActivity today = launch(TodayActivity.class);
        runService(LocationTodayService.class);
        View permissionText = today.findViewById(R.id.permission_tv);
        // Without permission, the screen shows the permission text instead of the temperature.
        assertEquals(View.VISIBLE, permissionText.getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.temp_group).getVisibility());

        // Clicking the text asks for permissions, and fine location must be the first one asked.
        permissionText.performClick();
        String[] asked = shadowOf(today).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        shadowOf(app).grantPermissions(asked);
        // Request code 1 is passed in directly; after the grant the screen starts the service
        // again, so runService finds a fresh intent.
        today.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        runService(LocationTodayService.class);
        assertEquals(View.GONE, permissionText.getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.loading_group).getVisibility());
    }

    private <T extends Activity> T launch(Class<T> type) {
        // setup takes the activity through create, start and resume before the controller is
        // stored.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Runs the service the screen started, with the screen's intent.
     */
    private <T extends android.app.Service> ServiceController<T> runService(Class<T> type) {
        // Drains started-service intents, skipping those for other services, and fails once none
        // is left.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                fail("no " + type.getSimpleName() + " started");
            }
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // Runs the service with the screen's own intent, flags 0 and start id 1.
        ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(controller);
        // Idling runs whatever the service posted to the main looper before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Network provider, 30 m accuracy and the current time give a fresh fix.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(30);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * This overload takes a plain view, such as a toast's view, instead of an activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The forecast arrives from a worker thread through the main looper.
     */
    private static void waitFor(BooleanSupplier condition) {
        // Allows 20 s in all; each round idles the main looper, then sleeps 20 ms so the worker
        // thread can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
