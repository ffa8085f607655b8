/*
 * Base for the ring picker pages, where each subclass supplies its page number and a list of ring
 * maps. setupList stores the ListView, wires the tap handler and then calls showRings, so it must
 * run before any later showRings call. showRings sorts the maps and builds a new adapter. The
 * RingSelectItem singleton holds the chosen ring across every page. A tap writes the ring to it,
 * plays a preview and then unmarks the rows on the other pages of the picker's ViewPager.
 */
package me.alvanor.loudalarmclock.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.adapter.RingListAdapter;
import me.alvanor.loudalarmclock.bean.RingSelectItem;
import me.alvanor.loudalarmclock.util.RingNameMapComparator;
import me.alvanor.loudalarmclock.util.SoundPlayer;

/**
 * A ring picker page listing maps of ring_name / ring_url by name; a tap previews and selects a
 * ring and clears the marks of the other pages.
 */
public abstract class RingTabFragment extends BaseAlarmFragment {

    /**
     * Replaced on every showRings call and null until the first one. clearOtherPages on other
     * pages reads it to unmark rows.
     */
    public RingListAdapter ringAdapter;
    private ListView listView;

    /** This page's index in the picker. */
    abstract int getPage();

    /**
     * The list is sorted in place afterwards, so it must be mutable.
     */
    abstract List<Map<String, String>> loadRings();

    void setupList(ListView list) {
        listView = list;
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Map<String, String> ring = ringAdapter.getItem(position);
            ringAdapter.setSelectedName(ring.get("ring_name"));
            ringAdapter.notifyDataSetChanged();
            RingSelectItem.getInstance().setName(ring.get("ring_name"));
            RingSelectItem.getInstance().setUrl(ring.get("ring_url"));
            RingSelectItem.getInstance().setRingPager(getPage());
            SoundPlayer.getInstance(getActivity()).playFile(ring.get("ring_url"), false, false);
            // Runs after RingSelectItem is updated, so only this page keeps a marked row.
            clearOtherPages();
        });
        showRings();
    }

    void showRings() {
        List<Map<String, String>> rings = loadRings();
        Collections.sort(rings, new RingNameMapComparator());
        RingSelectItem item = RingSelectItem.getInstance();
        // A row is marked only when the stored choice belongs to this page; otherwise the empty
        // name marks nothing.
        String selected = item.getRingPager() == getPage() && item.getName() != null ? item.getName() : "";
        ringAdapter = new RingListAdapter(getActivity(), rings, selected);
        listView.setAdapter(ringAdapter);
    }

    /** Rows of title and file path from a MediaStore audio table. */
    List<Map<String, String>> queryAudio(Uri uri, String selection) {
        List<Map<String, String>> rings = new ArrayList<>();
        // The projection order fixes the columns read below: 0 is the title and 1 is the file
        // path.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, selection, null, null);
        // A null cursor gives an empty list, so the page shows no rows instead of failing.
        if (cursor == null) {
            return rings;
        }
        while (cursor.moveToNext()) {
            rings.add(ring(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return rings;
    }

    static Map<String, String> ring(String name, String url) {
        Map<String, String> ring = new HashMap<>();
        ring.put("ring_name", name);
        ring.put("ring_url", url);
        return ring;
    }

    private void clearOtherPages() {
        ViewPager vp = getActivity().findViewById(R.id.fragment_ring_select_sort);
        // Walks every page of the picker and gets each fragment through the pager adapter.
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            Object page = vp.getAdapter().instantiateItem(vp, i);
            // The premium page uses its own adapter type, so it is checked first. Pages whose
            // adapter is still null have not shown a list yet and are skipped.
            if (page instanceof PremiumRingFragment && ((PremiumRingFragment) page).adapter != null) {
                ((PremiumRingFragment) page).adapter.setSelectedRingName("");
                ((PremiumRingFragment) page).adapter.notifyDataSetChanged();
            } else if (page != this && page instanceof RingTabFragment && ((RingTabFragment) page).ringAdapter != null) {
                ((RingTabFragment) page).ringAdapter.setSelectedName("");
                ((RingTabFragment) page).ringAdapter.notifyDataSetChanged();
            }
        }
    }
}
