/*
 * Checks three weather rules under Robolectric: how LocationService's isBetterLocation ranks a new
 * fix against the current best, that WeatherStorage gives back a parsed DarkSkyWeather as it was
 * saved, and that CityManageDao counts, lists and deletes saved CityManage rows. The nested Rule
 * subclass only makes isBetterLocation callable from the test. The fix helper builds each Location
 * at a time offset from one fixed base, so only the age differences between fixes matter.
 */
package me.alvanor.loudalarmclock.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import me.alvanor.loudalarmclock.bean.CityManage;
import me.alvanor.loudalarmclock.bean.DarkSkyWeather;
import me.alvanor.loudalarmclock.db.CityManageDao;
import me.alvanor.loudalarmclock.service.LocationService;
import me.alvanor.loudalarmclock.util.WeatherStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the weather jobs rest on: which fix LocationService keeps, the stored forecast, and
 * the saved cities.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    /**
     * Exposes the rule under test.
     */
    static class Rule extends LocationService {
        /**
         * Passes both fixes straight to isBetterLocation; true means the first fix should replace
         * the second.
         */
        boolean better(Location location, Location best) {
            return isBetterLocation(location, best);
        }
    }

    @Test
    public void betterLocationWeighsAgeAccuracyAndProvider() {
        Rule rule = new Rule();
        // The reference best fix is GPS, at the base time (age 0), with 50 m accuracy.
        Location best = fix(LocationManager.GPS_PROVIDER, 0, 50);

        assertTrue("any fix beats none", rule.better(best, null));
        // 121_000 ms is just over two minutes newer, and that wins even with 900 m accuracy.
        assertTrue("over two minutes newer", rule.better(fix(LocationManager.NETWORK_PROVIDER, 121_000, 900), best));
        // Just over two minutes older loses, even at 5 m accuracy.
        assertFalse("over two minutes older", rule.better(fix(LocationManager.GPS_PROVIDER, -121_000, 5), best));
        // 20 m beats 50 m, so the fix wins although it is a minute older.
        assertTrue("more accurate, even older", rule.better(fix(LocationManager.NETWORK_PROVIDER, -60_000, 20), best));
        assertTrue("newer, as accurate", rule.better(fix(LocationManager.NETWORK_PROVIDER, 1_000, 50), best));
        // At 240 m the fix is 190 m less accurate than the best; being newer and from the same
        // provider is enough to win.
        assertTrue("newer, a little less accurate, same provider", rule.better(fix(LocationManager.GPS_PROVIDER, 1_000, 240), best));
        // The same 190 m loss with a different provider loses.
        assertFalse("newer, a little less accurate, other provider", rule.better(fix(LocationManager.NETWORK_PROVIDER, 1_000, 240), best));
        // At 260 m (210 m worse) the fix loses even from the same provider, so the cut lies
        // between 190 and 210 m worse.
        assertFalse("newer, far less accurate", rule.better(fix(LocationManager.GPS_PROVIDER, 1_000, 260), best));
        // Equal accuracy and one second older is not better.
        assertFalse("older, as accurate", rule.better(fix(LocationManager.GPS_PROVIDER, -1_000, 50), best));
    }

    @Test
    public void storedForecastComesBackAsSaved() {
        // Nothing has been saved in this test yet, so the load must give null.
        assertNull(WeatherStorage.loadWeather(RuntimeEnvironment.getApplication(), null));

        // The JSON has one daily entry, and getToday reads its high, low and summary.
        DarkSkyWeather weather = DarkSkyWeather.fromJson("{\"currently\":{\"temperature\":71.6,\"summary\":\"Clear\",\"icon\":\"clear-day\"},"
                + "\"daily\":{\"data\":[{\"temperatureHigh\":80.2,\"temperatureLow\":60.1,\"summary\":\"Clear all day.\"}]}}");
        WeatherStorage.saveWeather(weather, RuntimeEnvironment.getApplication());
        DarkSkyWeather stored = WeatherStorage.loadWeather(RuntimeEnvironment.getApplication(), null);
        // A delta of 0 requires the stored double to come back exactly.
        assertEquals(71.6, stored.getCurrently().getTemperature(), 0);
        assertEquals("clear-day", stored.getCurrently().getIcon());
        assertEquals(60.1, stored.getToday().getTemperatureLow(), 0);
        assertEquals("Clear all day.", stored.getToday().getSummary());
    }

    @Test
    public void cityManageDaoCountsListsAndDeletes() {
        CityManageDao dao = CityManageDao.getInstance();
        CityManage paris = city("Paris");
        // Oslo is saved only so the list holds two rows.
        city("Oslo");

        assertEquals(1, dao.countCity("Paris"));
        assertEquals(0, dao.countCity("Rome"));
        assertEquals(2, dao.findAllCities().size());

        dao.deleteCity(paris);
        // Deleting null must neither throw nor remove a row, since one city is still left after
        // it.
        dao.deleteCity(null);
        List<CityManage> left = dao.findAllCities();
        assertEquals(1, left.size());
        assertEquals("Oslo", left.get(0).getCityName());
        assertEquals(0, dao.countCity("Paris"));
    }

    private static CityManage city(String name) {
        CityManage city = new CityManage();
        city.setCityName(name);
        // save returning true means the row was written.
        assertTrue(city.save());
        return city;
    }

    private static Location fix(String provider, long age, float accuracy) {
        Location location = new Location(provider);
        // The large base keeps times positive for negative ages such as -121_000.
        location.setTime(1_000_000_000L + age);
        location.setAccuracy(accuracy);
        return location;
    }
}
