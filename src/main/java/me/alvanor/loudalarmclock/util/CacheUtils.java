/*
 * Measures and deletes the app's cache directories: the internal one always, and the external one
 * only when external storage reports MEDIA_MOUNTED. Both operations walk directory trees
 * recursively, and errors are printed or mapped to a default value instead of being passed on.
 */
package me.alvanor.loudalarmclock.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Utilities for keeping track and cleaning up Android cache
 */
public class CacheUtils {

    public static void clearCache(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            // This also removes the cache directory itself, not only its contents, because
            // deleteRecursively ends with dir.delete().
            deleteRecursively(cacheDir);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDir = context.getExternalCacheDir();
                deleteRecursively(cacheDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children before their parent because File.delete only removes empty directories. It
     * stops and returns false at the first child that fails, and returns false for null.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteRecursively(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * Sums file lengths recursively; directories add only their contents. If listing throws, for
     * example for a null dir, the sum gathered so far is returned, which is 0 at the top level.
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (File file : files) {
                size += file.isDirectory() ? getDirectorySize(file) : file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Returns the cache size of the application in a readable format
     */
    public static String getCacheSizeText(Context context) {
        try {
            long cacheSize = getDirectorySize(context.getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSize += getDirectorySize(context.getExternalCacheDir());
            }
            return AppUtils.formatFileSize(cacheSize, "0");
        } catch (Exception e) {
            return "0KB";
        }
    }
}
