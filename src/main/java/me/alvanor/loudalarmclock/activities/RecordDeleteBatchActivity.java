/*
 * Builds a toggle list of the recordings that RingTabFragmentThree.loadRecordings returns, sorted
 * with RingNameComparator. The adapter reports each toggle through the listener methods, which set
 * the selected flag on the item it shares with this screen. The delete button removes every
 * selected file and returns RESULT_OK.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.adapter.RecordDeleteAdapter;
import me.alvanor.loudalarmclock.bean.RecordDeleteItem;
import me.alvanor.loudalarmclock.callback.RecordSelectionListener;
import me.alvanor.loudalarmclock.fragment.RingTabFragmentThree;
import me.alvanor.loudalarmclock.util.RingNameComparator;

/**
 * Lists the recordings by name with a toggle each; the delete button removes the selected ones.
 */
public class RecordDeleteBatchActivity extends BaseActivity implements RecordSelectionListener {

    /**
     * Shared with the adapter, so the flags the listener sets are the ones the delete loop reads;
     * filled once in onCreate.
     */
    private final List<RecordDeleteItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_delete_batch);
        for (Map<String, String> ring : RingTabFragmentThree.loadRecordings(this)) {
            items.add(new RecordDeleteItem(ring.get("ring_name"), ring.get("ring_url")));
        }
        // Sorted before the adapter is built, so list positions follow the comparator's order.
        Collections.sort(items, new RingNameComparator());
        RecordDeleteAdapter adapter = new RecordDeleteAdapter(this, items);
        adapter.setListener(this);
        ListView list = findViewById(R.id.record_delete_list);
        list.setAdapter(adapter);
        findViewById(R.id.record_delete_btn).setOnClickListener(v -> {
            for (RecordDeleteItem item : items) {
                if (item.isSelected()) {
                    new File(item.getRingUrl()).delete();
                }
            }
            // RESULT_OK is returned even when nothing was selected.
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onItemSelected(RecordDeleteItem item) {
        item.setSelected(true);
    }

    @Override
    public void onItemUnselected(RecordDeleteItem item) {
        item.setSelected(false);
    }
}
