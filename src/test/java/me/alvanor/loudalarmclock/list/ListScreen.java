/*
 * Builds the main screen through an activity controller and reads it back for the list tests.
 * Every action helper idles the main looper afterwards, so the screen has caught up before
 * anything is read. Rows are found by matching their time text against AppUtils.formatTime, and
 * the static helpers read stored alarms through AlarmClockDao and the schedule through the
 * AlarmManager shadow.
 */
package me.alvanor.loudalarmclock.list;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.activities.MainActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** The alarm list as the tests use and read it. */
final class ListScreen {

    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    /**
     * The intent may be null; setup runs create, start and resume, and the idle lets work posted
     * during them finish.
     */
    ListScreen(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    ListScreen() {
        this(null);
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A tap on a view that ignores a second tap within half a second: the user waits a moment. */
    static void tap(View view) {
        // 600 ms is past the half-second window, so after this call and the advance the click
        // below is not taken as a second tap.
        AppUtils.isFastDoubleClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        click(view);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The alarm rows on screen, by their time text. */
    List<View> rows() {
        RecyclerView list = activity.findViewById(R.id.list_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_time) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    List<String> times() {
        List<String> times = new ArrayList<>();
        for (View row : rows()) {
            times.add(text(row, R.id.tv_time));
        }
        return times;
    }

    View row(int hour, int minute) {
        // indexOf gives -1 when no row shows the time, and the get then throws; with two rows at
        // one time, the first on screen is returned.
        return rows().get(times().indexOf(AppUtils.formatTime(hour, minute)));
    }

    /** Opens the row's menu and picks the item. */
    void menu(int hour, int minute, int itemId) throws Exception {
        click(row(hour, minute).findViewById(R.id.alarm_more_iv));
        RecyclerView list = activity.findViewById(R.id.list_view);
        // The popup is read from the adapter's private mMoreMenu field, and its item is run
        // directly instead of clicking a view inside the popup.
        Field field = list.getAdapter().getClass().getDeclaredField("mMoreMenu");
        field.setAccessible(true);
        ((PopupMenu) field.get(list.getAdapter())).getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The screens started since the last call. */
    List<String> started() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    void close() {
        // Runs the rest of the lifecycle in order, then idles so work posted on the way finishes.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    static AlarmClock stored(int hour, int minute) {
        // Returns the first loaded alarm at that time, or null when none matches.
        for (AlarmClock alarm : AlarmClockDao.getInstance().loadAlarmClocks()) {
            if (alarm.getHour() == hour && alarm.getMinute() == minute) {
                return alarm;
            }
        }
        return null;
    }

    static int count() {
        return AlarmClockDao.getInstance().loadAlarmClocks().size();
    }

    /** When AlarmManager starts the alarm with this request code, 0 when nothing is scheduled. */
    static long scheduledAt(int id) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Matches by PendingIntent request code, which the tests read as the alarm id, or its
            // negation for a snooze.
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm.triggerAtTime;
            }
        }
        return 0;
    }
}
