/*
 * Carries no data, so receivers can tell this event apart only by its type.
 */
package me.alvanor.loudalarmclock.event;

public class TodayLocationFailEvent {

}
