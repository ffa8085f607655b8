/*
 * Builds a Uri for a local file. On API 24 and above it goes through FileProvider with a fixed
 * authority, and below that it is a plain file Uri. getReadableUri also grants read permission on
 * the FileProvider path to whatever receives the given intent.
 */
package me.alvanor.loudalarmclock.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import common.logging.core.AppLogger;

import java.io.File;

public class UriUtil {

    public static Uri getReadableUri(Context context, Intent intent, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppLogger.info("getUri() , sdk is 7.0 or up");
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under one of its configured paths. Otherwise getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, "me.alvanor.alarmclock.myFileProvider", file);
            // 给目标应用一个临时授予权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below API 24 no grant flag is added, because the receiver reads the file path
            // directly.
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static Uri getFileUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppLogger.info("getUri() , sdk is 7.0 or up");
            uri = FileProvider.getUriForFile(context, "me.alvanor.alarmclock.myFileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
