/*
 * Plays alarm sounds through one MediaPlayer, with an optional repeating vibration, both held by a
 * lazily created singleton. The static entry points pick a string array of raw-resource names by
 * pack name and category, choose one name at random, find its resource id by reflection and pass
 * it to playResource. playFile and playResource start with stopPlayback, so each new sound cancels
 * the previous one and its vibration. A non-looping player is released when it completes; a
 * looping one plays until stopPlayback. A public static flag tracks whether the record_stop sound
 * is playing.
 */
package me.alvanor.loudalarmclock.util;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Vibrator;

import common.logging.core.AppLogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Random;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;

public class SoundPlayer {

    /**
     * volatile is required for the double-checked locking in getInstance, so that another thread
     * never sees a partly constructed instance.
     */
    private volatile static SoundPlayer soundPlayer;

    /**
     * Kept so that stopPlayback can cancel the repeating pattern started by startVibration.
     */
    private Vibrator vibrator;
    /**
     * The current player. It is null when idle and is replaced on every play call after the old
     * one is released.
     */
    private MediaPlayer mediaPlayer;

    private SoundPlayer() {

    }

    /**
     * The unlocked check avoids synchronizing once the instance exists. The second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static SoundPlayer getInstance(Context context) {
        if (soundPlayer == null) {
            synchronized (SoundPlayer.class) {
                if (soundPlayer == null) {
                    soundPlayer = new SoundPlayer();
                }
            }
        }
        return soundPlayer;
    }

    /**
     * Maps a pack name to its "off" sound array. An unknown name returns null, which
     * playSoundArray treats as nothing to play. A null name throws NullPointerException from the
     * string switch.
     */
    private static String[] getOffPersonalityPack(final String currentPack){
        Resources res = App.getAppContext().getResources();
        String[] soundArray = null;
        switch (currentPack) {
            case "Rick":
                soundArray = res.getStringArray(R.array.raw_personality_pack_rick_off);
                break;
            case "Obama":
                soundArray = res.getStringArray(R.array.raw_personality_pack_obama_off);
                break;
            case "Mr. Bond":
                soundArray = res.getStringArray(R.array.raw_personality_pack_bond_off);
                break;
            case "Darth":
                soundArray = res.getStringArray(R.array.raw_personality_pack_vader_off);
                break;
            case "Master":
                soundArray = res.getStringArray(R.array.raw_personality_pack_yoda_off);
                break;
            case "Hermione":
                soundArray = res.getStringArray(R.array.raw_personality_pack_hermione_off);
                break;
            case "Stewie":
                soundArray = res.getStringArray(R.array.raw_personality_pack_stewie_off);
                break;
            case "Lisa the Librarian":
                soundArray = res.getStringArray(R.array.raw_personality_pack_librarian_off);
                break;
            case "Honey Badger":
                soundArray = res.getStringArray(R.array.raw_personality_pack_honey_badger_off);
                break;
        }
        return soundArray;

    }

    /**
     * Same mapping as getOffPersonalityPack, but for the main personality arrays, with the same
     * null result for unknown names.
     */
    private static String[] getPersonalityPack(final String currentPack) {
        Resources res = App.getAppContext().getResources();
        String[] soundArray = null;
        switch (currentPack) {
            case "Rick":
                soundArray = res.getStringArray(R.array.raw_personality_pack_rick);
                break;
            case "Obama":
                soundArray = res.getStringArray(R.array.raw_personality_pack_obama);
                break;
            case "Mr. Bond":
                soundArray = res.getStringArray(R.array.raw_personality_pack_bond);
                break;
            case "Darth":
                soundArray = res.getStringArray(R.array.raw_personality_pack_vader);
                break;
            case "Master":
                soundArray = res.getStringArray(R.array.raw_personality_pack_yoda);
                break;
            case "Hermione":
                soundArray = res.getStringArray(R.array.raw_personality_pack_hermione);
                break;
            case "Stewie":
                soundArray = res.getStringArray(R.array.raw_personality_pack_stewie);
                break;
            case "Lisa the Librarian":
                soundArray = res.getStringArray(R.array.raw_personality_pack_librarian);
                break;
            case "Honey Badger":
                soundArray = res.getStringArray(R.array.raw_personality_pack_honey_badger);
                break;
        }
        return soundArray;

    }

