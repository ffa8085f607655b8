package me.alvanor.loudalarmclock.model;

import android.location.Location;

/**
 * Holder of a location.
 *
 */
public class LocationHolder {

    /**
     * Public and mutable; it may be null if it was constructed with null.
     */
    public Location location;

    /**
     * Instantiates a new Location holder.
     *
     * @param location the location
     */
    public LocationHolder(Location location) {
        this.location = location;
    }
}
