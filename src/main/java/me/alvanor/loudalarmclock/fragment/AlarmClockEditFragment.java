/*
 * In onCreate it takes the alarm from the activity intent, or builds a new one at the current hour
 * and minute with the DAO's defaults. onCreateView then copies every field into the widgets and
 * builds seven day check boxes from Monday to Sunday. Until saveAlarm runs, the widgets hold the
 * edits; saveAlarm copies them back, switches the alarm on and returns it. The ring is chosen in
 * RingSelectActivity, with the RingSelectItem singleton carrying the choice there and back. A
 * preview raises the music stream to the slider value, and stopPreview restores the earlier level.
 */
package me.alvanor.loudalarmclock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.activities.RingSelectActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.RingSelectItem;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.util.SoundPlayer;

/**
 * Edits the alarm passed as "alarm_clock", or a new one when there is none, and hands it back to
 * the list with RESULT_OK on save.
 */
public class AlarmClockEditFragment extends BaseAlarmFragment implements View.OnClickListener {

    /**
     * Matched in onActivityResult to recognize the return from the ring picker.
     */
    private static final int REQUEST_RING = 1;
    // Calendar.DAY_OF_WEEK numbers from Monday to Sunday: the order of the day boxes and of weeks.
    private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    /**
     * Spinner choices. A stored value not in the list falls back to the first entry: for 7,
     * indexOf gives -1 and Math.max turns that into 0, so 5 is selected.
     */
    private static final List<Integer> NAP_INTERVALS = Arrays.asList(5, 10, 15, 20, 30);
    private static final List<Integer> NAP_TIMES = Arrays.asList(1, 2, 3, 5, 10);

    Switch mVibrateSwitch;
    Switch mNapSwitch;
    Switch mWeaPromptSwitch;
    Slider mVolumnSk;
    ImageView mStartStopIv;
    Switch mFadeAlarmVolumeSwitch;

