package me.alvanor.loudalarmclock.util;

/**
 * Lazily creates a single shared instance with no locking.
 */
public class SharedInstanceHolder {
    private static c.h.c.b_2 instance;

    public static c.h.c.b_2 getSharedInstance() {
        if (instance == null) {
            instance = new c.h.c.b_2();
        }
        return instance;
    }
}
