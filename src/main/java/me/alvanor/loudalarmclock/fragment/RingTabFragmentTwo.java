/*
 * Music page of the ring picker, which queries external audio only once read storage permission is
 * held. The page registers on the shared event bus while its view exists. A
 * StoragePermissionGrantedEvent reloads the rows, so the page fills once the permission arrives
 * later.
 */
package me.alvanor.loudalarmclock.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.event.StoragePermissionGrantedEvent;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;

/**
 * Ring picker page 2: local music, listed once the storage permission is granted.
 */
public class RingTabFragmentTwo extends RingTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fm_ring_tab, container, false);
        setupList(root.findViewById(R.id.ring_list));
        // Registration is paired with the unregister in onDestroyView, so events only reach a page
        // that has a list.
        SharedInstanceHolder.getSharedInstance().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        SharedInstanceHolder.getSharedInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onStoragePermissionGranted(StoragePermissionGrantedEvent event) {
        // Queries again now that loadRings passes its permission check.
        showRings();
    }

    @Override
    int getPage() {
        return 2;
    }

    @Override
    List<Map<String, String>> loadRings() {
        // Without the permission an empty list is returned and MediaStore is not queried.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList<>();
        }
        return queryAudio(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.IS_MUSIC + " != 0");
    }
}
