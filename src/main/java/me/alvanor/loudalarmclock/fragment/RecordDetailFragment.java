/*
 * Shows a detail dialog for one recording. onCreate reads the name and path from the hosting
 * activity's intent extras, derives the size, modification time and playback duration from the
 * file, and stores them as display strings in fields. onCreateView then copies those fields into
 * text views, so it relies on onCreate having run first. The single button closes the hosting
 * activity.
 */
package me.alvanor.loudalarmclock.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.LogStubs;

/**
 * Class: RecordDetailFragment
 * Package: me.alvanor.loudalarmclock.fragment
 * Description: 录音文件详情页
 */
public class RecordDetailFragment extends BaseAlarmFragment {

    private String recordName;// 文件名称
    private String fileSize;// 文件大小
    private String modifyTime;// 最后一次更新时间
    private String playDuration;// 播放时长
    private String ringUrl;// 存储路径

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the dialog-styled activity open when the user taps outside it, so it closes only
        // through the button.
        getActivity().setFinishOnTouchOutside(false);

        recordName = getActivity().getIntent().getStringExtra("ring_name");
        ringUrl = getActivity().getIntent().getStringExtra("ring_url");

        // For a path with no file, java.io.File reports length 0 and lastModified 0, so the dialog
        // shows a zero size and the epoch time instead of failing here.
        File file = new File(ringUrl);
        fileSize = AppUtils.formatFileSize(file.length(), "0.00");
        long lastModified = file.lastModified();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // SimpleDateFormat.format accepts the boxed long as milliseconds since the epoch and
        // renders it in the device's default time zone, e.g. "2020-03-01 07:30".
        modifyTime = sdf.format(lastModified);

        // The player is prepared only to read the duration; it is never started, and is released
        // whether or not preparing succeeds.
        // 初始化mediaPlayer
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(ringUrl);
            player.prepare();

            // getDuration returns milliseconds, which formatDuration turns into the display
            // string.
            playDuration = AppUtils.formatDuration(player.getDuration());
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // Any failure to open or prepare the file falls back to the localized "unknown" text,
            // so the duration field always holds something to display.
            playDuration = getString(R.string.unknown);
            LogStubs.logDebug("RecordDetailFragment", "error: " + e.toString());
        } finally {
            player.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fm_record_detail_dark, container, false);
        // Done after inflation so the window spans the full screen width while its height follows
        // the content.
        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // bind control
        TextView fileNameView = root.findViewById(R.id.fime_name);
        TextView fileFormatView = root.findViewById(R.id.fime_format);
        TextView fileSizeView = root.findViewById(R.id.fime_size);
        TextView modifyTimeView = root.findViewById(R.id.modify_time);
        TextView playDurationView = root.findViewById(R.id.play_duration);
        TextView savePathView = root.findViewById(R.id.save_path);
        Button rogerButton = root.findViewById(R.id.roger_btn);

        rogerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        fileNameView.setText(recordName);
        // The format label is a fixed string resource and is not read from the file itself.
        fileFormatView.setText(getString(R.string.amr));
        fileSizeView.setText(fileSize);
        modifyTimeView.setText(modifyTime);
        playDurationView.setText(playDuration);
        savePathView.setText(ringUrl);

        return root;
    }
}
