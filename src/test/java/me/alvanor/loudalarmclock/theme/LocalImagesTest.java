/*
 * Tests the album loader and image grid against a fake MediaStore. The nested provider serves rows
 * from a static list; it asserts that the query asks for newest first and sorts on the date column
 * itself. The first test registers it under the "media" authority. It then checks the "recent"
 * album of all images, the per-folder albums with their names and order, a second load, and the
 * grid adapter over one album. The second test checks that the loader returns no albums both
 * without a provider and with an empty one.
 */
package me.alvanor.loudalarmclock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.adapter.ImageGridAdapter;
import me.alvanor.loudalarmclock.bean.ImageBucket;
import me.alvanor.loudalarmclock.bean.ImageItem;
import me.alvanor.loudalarmclock.db.ImageBucketLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Albums read from MediaStore and a grid of one album's images. */
@RunWith(RobolectricTestRunner.class)
public class LocalImagesTest {

    /** The device's image table: rows of id, bucket id, path, bucket name, date; newest first. */
    public static class Images extends ContentProvider {
        /**
         * Static because Robolectric creates the provider, not the test; each test clears it
         * before filling it.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Fails the load if the loader asks for any other sort order.
            assertEquals(MediaStore.Images.Media.DATE_MODIFIED + " desc", order);
            // The loader's projection becomes the column names and rows are added by position, so
            // that projection must list id, bucket id, path, bucket name and date in that order
            // and length.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Object[]> sorted = new ArrayList<>(rows);
            // Sorts descending on the date at index 4, so rows inserted with dates 100, 300, 200,
            // 50 come back as 300, 200, 100, 50.
            sorted.sort((a, b) -> Long.compare((Long) b[4], (Long) a[4]));
            for (Object[] row : sorted) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The loader only reads; any write fails the test.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    @Test
    public void albumsComeFromMediaStoreWithRecentFirst() {
        Images.rows.clear();
        image("1", "cam", "/sdcard/DCIM/Camera/a.jpg", "Camera", 100L);
        image("2", "shot", "/sdcard/Pictures/Screenshots/b.png", "Screenshots", 300L);
        image("3", "cam", "/sdcard/DCIM/Camera/c.jpg", "Camera", 200L);
        image("4", "trip", "/sdcard/Trip/d.jpg", "Trip", 50L);
        // Registered under the "media" authority, the one MediaStore image URIs use.
        Robolectric.setupContentProvider(Images.class, "media");
        Application app = RuntimeEnvironment.getApplication();

        List<ImageBucket> buckets = ImageBucketLoader.getInstance(app).getBuckets();

        // Three folders plus the "recent" album.
        assertEquals(4, buckets.size());
        ImageBucket recent = buckets.get(0);
        assertEquals(app.getString(R.string.recent), recent.getBucketName());
        // "Recent" holds all four images in date order: b.png (300) first and d.jpg (50) last.
        assertEquals(4, recent.getCount());
        assertEquals("/sdcard/Pictures/Screenshots/b.png", recent.getBucketList().get(0).getImagePath());
        assertEquals("/sdcard/Trip/d.jpg", recent.getBucketList().get(3).getImagePath());
        // Folders follow by name, A to Z, the known ones under their translated names.
        ImageBucket camera = buckets.get(1);
        assertEquals(app.getString(R.string.camera), camera.getBucketName());
        assertEquals(app.getString(R.string.screen_short), buckets.get(2).getBucketName());
        assertEquals("Trip", buckets.get(3).getBucketName());
        assertEquals(2, camera.getCount());
        // Inside the Camera album order stays newest first: c.jpg (200) before a.jpg (100).
        assertEquals("/sdcard/DCIM/Camera/c.jpg", camera.getBucketList().get(0).getImagePath());

        // A reload reads MediaStore again rather than adding to the earlier albums.
        assertEquals(2, ImageBucketLoader.getInstance(app).getBuckets().get(1).getCount());

        ImageGridAdapter adapter = new ImageGridAdapter(app, camera.getBucketList());
        assertEquals(2, adapter.getCount());
        FrameLayout grid = new FrameLayout(app);
        // Position 1 of the Camera album is a.jpg, as the last assertion confirms.
        ImageView cell = adapter.getView(1, null, grid).findViewById(R.id.picture_iv);
        // The image is loading: its cell shows the placeholder colour meanwhile.
        assertEquals(app.getColor(R.color.default_image_background), ((ColorDrawable) cell.getDrawable()).getColor());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", adapter.getItem(1).getImagePath());
    }

    @Test
    public void emptyOrMissingMediaStoreGivesNoAlbums() {
        Application app = RuntimeEnvironment.getApplication();
        // No provider is registered yet, so the loader must yield an empty list rather than fail.
        assertTrue(ImageBucketLoader.getInstance(app).getBuckets().isEmpty());

        Images.rows.clear();
        Robolectric.setupContentProvider(Images.class, "media");
        assertTrue(ImageBucketLoader.getInstance(app).getBuckets().isEmpty());
    }

    private static void image(String id, String bucketId, String path, String bucketName, long date) {
        Images.rows.add(new Object[] {id, bucketId, path, bucketName, date});
    }
}
