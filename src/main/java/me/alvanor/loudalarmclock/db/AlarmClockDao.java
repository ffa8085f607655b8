/*
 * Singleton data-access layer for alarm records stored through LitePal. The first getInstance call
 * opens the database via Connector, and callers then create, list, save, delete and update alarms.
 * createDefaultAlarms seeds three starter alarms just once, guarded by a preference flag. Full
 * updates go through toContentValues. updateOnOff and updateSnooze write only the state columns
 * they touch, keyed by the alarm's id.
 */
package me.alvanor.loudalarmclock.db;

import android.content.ContentValues;

import java.util.List;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.PrefsUtils;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import common.logging.core.AppLogger;

public class AlarmClockDao {

    private AlarmClockDao() {
        // Opens the LitePal database once, when the singleton is built, so later queries find it
        // ready.
        Connector.getDatabase();
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile AlarmClockDao instance = null;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static AlarmClockDao getInstance() {
        // The unlocked test skips locking once the instance exists; the second test inside the
        // lock stops two threads that both saw null from each building one.
        if (null == instance) {
            synchronized (AlarmClockDao.class) {
                if (null == instance) {
                    instance = new AlarmClockDao();
                }
            }
        }
        return instance;
    }

    /**
     * Fills in what every fresh alarm shares: switched off, snooze on with 3 repeats at interval
     * 10, vibration on, the default ringtone and the device's default volume. Hour, minute, repeat
     * and weeks are left for the caller to set.
     */
    public void setDefaultValues(AlarmClock alarmClock) {
        alarmClock.setVolume(AppUtils.getDefaultVolume(App.getAppContext()));
        alarmClock.setOnOff(false);
        alarmClock.setNap(true);
        alarmClock.setVibrate(true);
        alarmClock.setNapTimes(3);
        alarmClock.setNapInterval(10);
        alarmClock.setRingName(App.getAppContext().getString(R.string.default_ring));
        alarmClock.setRingUrl("default_ring_url");
    }

    /**
     * Maps each persisted field to its column name for DataSupport.update; a field added to
     * AlarmClock but not listed here is never written by updateAlarm.
     */
    private ContentValues toContentValues(AlarmClock item) {
        ContentValues values = new ContentValues();
        values.put("hour", item.getHour());
        values.put("minute", item.getMinute());
        values.put("repeat", item.getRepeat());
        values.put("weeks", item.getWeeks());
        values.put("tag", item.getTag());
        values.put("ringName", item.getRingName());
        values.put("ringUrl", item.getRingUrl());
        values.put("ringPager", item.getRingPager());
        values.put("volume", item.getVolume());
        values.put("vibrate", item.isVibrate());
        values.put("nap", item.isNap());
        values.put("napInterval", item.getNapInterval());
        values.put("napTimes", item.getNapTimes());
        values.put("weaPrompt", item.isWeaPrompt());
        values.put("onOff", item.isOnOff());
        values.put("isSkip", item.isSkip());
        values.put("isFadeVolume", item.isFadeVolume());
        values.put("isSnoozing", item.isSnoozing());
        values.put("snoozeTime", item.getSnoozeTime());
        return values;
    }

    /**
     * Delete alarm.
     *
     * @param alarm the Alarm entity
     *
     */
    public void deleteAlarm(AlarmClock alarm) {
        if (alarm != null) {
            alarm.delete();
        }
    }


    /**
     * Creates the default alarms once; a preference flag marks them as created.
     *
     */
    public void createDefaultAlarms() {
        // Returns at once after the first completed run, so the defaults are not added again on
        // later launches.
        if (PrefsUtils.getBoolean("create_default_alarm_clock", false)) {
            return;
        }

        AppLogger.trace();
        //01
        AlarmClock once = new AlarmClock();
        setDefaultValues(once);
        once.setRepeat(App.getAppContext().getString(R.string.repeat_once));
        once.setWeeks(null);
        once.setHour(6);
        once.setMinute(0);
        // A freshly built AlarmClock has not been saved yet, so this save runs on every pass
        // through here.
        if (!once.isSaved()) {
            AppLogger.debug("save Alarm 1: 6:00 AM");
            once.save();
        }

        //02 weekday
        AlarmClock weekdays = new AlarmClock();
        setDefaultValues(weekdays);
        weekdays.setRepeat(App.getAppContext().getString(R.string.week_day));
        // Weeks is a comma-separated list of day numbers; the weekend alarm below uses 7,1 and the
        // once alarm uses null.
        weekdays.setWeeks("2,3,4,5,6");
        weekdays.setHour(7);
        weekdays.setMinute(30);
        if (!weekdays.isSaved()) {
            AppLogger.debug(" save Alarm 2: 7:30 AM Weekdays");
            weekdays.save();
        }

        //03 weekend
        AlarmClock weekends = new AlarmClock();
        setDefaultValues(weekends);
        weekends.setRepeat(App.getAppContext().getString(R.string.week_end));
        weekends.setWeeks("7,1");
        weekends.setHour(10);
        weekends.setMinute(0);
        if (!weekends.isSaved()) {
            AppLogger.debug(" save Alarm 3: 10:00 AM Weekends");
            weekends.save();
        }

        // Set last, after all three alarms have been handled, so the early return above only
        // applies once seeding has finished.
        PrefsUtils.putBoolean("create_default_alarm_clock", true);
    }

    public List<AlarmClock> loadAlarmClocks() {
        // Sorts by hour, then minute; asc binds to minute, and hour uses SQL's default ascending
        // order, so 6:00 lists before 7:30 and 10:00.
        return DataSupport.order("hour,minute asc").find(AlarmClock.class);
    }

    /**
     * Save alarm.
     *
     * @param alarm the Alarm entity
     *
     * @return true the saving successful.
     */
    public boolean saveAlarm(AlarmClock alarm) {
        if (alarm != null) {
            // Returns LitePal's save result; a null alarm yields false without touching the
            // database.
            return alarm.save();
        }
        return false;
    }

    /**
     * Update alarm.
     *
     * @param alarm the Alarm entity
     *
     */
    public void updateAlarm(AlarmClock alarm) {
        if (alarm != null) {
            ContentValues values = toContentValues(alarm);
            // Rewrites every mapped column of the row whose id matches the alarm's id.
            DataSupport.update(AlarmClock.class, values, alarm.getId());
        }
    }

    /**
     * update switch state..
     *
     * @param onOff the alarm on or off state.
     * @param id    the alarm id.
     */
    public void updateOnOff(boolean onOff, int id) {
        // Changing the switch also clears skip and any pending snooze, so an alarm that is turned
        // back on starts from a clean state.
        ContentValues values = new ContentValues();
        values.put("onOff", onOff);
        values.put("isSkip", false);
        values.put("isSnoozing", false);
        values.put("snoozeTime", 0);
        DataSupport.update(AlarmClock.class, values, id);
    }


    /**
     * update snooze state.
     *
     * @param isSnoozing whether this alarm is snoozing.
     * @param snoozeTime the time to snooze
     * @param id         the alarm id.
     */
    public void updateSnooze(boolean isSnoozing, long snoozeTime, int id) {
        // Only the two snooze columns change; every other field keeps its stored value.
        ContentValues values = new ContentValues();
        values.put("isSnoozing", isSnoozing);
        values.put("snoozeTime", snoozeTime);
        DataSupport.update(AlarmClock.class, values, id);
    }
}
