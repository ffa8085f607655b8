package me.alvanor.loudalarmclock.model;

/**
 * Holds a single int value.
 *
 */

public class ValueHolder {
	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private int value;

	public ValueHolder(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
