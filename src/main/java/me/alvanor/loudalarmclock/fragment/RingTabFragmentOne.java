package me.alvanor.loudalarmclock.fragment;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import me.alvanor.alarmclock.R;

/**
 * Ring picker page 1: the device's alarm and ring tones.
 */
public class RingTabFragmentOne extends RingTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fm_ring_tab, container, false);
        setupList(root.findViewById(R.id.ring_list));
        return root;
    }

    @Override
    int getPage() {
        // Must match the value stored through RingSelectItem.setRingPager. Otherwise showRings
        // never marks the chosen tone on this page.
        return 1;
    }

    /**
     * Keeps internal-storage rows flagged as an alarm or as a ringtone. Either nonzero flag is
     * enough.
     */
    @Override
    List<Map<String, String>> loadRings() {
        // The file path, not the content uri, so SoundPlayer.playFile can play the tone.
        return queryAudio(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.IS_ALARM + " != 0 OR " + MediaStore.Audio.Media.IS_RINGTONE + " != 0");
    }
}
