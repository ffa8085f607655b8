/*
 * Recording page of the ring picker. The button toggles the shared SoundRecorder, which writes a
 * timestamp-named .amr file into the app's recordings folder; stopping it reloads the list. A long
 * press sends the row to RecordOperateActivity. Its result code picks rename, delete, batch delete
 * or details, and each change reloads the rows. After a delete or rename, the RingSelectItem
 * singleton is corrected so it never points at a missing or renamed file. A deleted choice falls
 * back to the first page's default ring.
 */
package me.alvanor.loudalarmclock.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.activities.RecordDeleteBatchActivity;
import me.alvanor.loudalarmclock.activities.RecordDetailActivity;
import me.alvanor.loudalarmclock.activities.RecordOperateActivity;
import me.alvanor.loudalarmclock.bean.RingSelectItem;
import me.alvanor.loudalarmclock.util.SoundPlayer;
import me.alvanor.loudalarmclock.util.SoundRecorder;
import me.alvanor.loudalarmclock.util.ToastUtils;

/**
 * Ring picker page 3: records into the app's recordings folder and lists the recordings; a long
 * press opens the operations (rename, delete, batch delete, details).
 */
public class RingTabFragmentThree extends RingTabFragment {

    /**
     * These request codes tell the two activity results apart in onActivityResult.
     */
    private static final int REQUEST_OPERATE = 1;
    private static final int REQUEST_DELETE_BATCH = 2;
    /**
     * Added when naming and renaming files. loadRecordings strips it again for display.
     */
    private static final String EXTENSION = ".amr";

    private Button recordBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fm_ring_tab_record, container, false);
        recordBtn = root.findViewById(R.id.record_btn);
        recordBtn.setOnClickListener(v -> toggleRecording());
        ListView list = root.findViewById(R.id.ring_list);
        // Returning true consumes the long press, so the tap listener does not also select and
        // play the row.
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            Map<String, String> ring = ringAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), RecordOperateActivity.class);
            intent.putExtra("ring_name", ring.get("ring_name"));
            intent.putExtra("ring_url", ring.get("ring_url"));
            startActivityForResult(intent, REQUEST_OPERATE);
            return true;
        });
        setupList(list);
        return root;
    }

    @Override
    public void onDestroy() {
        // Stops a recording that is still running when the page goes away, so the shared recorder
        // does not keep the microphone.
        SoundRecorder.getInstance(getActivity()).stopRecording();
        super.onDestroy();
    }

    public static File getRecordDir(Context context) {
        File dir = new File(context.getFilesDir(), "recordings");
        // Creates the folder on first use. Afterwards the directory exists for listing and for new
        // files.
        dir.mkdirs();
        return dir;
    }

    /** The recordings as ring_name (file name without extension) / ring_url (path) maps. */
    public static List<Map<String, String>> loadRecordings(Context context) {
        List<Map<String, String>> rings = new ArrayList<>();
        for (File file : getRecordDir(context).listFiles()) {
            // Only a trailing ".amr" is removed: "wake.amr" shows as "wake", while other files
            // keep their full names.
            rings.add(ring(file.getName().replaceFirst("\\.amr$", ""), file.getAbsolutePath()));
        }
        return rings;
    }

    @Override
    int getPage() {
        return 3;
    }

    @Override
    List<Map<String, String>> loadRings() {
        return loadRecordings(getActivity());
    }

    private void toggleRecording() {
        SoundRecorder recorder = SoundRecorder.getInstance(getActivity());
        // The recorder's own flag decides the direction of the toggle, so the button text follows
        // it.
        if (recorder.recording) {
            recorder.stopRecording();
            SoundPlayer.getInstance(getActivity()).playResource(null, R.raw.record_stop, false, false);
            recordBtn.setText(R.string.record);
            // Reloads the list so the file just finished appears.
            showRings();
            return;
        }
        // The permission request is asynchronous. If it is denied, nothing is recorded and the
        // button keeps its text.
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
            if (!granted) {
                return;
            }
            SoundPlayer.getInstance(getActivity()).playResource(null, R.raw.record_start, false, false);
            // Locale.US keeps ASCII digits in the file name whatever the device language.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            recorder.startRecording(new File(getRecordDir(getActivity()), name + EXTENSION).getAbsolutePath());
            // The flag is checked again because startRecording may fail, and then the button must
            // not say stop.
            if (recorder.recording) {
                recordBtn.setText(R.string.stop_recording);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is handled whatever the result code, since files may have been deleted before the
        // user left the batch screen.
        if (requestCode == REQUEST_DELETE_BATCH) {
            dropDeletedChoice();
            showRings();
        }
        // Operation results need RESULT_OK, so data is only read when the activity returned it.
        if (requestCode != REQUEST_OPERATE || resultCode != Activity.RESULT_OK) {
            return;
        }
        String name = data.getStringExtra("ring_name");
        String url = data.getStringExtra("ring_url");
        // The type codes are 1 rename, 2 delete, 3 batch delete and 4 details. A missing type
        // reads as 0 and does nothing.
        switch (data.getIntExtra("type", 0)) {
            case 1:
                showRenameDialog(name, url);
                break;
            case 2:
                new File(url).delete();
                dropDeletedChoice();
                showRings();
                break;
            case 3:
                startActivityForResult(new Intent(getActivity(), RecordDeleteBatchActivity.class), REQUEST_DELETE_BATCH);
                break;
            case 4:
                Intent intent = new Intent(getActivity(), RecordDetailActivity.class);
                intent.putExtra("ring_name", name);
                intent.putExtra("ring_url", url);
                startActivity(intent);
                break;
        }
    }

    /** A chosen recording that was deleted leaves the choice to the built-in page's default ring. */
    private void dropDeletedChoice() {
        RingSelectItem item = RingSelectItem.getInstance();
        // Only acts when the chosen ring is a recording (page 3) whose file no longer exists.
        if (item.getRingPager() != 3 || new File(item.getUrl()).exists()) {
            return;
        }
        item.setName(getString(R.string.default_ring));
        item.setUrl("default_ring_url");
        // Page 0 with the "default_ring_url" marker selects the first page's default ring.
        item.setRingPager(0);
        ViewPager vp = getActivity().findViewById(R.id.fragment_ring_select_sort);
        // Page 0 of the picker is cast to PremiumRingFragment, so its row for the default ring can
        // be marked.
        PremiumRingFragment builtIn = (PremiumRingFragment) vp.getAdapter().instantiateItem(vp, 0);
        if (builtIn.adapter != null) {
            builtIn.adapter.setSelectedRingName(item.getName());
            builtIn.adapter.notifyDataSetChanged();
        }
    }

    private void showRenameDialog(String name, String url) {
        EditText nameEt = new EditText(getActivity());
        nameEt.setText(name);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.rename);
        builder.setView(nameEt);
        builder.setPositiveButton(R.string.sure, (dialog, which) -> {
            String newName = nameEt.getText().toString().trim();
            File target = new File(getRecordDir(getActivity()), newName + EXTENSION);
            // The rename fails with a toast if the trimmed name is empty, if a recording with that
            // name exists, or if renameTo returns false.
            if (TextUtils.isEmpty(newName) || target.exists() || !new File(url).renameTo(target)) {
                ToastUtils.showShort(R.string.rename_fail);
                return;
            }
            RingSelectItem item = RingSelectItem.getInstance();
            // If the renamed file was the chosen ring, the choice moves to the new name and path
            // so it stays valid.
            if (item.getRingPager() == 3 && name.equals(item.getName())) {
                item.setName(newName);
                item.setUrl(target.getAbsolutePath());
            }
            showRings();
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
}