    /**
     * Same mapping again, for the snooze arrays. Unknown names give null.
     */
    private static String[] getSnoozePersonalityPack(final String currentPack) {
        Resources res = App.getAppContext().getResources();
        String[] soundArray = null;
        switch (currentPack) {
            case "Rick":
                soundArray = res.getStringArray(R.array.raw_personality_pack_rick_snooze);
                break;
            case "Obama":
                soundArray = res.getStringArray(R.array.raw_personality_pack_obama_snooze);
                break;
            case "Mr. Bond":
                soundArray = res.getStringArray(R.array.raw_personality_pack_bond_snooze);
                break;
            case "Darth":
                soundArray = res.getStringArray(R.array.raw_personality_pack_vader_snooze);
                break;
            case "Master":
                soundArray = res.getStringArray(R.array.raw_personality_pack_yoda_snooze);
                break;
            case "Hermione":
                soundArray = res.getStringArray(R.array.raw_personality_pack_hermione_snooze);
                break;
            case "Stewie":
                soundArray = res.getStringArray(R.array.raw_personality_pack_stewie_snooze);
                break;
            case "Lisa the Librarian":
                soundArray = res.getStringArray(R.array.raw_personality_pack_librarian_snooze);
                break;
            case "Honey Badger":
                soundArray = res.getStringArray(R.array.raw_personality_pack_honey_badger_snooze);
                break;
        }
        return soundArray;

    }
    /**
     * @param fileName String receives the readable title of the sound
     * @return String the matching raw resource name, or fileName if no title matches
     */
    private String resolveSoundFileName(final String fileName) {
        // Searches four pairs of parallel arrays in order: random, normal, morning, energy. The
        // first readable title equal to fileName wins, and the raw name at the same index is
        // returned. For example, a match at index 3 of a readable array returns index 3 of its raw
        // array. Each readable array must be at least as long as its raw partner, and fileName
        // must be non-null.
        String[] randomSounds = App.getAppContext().getResources().getStringArray(R.array.random_sound);
        String[] readableTitles = App.getAppContext().getResources().getStringArray(R.array.random_sound_readable);
        for (int i = 0; i < randomSounds.length; i++) {
            if (fileName.equals(readableTitles[i])) {
                return randomSounds[i];
            }
        }

        String[] normalSounds = App.getAppContext().getResources().getStringArray(R.array.normal_sound_array);
        String[] normalReadableTitles = App.getAppContext().getResources().getStringArray(R.array.normal_sound_array_readable);
        for (int i = 0; i < normalSounds.length; i++) {
            if (fileName.equals(normalReadableTitles[i])) {
                return normalSounds[i];
            }
        }

        String[] morningSounds = App.getAppContext().getResources().getStringArray(R.array.morning_sound_array);
        String[] morningReadableTitles = App.getAppContext().getResources().getStringArray(R.array.morning_sound_array_readable);
        for (int i = 0; i < morningSounds.length; i++) {
            if (fileName.equals(morningReadableTitles[i])) {
                return morningSounds[i];
            }
        }

        String[] energySounds = App.getAppContext().getResources().getStringArray(R.array.energy_sound_array);
        String[] energyReadableTitles = App.getAppContext().getResources().getStringArray(R.array.energy_sound_array_readable);
        for (int i = 0; i < energySounds.length; i++) {
            if (fileName.equals(energyReadableTitles[i])) {
                return energySounds[i];
            }
        }

        // Returning the input unchanged lets a caller pass a raw resource name directly, and
        // getIdentifier can still resolve it.
        return fileName;
    }

