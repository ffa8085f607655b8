/*
 * Static wrappers over android.util.Log at the debug, info, warn and error levels, each in a form
 * with an explicit tag and a form whose tag callerTag derives from the calling class; trace logs
 * only the calling method's name at verbose level.
 */
package common.logging.core;

import android.util.Log;

/**
 * The app's one logger; every message goes to android.util.Log under the caller's class name
 * unless a tag is given.
 */
public class AppLogger {

    private static String callerTag() {
        // Index 0 is callerTag itself and index 1 is the logging method that called it, so index 2
        // is that method's caller; callerTag must therefore be called directly from a public
        // logging method, never through another helper.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        // Keeps the simple name, so "me.alvanor.loudalarmclock.App" gives "App"; a nested or
        // anonymous class keeps its "$" part.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public static void trace() {
        // Index 1 here is trace's caller, whose method name becomes the message; callerTag, called
        // from trace, resolves its index 2 to that same caller for the tag.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v(callerTag(), caller.getMethodName());
    }

    public static void debug(String message) {
        Log.d(callerTag(), message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String message) {
        Log.i(callerTag(), message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String message) {
        Log.w(callerTag(), message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String message) {
        Log.e(callerTag(), message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
