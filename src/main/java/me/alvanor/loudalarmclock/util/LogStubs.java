/*
 * Offers tag-and-message logging calls at verbose, debug, info and warning levels, and each one
 * discards both of its arguments.
 */
package me.alvanor.loudalarmclock.util;

/**
 * Logging stubs; every method does nothing.
 */
public class LogStubs {

    public static void logVerbose(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logWarning(String tag, String message) {
    }
}
