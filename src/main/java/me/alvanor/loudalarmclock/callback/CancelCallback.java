/*
 * Single-method callback that a caller implements to be told an operation was cancelled.
 */
package me.alvanor.loudalarmclock.callback;

public interface CancelCallback {
    void onCancel();
}
