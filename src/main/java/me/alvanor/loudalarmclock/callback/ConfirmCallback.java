/*
 * Single-method callback that reports an operation was completed or confirmed.
 */
package me.alvanor.loudalarmclock.callback;

public interface ConfirmCallback {
    void onComplete();
}
