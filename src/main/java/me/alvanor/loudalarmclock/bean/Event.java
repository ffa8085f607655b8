/*
 * Groups the event types as nested static classes. Only the delete event carries data; the other
 * three are empty signals recognized by their type alone.
 */
package me.alvanor.loudalarmclock.bean;

/**
 * Events posted on the shared bus.
 */
public class Event {

    public static class AlarmClockDeleteEvent {
        /**
         * Both values are final, so receivers get the list position and alarm exactly as they were
         * when the event was created.
         */
        private final int position;
        private final AlarmClock alarmClock;

        public AlarmClockDeleteEvent(int position, AlarmClock alarmClock) {
            this.position = position;
            this.alarmClock = alarmClock;
        }

        public int getPosition() {
            return position;
        }

        public AlarmClock getAlarmClock() {
            return alarmClock;
        }
    }

    public static class AlarmClockUpdateEvent {
    }

    public static class RemoveAdsEvent {
    }

    public static class TimerOnTimeEvent {
    }
}
