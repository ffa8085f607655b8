/*
 * Groups the device's external images into albums keyed by MediaStore bucket id. It also builds a
 * separate recent album from the 50 most recently modified images. getBuckets rebuilds everything
 * from a fresh MediaStore query on each call, sorts the albums by display name, and puts the
 * recent album first. Names of common folders are replaced with app string resources. The
 * singleton keeps the application context, and bucketMap and recentBucket are shared state that
 * every load overwrites.
 */
package me.alvanor.loudalarmclock.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.bean.ImageBucket;
import me.alvanor.loudalarmclock.bean.ImageItem;

import common.logging.core.AppLogger;

public class ImageBucketLoader {

	/**
	 * Keyed by MediaStore bucket id; cleared at the start of each load.
	 */
	private HashMap<String, ImageBucket> bucketMap = new HashMap<>();

	private ContentResolver resolver;
	private Context context;

	private ImageBucketLoader(Context context) {
		resolver = context.getContentResolver();
		this.context = context;
	}

	/**
	 * Fills bucketMap and recentBucket from a single query; an exception is logged and keeps
	 * whatever rows were gathered before it.
	 */
	private void loadImages() {
		bucketMap.clear();
		recentBucket = new ImageBucket();
		recentBucket.bucketList = new ArrayList<>();
		recentBucket.bucketName = context.getString(R.string.recent);
		Cursor cursor = null;
		// Newest first by modification date, so the first 50 rows read are the most recent images.
		String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_MODIFIED };
		try {
			int recentCount = 0;
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
			// A null cursor or an empty result leaves bucketMap empty and the recent bucket with
			// no items.
			if (cursor != null && cursor.moveToFirst()) {
				int idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int pathCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketNameCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int bucketIdCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				do {
					String id = cursor.getString(idCol);
					String path = cursor.getString(pathCol);
					String bucketName = translateBucketName(cursor.getString(bucketNameCol));
					String bucketId = cursor.getString(bucketIdCol);

					// The first image seen for a bucket id creates that bucket, taking its name
					// from that row.
					ImageBucket bucket = bucketMap.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucketMap.put(bucketId, bucket);
						bucket.bucketList = new ArrayList<>();
						bucket.bucketName = bucketName;
						bucket.bucketId = bucketId;
					}
					bucket.count++;
					ImageItem item = new ImageItem();
					item.setImageId(id);
					item.setImagePath(path);
					bucket.bucketList.add(item);

					// Recent items are separate ImageItem objects; with 120 images, rows 1 to 50
					// also go into recent, while all 120 go into their own buckets.
					if (recentCount < 50) {
						recentBucket.count++;
						ImageItem recentItem = new ImageItem();
						recentItem.setImageId(id);
						recentItem.setImagePath(path);
						recentBucket.bucketList.add(recentItem);
						recentCount++;
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppLogger.debug(e.toString());
		} finally {
			// Closed in finally so the cursor is released even when reading throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * @param bucketName
	 *            bucket name
	 * @return String Translated name
	 */
	private String translateBucketName(String bucketName) {
		// Empty or unmatched names pass through unchanged; matching ignores case, so "camera" and
		// "CAMERA" map to the same string.
		String result = bucketName;
		if (TextUtils.isEmpty(bucketName)) {
			return result;
		}
		if (bucketName.equalsIgnoreCase("Camera")) {
			result = context.getString(R.string.camera);
		} else if (bucketName.equalsIgnoreCase("Screenshots")) {
			result = context.getString(R.string.screen_short);
		} else if (bucketName.equalsIgnoreCase("Weixin")) {
			result = context.getString(R.string.we_chat);
		} else if (bucketName.equalsIgnoreCase("save")) {
			result = context.getString(R.string.save);
		} else if (bucketName.equalsIgnoreCase("download")) {
			result = context.getString(R.string.download);
		} else if (bucketName.equalsIgnoreCase("Pictures")) {
			result = context.getString(R.string.picture);
		}
		return result;
	}

	private static ImageBucketLoader instance;

	/**
	 * Keeps the application context rather than the caller's context, and later calls ignore their
	 * context argument.
	 */
	public static ImageBucketLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageBucketLoader(context.getApplicationContext());
		}
		return instance;
	}

	private ImageBucket recentBucket;

	/**
	 * Returns a new list on every call, after a full reload from MediaStore.
	 */
	public List<ImageBucket> getBuckets() {
		loadImages();
		List<ImageBucket> buckets = new ArrayList<>();
		Iterator<Entry<String, ImageBucket>> iterator = bucketMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, ImageBucket> entry = iterator.next();
			buckets.add(entry.getValue());
		}
		// Recent is inserted only when at least one real bucket exists, so a device with no images
		// gets an empty list rather than a lone empty recent album.
		if (buckets.size() > 0) {
			Collections.sort(buckets, new BucketNameComparator());
			buckets.add(0, recentBucket);
		}
		return buckets;
	}

	/**
	 * Null names sort before all others, and two nulls compare equal.
	 */
	class BucketNameComparator implements Comparator<ImageBucket> {
		@Override
		public int compare(ImageBucket object1, ImageBucket object2) {
			String bucketName1 = object1.bucketName;
			String bucketName2 = object2.bucketName;
			if (bucketName1 == null && bucketName2 == null) {
				return 0;
			}
			if (bucketName1 == null) {
				return -1;
			}
			if (bucketName2 == null) {
				return 1;
			}
			// Ascending case-insensitive order, so "a" comes before "B".
			return bucketName1.compareToIgnoreCase(bucketName2);
		}
	}
}
