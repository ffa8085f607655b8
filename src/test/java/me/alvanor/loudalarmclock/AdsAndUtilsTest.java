/*
 * Robolectric tests that launch the main screen and check where its banner and native ad row
 * appear and that an event or the upgrade_user pref takes them away. They then call the
 * cache-size, content-URI and permission helpers directly against the test application. The ad
 * tests share state through the bus held in SharedInstanceHolder and through alarms and prefs
 * stored before launch, so each follows one order: reset the bus, store prefs or alarms, launch,
 * then advance the main looper.
 */
package me.alvanor.loudalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.activities.MainActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.Event;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.util.CacheUtils;
import me.alvanor.loudalarmclock.util.PermissionUtils;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.UriUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Ads on the main screen through the stand-in, and the cache, file-URI and permission helpers. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndUtilsTest {

    /**
     * The Robolectric application; the helper tests act on its cache, external cache and files
     * directories and on its permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshBus() {
        // The bus outlives a test; screens of earlier tests must not receive this one's events.
        ReflectionHelpers.setStaticField(SharedInstanceHolder.class, "instance", null);
    }

    /** Launches the main screen and waits past the fragment's 2 s ad retry and the ad loads. */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the paused main looper's clock by three seconds and runs every task that falls
        // due on the way; a plain idle runs only tasks due now and would leave delayed ad work
        // queued.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * Depth-first search for a visible TextView with exactly this text. A view that is not VISIBLE
     * ends the search of its whole subtree, so a TextView inside a GONE banner counts as not shown
     * even when its own visibility is VISIBLE.
     */
    private static boolean showsText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts adapter positions whose view type is 1, the type the tests read as an ad row; four
     * items with type 1 only at position 2 give 1, and an empty adapter gives 0.
     */
    private static int adRows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows += list.getAdapter().getItemViewType(i) == 1 ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void bannerAndNativeRowAtIndexTwoShowUntilRemoveAdsEvent() {
        MainActivity activity = launch();
        ViewGroup banner = activity.findViewById(R.id.banner_unit);
        RecyclerView list = activity.findViewById(R.id.list_view);

        assertTrue(showsText(banner, "Ad"));
        // Three default alarms, the ad row below the first two.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(2));
        assertEquals(1, adRows(list));
        // Null when that position has not been laid out, so the check below also proves the ad row
        // is bound on screen.
        RecyclerView.ViewHolder adRow = list.findViewHolderForAdapterPosition(2);
        assertNotNull(adRow);
        ViewGroup adContainer = adRow.itemView.findViewById(R.id.ad_unit_alarm);
        assertTrue(adContainer.getChildAt(0) instanceof MaxNativeAdView);
        assertTrue(showsText(adContainer, "Placeholder ad"));

        // A reload of the list keeps the ad row in its place.
        SharedInstanceHolder.getSharedInstance().post(new Event.AlarmClockUpdateEvent());
        // Runs the reload the event posted before the counts are read again.
        ShadowLooper.idleMainLooper();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(2));

        SharedInstanceHolder.getSharedInstance().post(new Event.RemoveAdsEvent());
        ShadowLooper.idleMainLooper();
        // Passes whether the banner was emptied or hidden, since showsText skips anything that is
        // not visible.
        assertFalse(showsText(banner, "Ad"));
    }

    /**
     * Saves count alarms at 8:00, 9:00 and so on, one hour apart so every time is distinct. The
     * caller expects exactly the stored count in the list, so with create_default_alarm_clock set
     * no default alarms are added on launch.
     */
    private static void storeAlarms(int count) {
        PrefsUtils.putBoolean("create_default_alarm_clock", true);
        for (int i = 0; i < count; i++) {
            AlarmClock alarm = new AlarmClock();
            AlarmClockDao.getInstance().setDefaultValues(alarm);
            alarm.setHour(8 + i);
            AlarmClockDao.getInstance().saveAlarm(alarm);
        }
    }

    @Test
    public void upgradeUserGetsNoAds() {
        // Stored before launch, so it is already in place when the screen starts.
        PrefsUtils.putBoolean("upgrade_user", true);
        storeAlarms(4);
        MainActivity activity = launch();
        ViewGroup banner = activity.findViewById(R.id.banner_unit);
        RecyclerView list = activity.findViewById(R.id.list_view);
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(0, adRows(list));
    }

    /**
     * Makes a file of exactly size bytes without writing its contents, creating any missing parent
     * directories first.
     */
    private static void write(File file, long size) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
    }

    @Test
    public void cacheSizeTextCountsBothCachesAndClearEmptiesThem() throws Exception {
        write(new File(app.getCacheDir(), "img/a.jpg"), 2L * 1024 * 1024);
        // 2 * 1024 * 1024 bytes reads as 2MB, so the text counts in 1024-byte units.
        assertEquals("2MB", CacheUtils.getCacheSizeText(app));

        // The external cache counts only while storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = new File(app.getExternalCacheDir(), "b.mp3");
        write(external, 1024L * 1024);
        // 1 MiB in the external cache plus 2 MiB in the internal one gives 3MB.
        assertEquals("3MB", CacheUtils.getCacheSizeText(app));

        CacheUtils.clearCache(app);
        assertFalse(external.exists());
        assertEquals("0B", CacheUtils.getCacheSizeText(app));

        // A directory that cannot be listed counts as empty and cannot be deleted.
        File missing = new File(app.getCacheDir(), "missing");
        assertEquals(0, CacheUtils.getDirectorySize(missing));
        assertFalse(CacheUtils.deleteRecursively(missing));
    }

    @Test
    public void fileUnderFilesDirGetsFileProviderUri() throws Exception {
        File file = new File(app.getFilesDir(), "record/r1.amr");
        write(file, 10);
        // A file under the files directory maps to the provider authority, then the files segment,
        // then its path relative to that directory.
        Uri expected = Uri.parse("content://me.alvanor.alarmclock.myFileProvider/files/record/r1.amr");

        assertEquals(expected, UriUtil.getFileUri(app, file));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        assertEquals(expected, UriUtil.getReadableUri(app, intent, file));
        // getReadableUri also adds the read grant to the intent it is given, so whatever receives
        // the intent can open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void permissionsAreDeniedUntilGranted() {
        String audio = Manifest.permission.RECORD_AUDIO;
        String location = Manifest.permission.ACCESS_FINE_LOCATION;
        // The test application starts with no runtime permissions granted.
        assertTrue(PermissionUtils.isPermissionDenied(audio));
        assertTrue(PermissionUtils.hasAnyPermissionDenied(audio, location));

        shadowOf(app).grantPermissions(audio);
        assertFalse(PermissionUtils.isPermissionDenied(audio));
        assertTrue(PermissionUtils.hasAnyPermissionDenied(audio, location));

        shadowOf(app).grantPermissions(location);
        assertFalse(PermissionUtils.hasAnyPermissionDenied(audio, location));
        // With no permissions given nothing is denied, so the answer is false.
        assertFalse(PermissionUtils.hasAnyPermissionDenied());
    }
}
