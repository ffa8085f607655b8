/*
 * Orders RecordDeleteItem objects alphabetically by ring name, ignoring letter case. Both names
 * must be non-null.
 */
package me.alvanor.loudalarmclock.util;

import java.util.Comparator;

import me.alvanor.loudalarmclock.bean.RecordDeleteItem;

public class RingNameComparator implements Comparator<RecordDeleteItem> {

    @Override
    public int compare(RecordDeleteItem o1, RecordDeleteItem o2) {
        return (o1.getRingName().compareToIgnoreCase(o2.getRingName()));
    }
}
