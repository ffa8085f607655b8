/*
 * RecordDeleteAdapter calls onItemSelected or onItemUnselected only when a toggle's new state
 * differs from the item's stored flag.
 */
package me.alvanor.loudalarmclock.callback;

import me.alvanor.loudalarmclock.bean.RecordDeleteItem;

public interface RecordSelectionListener {
    void onItemUnselected(RecordDeleteItem item);
    void onItemSelected(RecordDeleteItem item);
}