    /**
     * Maps a pack name to its raw pack array. Unknown names return null, like the other pack
     * lookups.
     */
    private static String[] getRawPackSounds(final String currentPack) {
        Resources res = App.getAppContext().getResources();
        String[] soundArray = null;
        switch (currentPack) {
            case "Rick":
                soundArray = res.getStringArray(R.array.raw_pack_rick);
                break;
            case "Obama":
                soundArray = res.getStringArray(R.array.raw_pack_obama);
                break;
            case "Mr. Bond":
                soundArray = res.getStringArray(R.array.raw_pack_bond);
                break;
            case "Darth":
                soundArray = res.getStringArray(R.array.raw_pack_vader);
                break;
            case "Master":
                soundArray = res.getStringArray(R.array.raw_pack_yoda);
                break;
            case "Hermione":
                soundArray = res.getStringArray(R.array.raw_pack_hermione);
                break;
            case "Stewie":
                soundArray = res.getStringArray(R.array.raw_pack_stewie);
                break;
            case "Lisa the Librarian":
                soundArray = res.getStringArray(R.array.raw_pack_librarian);
                break;
            case "Honey Badger":
                soundArray = res.getStringArray(R.array.raw_pack_honey_badger);
                break;
        }
        return soundArray;
    }

    /**
     * Each public play method resolves its array and hands it to playSoundArray. An unknown pack
     * name therefore plays nothing and leaves any current sound running.
     */
    public static void playOffPersonality(final String currentPackName,
                                          boolean isLooping,
                                          boolean needVibration) {
        playSoundArray(isLooping, needVibration, getOffPersonalityPack(currentPackName));
    }

    public static void playPersonality(final String currentPackName,
                                       boolean isLooping,
                                       boolean needVibration) {
        playSoundArray(isLooping, needVibration, getPersonalityPack(currentPackName));
    }

    public static void playSnoozePersonality(final String currentPackName,
                                             boolean isLooping,
                                             boolean needVibration) {
        playSoundArray(isLooping, needVibration, getSnoozePersonalityPack(currentPackName));
    }

    public static void playRandomSound(boolean isLooping, boolean needVibration) {
        Resources res = App.getAppContext().getResources();
        String[] defaultSounds = res.getStringArray(R.array.random_sound);
        // The user's choice is stored as a JSON string array under "random_sound". Gson returns
        // null for a null string, so a missing preference and an empty "[]" both fall back to the
        // full random_sound array. A stored ["x","y"] plays x or y.
        String userSelection = PrefsUtils.getString("random_sound", null);
        AppLogger.debug("selected random sounds: " + userSelection);
        String[] searchableSounds = new com.google.gson.Gson().fromJson(userSelection, String[].class);
        playSoundArray(isLooping, needVibration, searchableSounds != null && searchableSounds.length > 0 ? searchableSounds : defaultSounds);
    }

    public static void playRawPack(String currentPack, boolean isLooping, boolean needVibration) {
        playSoundArray(isLooping, needVibration, getRawPackSounds(currentPack));
    }

    /**
     * Picks a random name from soundArray and plays the raw resource of that name,
     * falling back to annoying_sound when no resource matches.
     */
    private static void playSoundArray(final boolean isLooping, boolean needVibration, final String[] soundArray) {
        // Returns before playResource, so an unknown pack does not stop what is already playing.
        if (soundArray == null) return;
        // nextInt(n) yields 0 to n-1; for example, a length of 4 gives 0 to 3. A single-element
        // array skips Random and uses index 0.
        int randomIndex = soundArray.length > 1 ? new Random().nextInt(soundArray.length) : 0;
        AppLogger.debug("randomIndex: " + randomIndex);
        int rawId;
        // Each static int field of the generated raw-resource class is named after its resource,
        // so a matching field name gives the resource id.
        Field[] fields = me.alvanor.loudalarmclock.R$raw.class.getDeclaredFields();
        // Default id used when no field name equals the chosen sound name.
        rawId = R.raw.annoying_sound;
        for (Field f : fields) {
            if (soundArray[randomIndex].equals(f.getName())) {
                try {
                    // For a static field, getInt ignores the object argument and returns the
                    // class's value.
                    rawId = f.getInt(me.alvanor.loudalarmclock.R$raw.class);
                } catch (final IllegalAccessException e) {
                    AppLogger.error(e.toString());
                }
                break;
            }
        }
        // Passes a null fileName, so if the id cannot be played, playResource falls back to
        // alarm_buzzer.
        getInstance(App.getAppContext()).playResource(null, rawId, isLooping, needVibration);
    }

