/*
 * Single-method callback for reporting that something was dismissed, with no data passed.
 */
package me.alvanor.loudalarmclock.callback;

public interface DismissCallback {
    void onDismiss();
}
