/*
 * Keeps typed values in one private SharedPreferences file, reached through the application
 * context on every call, behind static put and get helpers. Each write uses a fresh editor and
 * apply(). Each read returns the caller's default when the key is absent.
 */
package me.alvanor.loudalarmclock.util;

import android.content.Context;
import android.content.SharedPreferences;

import me.alvanor.loudalarmclock.App;

public class PrefsUtils {

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    private static SharedPreferences getPrefs() {
        Context context = App.getAppContext();
        // Any other code that reads these keys must open the same file name. A different name is a
        // separate, empty store.
        return context.getSharedPreferences(
                "extra_weac_shared_preferences_file",
                Context.MODE_PRIVATE
        );
    }

    //----------Put操作----------

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        // apply() updates the in-memory store at once and writes to disk in the background. It
        // gives no success result, unlike commit().
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        editor.apply();
    }

    //----------Get操作----------

    public static String getString(String key, String defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // rather than returning the default. The same holds for the other getters.
        return getPrefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

}
