/*
 * Checks runtime permissions against the application context from App.getAppContext(), so callers
 * do not need an Activity.
 */
package me.alvanor.loudalarmclock.util;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import me.alvanor.loudalarmclock.App;

/**
 * Utility methods to handle permission checks
 */
public class PermissionUtils {

    public static boolean isPermissionDenied(String permissionName) {
        return ContextCompat.checkSelfPermission(App.getAppContext(), permissionName) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns true at the first denied name. With no names given, the loop does not run and the
     * result is false.
     */
    public static boolean hasAnyPermissionDenied(String... permissionNames) {
        for (String name : permissionNames) {
            if (isPermissionDenied(name)) return true;
        }
        return false;
    }
}
