/*
 * Records microphone audio into a 3GPP file with AMR narrowband encoding through one recorder held
 * by a lazily created singleton. startRecording first stops any earlier session. The public
 * recording flag shows whether a session is active, and failures show a toast.
 */
package me.alvanor.loudalarmclock.util;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.IOException;

import me.alvanor.alarmclock.R;

public class SoundRecorder {

    private static SoundRecorder instance;
    /**
     * Static application context, taken from getApplicationContext in getInstance so that no
     * Activity is held for the singleton's lifetime.
     */
    private static Context appContext;

    private SoundRecorder(Context context) {
        appContext = context;
    }

    public static SoundRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new SoundRecorder(context.getApplicationContext());
        }
        return instance;
    }

    public MediaRecorder recorder;
    public boolean recording = false;

    public void startRecording(String fullPath) {
        stopRecording();
        recorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then encoder and
        // output file, all before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(fullPath);
        // 600000 ms caps each recording at 10 minutes.
        recorder.setMaxDuration(600000);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException | IOException e) {
            ToastUtils.showShort(appContext, appContext.getString(R.string.record_fail_confirm));
            recording = false;
            // Releasing the recorder on failure and nulling it lets the next startRecording or
            // stopRecording call see no active recorder.
            recorder.release();
            recorder = null;
            return;
        }
        recording = true;
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                ToastUtils.showShort(appContext, appContext.getString(R.string.record_fail));
                // Only the flag is cleared here. The recorder itself stays allocated until
                // stopRecording releases it.
                recording = false;
            }
        });
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // stop throws if no valid audio has been captured yet. The exception is printed,
                // and finally still releases the recorder and clears the state.
                recorder.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                recorder.release();
                recorder = null;
                recording = false;
            }
        }
    }
}
