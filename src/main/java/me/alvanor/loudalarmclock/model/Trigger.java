package me.alvanor.loudalarmclock.model;

/**
 * Has no fields or methods.
 */
public class Trigger {

}
