/*
 * Process-wide mutable static values; count and timestamp start at zero.
 */
package me.alvanor.loudalarmclock.common;

public class Constants {

    public static int count = 0;
    public static long timestamp = 0;
    public static int mode;
}