    private Unbinder unbinder;
    private AlarmClock mAlarmClock;
    private TimePicker mTimePicker;
    /**
     * Box i stands for DAYS[i]; getWeeks depends on this index match.
     */
    private final List<CheckBox> mDayBoxes = new ArrayList<>();
    private TextView mRepeatTv;
    private EditText mTagEt;
    private TextView mRingTv;
    private Spinner mNapIntervalSp;
    private Spinner mNapTimesSp;
    private AudioManager mAudioManager;
    /**
     * True only between playPreview and stopPreview. The slider listener and stopPreview check it.
     */
    private boolean mPlaying;
    /**
     * Music volume saved by playPreview, so stopPreview can restore it.
     */
    private int mMusicVolume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Absent for a new alarm, which the branch below creates.
        mAlarmClock = getActivity().getIntent().getParcelableExtra("alarm_clock");
        if (mAlarmClock == null) {
            // A new alarm starts at the current time with the defaults of the default alarms.
            mAlarmClock = new AlarmClock();
            AlarmClockDao.getInstance().setDefaultValues(mAlarmClock);
            Calendar now = Calendar.getInstance();
            mAlarmClock.setHour(now.get(Calendar.HOUR_OF_DAY));
            mAlarmClock.setMinute(now.get(Calendar.MINUTE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_alarm_clock_edit, container, false);
        unbinder = ButterKnife.bind(this, view);

        mTimePicker = view.findViewById(R.id.time_picker);
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        mTimePicker.setCurrentHour(mAlarmClock.getHour());
        mTimePicker.setCurrentMinute(mAlarmClock.getMinute());

        mRepeatTv = view.findViewById(R.id.repeat_tv);
        LinearLayout daysLayout = view.findViewById(R.id.repeat_days_layout);
        String[] dayNames = new DateFormatSymbols().getShortWeekdays();
        // Wrapping in commas makes contains match whole entries only. When weeks is null the
        // string becomes ",null,", which matches no day, so every box starts unchecked.
        String weeks = "," + mAlarmClock.getWeeks() + ",";
        for (int day : DAYS) {
            CheckBox box = new CheckBox(getActivity());
            // getShortWeekdays is indexed by the Calendar day constants 1 to 7, so the day number
            // picks its name directly.
            box.setText(dayNames[day]);
            // The box stands above its label so that the label fits one line in a seventh of the row.
            box.setCompoundDrawablesWithIntrinsicBounds(null, box.getButtonDrawable(), null, null);
            box.setButtonDrawable(null);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            // Checked before the listener is attached, so the build loop never calls getWeeks
            // while mDayBoxes holds fewer than seven boxes; such a call would index past the list.
            box.setChecked(weeks.contains("," + day + ","));
            box.setOnCheckedChangeListener((buttonView, isChecked) -> mRepeatTv.setText(getRepeatText(getWeeks())));
            // Width 0 with weight 1 gives each box an equal seventh of the row.
            daysLayout.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            mDayBoxes.add(box);
        }
        // Sets the initial text once all seven boxes exist.
        mRepeatTv.setText(getRepeatText(getWeeks()));

        mTagEt = view.findViewById(R.id.tag_edit_text);
        mTagEt.setText(mAlarmClock.getTag());
        mRingTv = view.findViewById(R.id.ring_desc);
        mRingTv.setText(mAlarmClock.getRingName());
        view.findViewById(R.id.ring_setting_group).setOnClickListener(this);

        // The slider covers the music stream's full range, the same stream the preview plays on.
        mVolumnSk.setValueRange(0, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), false);
        mVolumnSk.setValue(mAlarmClock.getVolume(), false);
        mVolumnSk.setOnPositionChangeListener((slider, fromUser, oldPos, newPos, oldValue, newValue) -> {
            // A running preview follows the slider.
            if (mPlaying) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newValue, 0);
            }
        });
        mVibrateSwitch.setChecked(mAlarmClock.isVibrate());
        mNapSwitch.setChecked(mAlarmClock.isNap());
        mNapIntervalSp = view.findViewById(R.id.nap_interval_spinner);
        mNapIntervalSp.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, NAP_INTERVALS));
        // Math.max keeps an unlisted stored value from passing -1 to setSelection.
        mNapIntervalSp.setSelection(Math.max(0, NAP_INTERVALS.indexOf(mAlarmClock.getNapInterval())));
        mNapTimesSp = view.findViewById(R.id.nap_times_spinner);
        mNapTimesSp.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, NAP_TIMES));
        mNapTimesSp.setSelection(Math.max(0, NAP_TIMES.indexOf(mAlarmClock.getNapTimes())));
        mWeaPromptSwitch.setChecked(mAlarmClock.isWeaPrompt());
        mFadeAlarmVolumeSwitch.setChecked(mAlarmClock.isFadeVolume());

        view.findViewById(R.id.action_cancel).setOnClickListener(this);
        view.findViewById(R.id.action_save).setOnClickListener(this);
        return view;
    }

    /**
     * The checked days as Calendar.DAY_OF_WEEK numbers from Monday, "2,3,4,5,6"; null for once.
     */
    private String getWeeks() {
        StringBuilder weeks = new StringBuilder();
        for (int i = 0; i < DAYS.length; i++) {
            if (mDayBoxes.get(i).isChecked()) {
                weeks.append(weeks.length() == 0 ? "" : ",").append(DAYS[i]);
            }
        }
        return weeks.length() == 0 ? null : weeks.toString();
    }

    /**
     * Exact strings pick weekday or weekend and seven entries pick every day. Anything else lists
     * the short names, so "2,4" becomes the Monday and Wednesday names joined by a space.
     */
    private String getRepeatText(String weeks) {
        if (weeks == null) {
            return getString(R.string.repeat_once);
        } else if ("2,3,4,5,6".equals(weeks)) {
            return getString(R.string.week_day);
        } else if ("7,1".equals(weeks)) {
            return getString(R.string.week_end);
        } else if (weeks.split(",").length == DAYS.length) {
            return getString(R.string.every_day);
        }
        String[] dayNames = new DateFormatSymbols().getShortWeekdays();
        StringBuilder text = new StringBuilder();
        for (String day : weeks.split(",")) {
            text.append(text.length() == 0 ? "" : " ").append(dayNames[Integer.parseInt(day)]);
        }
        return text.toString();
    }

    /**
     * Play toggles the preview. The vibrate and fade rows flip their switch, so tapping anywhere
     * on a row acts like tapping the switch.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_stop_iv:
                if (mPlaying) {
                    stopPreview();
                } else {
                    playPreview();
                }
                break;
            case R.id.vibrate_group:
                mVibrateSwitch.setChecked(!mVibrateSwitch.isChecked());
                break;
            case R.id.fade_alarm_volume_group:
                mFadeAlarmVolumeSwitch.setChecked(!mFadeAlarmVolumeSwitch.isChecked());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ring_setting_group:
                // The picker starts from this alarm's ring and leaves its choice in RingSelectItem.
                RingSelectItem.getInstance().setName(mAlarmClock.getRingName());
                RingSelectItem.getInstance().setUrl(mAlarmClock.getRingUrl());
                RingSelectItem.getInstance().setRingPager(mAlarmClock.getRingPager());
                // Stops the preview so it does not keep playing under the picker, and gives the
                // music volume back.
                stopPreview();
                startActivityForResult(new Intent(getActivity(), RingSelectActivity.class), REQUEST_RING);
                break;
            case R.id.action_cancel:
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                break;
            case R.id.action_save:
                saveAlarm();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applied whatever the resultCode. Because the singleton was seeded with the current ring,
        // a picker that changes nothing writes the same values back. A null name leaves the alarm
        // untouched.
        if (requestCode == REQUEST_RING && RingSelectItem.getInstance().getName() != null) {
            mAlarmClock.setRingName(RingSelectItem.getInstance().getName());
            mAlarmClock.setRingUrl(RingSelectItem.getInstance().getUrl());
            mAlarmClock.setRingPager(RingSelectItem.getInstance().getRingPager());
            mRingTv.setText(mAlarmClock.getRingName());
        }
    }

    /**
     * Plays the chosen ring at the slider's volume, the way AlarmOntimeService plays it.
     */
    private void playPreview() {
        // Saved before the slider value replaces it, so stopPreview can put it back.
        mMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumnSk.getValue(), 0);
        String url = mAlarmClock.getRingUrl();
        SoundPlayer player = SoundPlayer.getInstance(getActivity());
        // The url picks the source. Empty or "default_ring_url" plays a random sound.
        // "voice_sound" plays the pack named by the ring. A "raw_" prefix holds a resource id
        // after its four characters, so "raw_123" plays resource 123. "no_ring_url" stops
        // playback. Anything else is treated as a file path.
        if ("default_ring_url".equals(url) || TextUtils.isEmpty(url)) {
            SoundPlayer.playRandomSound(true, false);
        } else if ("voice_sound".equals(url)) {
            SoundPlayer.playRawPack(mAlarmClock.getRingName(), true, false);
        } else if (url.startsWith("raw_")) {
            player.playResource(mAlarmClock.getRingName(), Integer.valueOf(url.substring(4)), true, false);
        } else if ("no_ring_url".equals(url)) {
            player.stopPlayback();
        } else {
            player.playFile(url, true, false);
        }
        mStartStopIv.setImageResource(android.R.drawable.ic_media_pause);
        mPlaying = true;
    }

    /**
     * Stops the preview and gives the music stream its volume back.
     */
    private void stopPreview() {
        // Without this guard, stopPreview would set the music volume to mMusicVolume even when no
        // preview ran. Before the first preview that value is 0, so it would mute the stream.
        if (!mPlaying) {
            return;
        }
        SoundPlayer.getInstance(getActivity()).stopPlayback();
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMusicVolume, 0);
        mStartStopIv.setImageResource(android.R.drawable.ic_media_play);
        mPlaying = false;
    }

    private void saveAlarm() {
        // The picker returns boxed Integers, which are unboxed into the int fields.
        mAlarmClock.setHour(mTimePicker.getCurrentHour());
        mAlarmClock.setMinute(mTimePicker.getCurrentMinute());
        mAlarmClock.setWeeks(getWeeks());
        // Stores the repeat text in the current locale's wording alongside the day numbers.
        mAlarmClock.setRepeat(getRepeatText(mAlarmClock.getWeeks()));
        mAlarmClock.setTag(mTagEt.getText().toString());
        mAlarmClock.setVolume(mVolumnSk.getValue());
        mAlarmClock.setVibrate(mVibrateSwitch.isChecked());
        mAlarmClock.setNap(mNapSwitch.isChecked());
        // The spinner adapters hold Integer values, so the selected item casts directly.
        mAlarmClock.setNapInterval((Integer) mNapIntervalSp.getSelectedItem());
        mAlarmClock.setNapTimes((Integer) mNapTimesSp.getSelectedItem());
        mAlarmClock.setWeaPrompt(mWeaPromptSwitch.isChecked());
        mAlarmClock.setFadeVolume(mFadeAlarmVolumeSwitch.isChecked());
        // A saved alarm is one the user wants to ring.
        mAlarmClock.setOnOff(true);
        Intent data = new Intent();
        // Put as a Parcelable, so the receiver gets a rebuilt copy carrying every field written by
        // writeToParcel.
        data.putExtra("alarm_clock", mAlarmClock);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends any preview and restores the music volume.
        stopPreview();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView.
        unbinder.unbind();
    }
}
