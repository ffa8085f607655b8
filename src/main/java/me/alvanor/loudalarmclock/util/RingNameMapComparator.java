/*
 * Orders maps alphabetically by their "ring_name" value, ignoring case. If either map lacks that
 * key, a NullPointerException is thrown.
 */
package me.alvanor.loudalarmclock.util;

import java.util.Comparator;
import java.util.Map;

public class RingNameMapComparator  implements Comparator<Map<String, String>> {

    @Override
    public int compare(Map<String, String> t1, Map<String, String> t2) {
        return (t1.get("ring_name").compareToIgnoreCase(t2.get("ring_name")));
    }
}