    /**
     * Release player resource
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Plays a file path or URI string. Preparation is asynchronous, and playback starts only in
     * the prepared callback.
     */
    public void playFile(final String fileName, final boolean isLooping, boolean needVibration) {
        stopPlayback();
        if (needVibration) {
            startVibration();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(fileName);
            // prepareAsync returns at once. If setDataSource or prepareAsync throws, only a toast
            // is shown and the listeners below are still attached.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            ToastUtils.showShort(App.getAppContext(), App.getAppContext()
                                                                  .getString(R.string.play_fail));
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The field can be null here if stopPlayback ran before preparation finished, and
                // in that case nothing starts.
                if (mediaPlayer != null) {
                    if (isLooping) {
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    } else {
                        mediaPlayer.start();
                    }
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only a non-looping player is released on completion; a looping one keeps its
                // resources until stopPlayback.
                if (mediaPlayer.isLooping()) return;
                releasePlayer();
            }
        });

        //to show play fail prompt
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.showShort(App.getAppContext(), App.getAppContext()
                                                                      .getString(R.string.play_fail));
                // Returning false makes MediaPlayer also call the completion listener, which
                // releases a non-looping player.
                return false;
            }
        });
    }

    /**
     * Public flag that other code can read. It is set only for the record_stop resource and
     * cleared by its completion or by stopPlayback.
     */
    public static boolean recordStopPlaying = false;

    /**
     * Plays a raw resource synchronously. MediaPlayer.create returns an already prepared player,
     * so start can be called right away with no prepared callback.
     */
    public void playResource(final String fileName, final int resourceId, final boolean isLooping, boolean needVibration) {
        stopPlayback();
        if (needVibration) {
            startVibration();
        }
        try {
            mediaPlayer = MediaPlayer.create(App.getAppContext(), resourceId);
            //MediaPlayer.create returns null instead of throwing when it fails,
            //so throw here to reach the fallback below
            if (mediaPlayer == null) throw new Exception();
        } catch (Exception e) {
            try {
                // Fallback after the resource id failed. With no fileName the app uses
                // alarm_buzzer. Otherwise fileName is treated as a readable title, resolved to a
                // raw name, and looked up by name, where getIdentifier returns 0 if no resource
                // has that name.
                if (fileName == null) {
                    mediaPlayer = MediaPlayer.create(App.getAppContext(), R.raw.alarm_buzzer);
                } else {
                    String targetFile = resolveSoundFileName(fileName);
                    final int id = App.getAppContext().getResources().getIdentifier(targetFile, "raw", App.getAppContext().getPackageName());
                    AppLogger.debug("fileName: " + targetFile + " ,id: " + id);
                    mediaPlayer = MediaPlayer.create(App.getAppContext(), id);
                }
            } catch (Exception f) {
                AppLogger.debug(e.toString());
                // Last resort when the name-based lookup throws. If this also returns null, the
                // method returns below.
                mediaPlayer = MediaPlayer.create(App.getAppContext(), R.raw.alarm_buzzer);
            }
        }
        // Nothing could be created, so no playback starts and no listeners are attached.
        if (mediaPlayer == null) return;
        if (isLooping) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else {
            mediaPlayer.start();
        }
        // The flag stays true from this point until record_stop completes or playback is
        // stopped.
        if (resourceId == R.raw.record_stop) {
            recordStopPlaying = true;
        }
        // The listener is attached after start. A non-looping player is released on completion,
        // and the record_stop flag is cleared at the same point.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!mediaPlayer.isLooping()) {
                    releasePlayer();
                }
                if (resourceId == R.raw.record_stop) {
                    recordStopPlaying = false;
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.showShort(App.getAppContext(), App.getAppContext()
                                                                      .getString(R.string.play_fail));
                // As in playFile, returning false routes errors to the completion listener as
                // well.
                return false;
            }
        });
    }

    /**
     * The flag is cleared here because a released player never calls its completion listener, so
     * record_stop could otherwise stay marked as playing.
     */
    public void stopPlayback() {
        recordStopPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * In the pattern, the first value is the delay before vibrating and the second is the on time.
     * Repeat index 0 restarts the whole pattern, giving 1 s off and 1 s on until vibrator.cancel()
     * in stopPlayback.
     */
    public void startVibration() {
        vibrator = (Vibrator) App.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        long[] vibratePattern = new long[] {1000, 1000};
        vibrator.vibrate(vibratePattern, 0);
    }
}
