/*
 * Shows custom-layout toasts through one shared Toast instance and cancels them on its own timer.
 * Each show inflates a fresh view, cancels any pending hide, and then creates or updates the
 * toast. It then schedules hideRunnable, which cancels the toast and clears the field so the next
 * call builds a new one.
 */
package me.alvanor.loudalarmclock.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import common.logging.core.AppLogger;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;

public class ToastUtils {
    /**
     * A Handler built without a Looper binds to the thread that loads this class. That thread must
     * have a Looper, such as the main thread, or construction throws.
     */
    private static final Handler handler = new Handler();
    private static Toast toast;

    /**
     * Runs after the delay passed to showToast. Any exception from cancel, such as when the field
     * is already null, is logged instead of thrown.
     */
    private static final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                toast.cancel();
                toast = null;

            } catch (Exception e) {
                AppLogger.error("ToastUtil", "run方法出现错误：" + e.toString());
            }
        }
    };

    public static void showLong(@StringRes int resId) {
        // Long toasts are cancelled by the timer after 3000 ms, and short ones after 1500 ms.
        showToast(App.getAppContext(), App.getAppContext().getString(resId), Toast.LENGTH_LONG, 3000);
    }

    public static void showLong(Context context, String message) {
        showToast(App.getAppContext(), message, Toast.LENGTH_LONG, 3000);
    }

    public static void showLong(String str) {
        showToast(App.getAppContext(), str, Toast.LENGTH_LONG, 3000);
    }

    public static void showShort(@StringRes int resId) {
        showToast(App.getAppContext(), App.getAppContext().getString(resId), Toast.LENGTH_SHORT, 1500);
    }

    public static void showShort(Context context, String message) {
        showToast(App.getAppContext(), message, Toast.LENGTH_SHORT, 1500);
    }

    public static void showShort(String str) {
        showToast(App.getAppContext(), str, Toast.LENGTH_SHORT, 1500);
    }

    private static void showToast(Context context, String title, int duration, int delay) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastRoot = layoutInflater.inflate(R.layout.toast, new LinearLayout(context), false);
        TextView content = toastRoot.findViewById(R.id.toast_tv);
        content.setText(title);
        // Clears the earlier timer first, so a hide scheduled for the previous message cannot cut
        // this one short.
        handler.removeCallbacks(hideRunnable);
        if (toast == null) {
            toast = new Toast(context);
            toast.setDuration(duration);
            // The cast binds to density alone before the multiply. A density of 2.75 gives 2 * 60
            // = 120 px above the bottom edge.
            final int bottomPadding = (int) context.getResources().getDisplayMetrics().density * 60;
            toast.setGravity(Gravity.BOTTOM, 0, bottomPadding);
            toast.setView(toastRoot);
        } else {
            // A reused toast keeps the gravity and offset set when it was created. Only its
            // duration and view change.
            toast.setDuration(duration);
            toast.setView(toastRoot);
        }
        handler.postDelayed(hideRunnable, delay);
        toast.show();
    }
}
