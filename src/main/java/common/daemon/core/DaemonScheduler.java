package common.daemon.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Keeps a service alive by having AlarmManager start it again every few seconds.
 */
public class DaemonScheduler {

    public static void schedule(Context context, Class<? extends Service> serviceClass, int seconds) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, serviceClass),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The 1000L makes the product long, so large second counts cannot overflow int. For
        // example, 30 becomes 30000 ms, and the first start comes one interval from now.
        long interval = seconds * 1000L;
        // Replaces the earlier repeat of the same service, so calling this again does not stack.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
                interval, pendingIntent);
    }
}
