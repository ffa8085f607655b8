/*
 * Drives the ring picker screen and its recordings page under Robolectric. setUp installs a fake
 * media provider under the "media" authority, gives every shadow MediaPlayer a 61-second duration
 * and clears the shared RingSelectItem singleton. Helpers find the pager's pages by the fragment
 * tag the pager assigns, tap built-in rows in the RecyclerView, answer the top AlertDialog and
 * read the player SoundPlayer holds through reflection. Tests check what the picker writes to
 * preferences, RingSelectItem and the player, and how record, rename, delete, batch delete and
 * details act on .amr files in the app's recordings folder.
 */
package me.alvanor.loudalarmclock.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.R$raw;
import me.alvanor.loudalarmclock.activities.AlarmClockEditActivity;
import me.alvanor.loudalarmclock.activities.RecordDeleteBatchActivity;
import me.alvanor.loudalarmclock.activities.RecordDetailActivity;
import me.alvanor.loudalarmclock.activities.RecordOperateActivity;
import me.alvanor.loudalarmclock.activities.RingSelectActivity;
import me.alvanor.loudalarmclock.adapter.PremiumRingAdapter;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.PremiumRing;
import me.alvanor.loudalarmclock.bean.RingSelectItem;
import me.alvanor.loudalarmclock.fragment.PremiumRingFragment;
import me.alvanor.loudalarmclock.fragment.RingTabFragment;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SoundPlayer;
import me.alvanor.loudalarmclock.util.SoundRecorder;
import me.alvanor.loudalarmclock.util.billing.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Ring picker and recordings (issue 5): built-in page with locks and purchases, tones, music, recordings. */
@RunWith(RobolectricTestRunner.class)
public class RingPickerTest {

    /**
     * Kept in the order the picker requests them: toneAndMusicAreListedByNameAndChosen compares
     * the requested array to this list in order, so reordering either one breaks that assertion.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The media tables: internal tones and external music, title + file path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Answers every query with the caller's projection as columns. A uri with an "internal"
         * path segment gets three tones in unsorted order, and any other uri gets one song.
         * Selection, arguments and sort order are ignored, so any order seen in the lists comes
         * from the picker itself.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row has two values, title then path, and MatrixCursor rejects a row whose
            // length differs from the column count, so the picker's projection must name exactly
            // two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPathSegments().contains("internal")) {
                cursor.addRow(new Object[]{"charlie", "/tones/charlie.ogg"});
                cursor.addRow(new Object[]{"Alpha", "/tones/alpha.ogg"});
                cursor.addRow(new Object[]{"bravo", "/tones/bravo.ogg"});
            } else {
                cursor.addRow(new Object[]{"Song", "/music/song.mp3"});
            }
            return cursor;
        }

        /**
         * onCreate reports the provider as loaded; the write methods change nothing, with insert
         * giving null and delete and update reporting zero rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * picker is set by each test or by open(); recordings is set only by open().
     */
    private RingSelectActivity picker;
    private RingTabFragment recordings;

    @Before
    public void setUp() {
        // Every source the shadow player loads reports 61000 ms of duration, the value
        // detailsShowTheRecordingsFileFacts expects to see formatted on the details screen.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(61000, 0));
        MediaProvider provider = new MediaProvider();
        provider.onCreate();
        ShadowContentResolver.registerProviderInternal("media", provider);
        // RingSelectItem is a process-wide singleton, so without this reset one test's choice
        // would carry into the next; pager 0 is the built-in page, the index page(activity, 0)
        // looks up.
        RingSelectItem.getInstance().setName(null);
        RingSelectItem.getInstance().setUrl(null);
        RingSelectItem.getInstance().setRingPager(0);
    }

    /**
     * Finds a pager page by the tag FragmentPagerAdapter gives it, "android:switcher:<pager
     * id>:<index>", with 0 built-in, 1 tones, 2 music and 3 recordings; a page not yet created
     * gives null, and callers that then call getView throw.
     */
    private static Fragment page(FragmentActivity activity, int index) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_ring_select_sort + ":" + index);
    }

    /**
     * Collects the "ring_name" entry of every adapter item in adapter order, so tests compare the
     * order the list shows.
     */
    private static List<String> names(RingTabFragment tab) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tab.ringAdapter.getCount(); i++) {
            names.add(tab.ringAdapter.getItem(i).get("ring_name"));
        }
        return names;
    }

    private static RecyclerView recycler(RingSelectActivity activity) {
        return page(activity, 0).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Matches the exact, case-sensitive name against the built-in adapter's data and returns its
     * position; an unknown name fails the test with an AssertionError instead of returning -1.
     */
    private static int position(RingSelectActivity activity, String name) {
        List<PremiumRing> data = ((PremiumRingAdapter) recycler(activity).getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (name.equals(data.get(i).getRingName())) return i;
        }
        throw new AssertionError("not listed: " + name);
    }

    /**
     * Runs every task queued on the main looper, so posted clicks, dialogs and layout passes
     * finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the dialog on top and returns that dialog's title. */
    private static String answer(int button) {
        // Only the most recently shown dialog is answered, so a chain of dialogs is walked one
        // call per dialog; the title is read before the click, since the click dismisses the
        // dialog, and idling afterwards lets any next dialog appear.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
        dialog.getButton(button).performClick();
        idle();
        return title;
    }

    /** Scrolls the built-in list to the ring and taps its row; returns the row. */
    private static View tapBuiltIn(RingSelectActivity activity, String name) {
        int position = position(activity, name);
        RecyclerView recycler = recycler(activity);
        // The row is scrolled into view and laid out first, because
        // findViewHolderForAdapterPosition gives null for a position that has no bound holder.
        recycler.scrollToPosition(position);
        idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // The holder is looked up again after the tap, so the returned row shows any rebinding the
        // tap caused.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The player SoundPlayer holds. */
    private static MediaPlayer player() throws ReflectiveOperationException {
        // Reads the private mediaPlayer field of the SoundPlayer instance by reflection, passing
        // null as the context; renaming that field breaks every check here on what is playing.
        Field field = SoundPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(SoundPlayer.getInstance(null));
    }

    private static ImageView mark(View row, int id) {
        return row.findViewById(id);
    }

    /**
     * Goes from the alarm editor's ring row to the picker and back. The picker is built from the
     * intent the editor started for result; tapping Car Alarm marks its row and loads its raw
     * resource; finishing returns RESULT_OK and stores the name and a url of "raw_" plus the
     * resource id; feeding the result back makes the editor show the ring and save it with ring
     * pager 0.
     */
    @Test
    public void builtInRingChosenInPickerIsSavedWithTheAlarm() throws Exception {
        AlarmClockEditActivity edit = Robolectric.buildActivity(AlarmClockEditActivity.class).setup().get();
        edit.findViewById(R.id.ring_setting_group).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(RingSelectActivity.class.getName(), request.intent.getComponent().getClassName());

        picker = Robolectric.buildActivity(RingSelectActivity.class, request.intent).setup().get();
        assertNotNull(mark(tapBuiltIn(picker, "Car Alarm"), R.id.premium_ring_mark).getDrawable());
        assertEquals(R$raw.car_alarm, shadowOf(player()).getSourceResId());
        picker.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Car Alarm", PrefsUtils.getString("ring_name", null));
        assertEquals("raw_" + R$raw.car_alarm, PrefsUtils.getString("ring_url", null));

        // The result comes back with null data, so the editor shows the ring from something other
        // than the result intent.
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("Car Alarm", text(edit.getWindow().getDecorView(), R.id.ring_desc));
        edit.findViewById(R.id.action_save).performClick();
        // The saved alarm comes back as the parcelable "alarm_clock" extra of the editor's result
        // intent.
        AlarmClock saved = shadowOf(edit).getResultIntent().getParcelableExtra("alarm_clock");
        assertEquals("Car Alarm", saved.getRingName());
        assertEquals("raw_" + R$raw.car_alarm, saved.getRingUrl());
        assertEquals(0, saved.getRingPager());
    }

    @Test
    public void lockedRingStaysLockedWithoutPurchaseAndSendLoveUnlocksIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        picker = Robolectric.buildActivity(RingSelectActivity.class).setup().get();
        // A locked ring keeps its lock icon after the tap and opens a dialog titled with the sound
        // pack's name; the neutral button closes it without choosing, so the default ring stays
        // selected.
        View row = tapBuiltIn(picker, "Majestic Day");
        assertEquals(View.VISIBLE, row.findViewById(R.id.premium_ring_lock).getVisibility());
        assertEquals(picker.getString(R.string.good_morning_sound_pack), answer(Dialog.BUTTON_NEUTRAL));
        assertEquals("Default ring", RingSelectItem.getInstance().getName());

        // "buy": the purchase dialog, then the billing flow, which answers unpaid here
        tapBuiltIn(picker, "Master");
        // Master's first dialog is titled "Get Master"; its negative button leads to the premium
        // dialog, whose positive button starts the billing flow.
        assertEquals("Get Master", answer(Dialog.BUTTON_NEGATIVE));
        assertEquals(picker.getString(R.string.update_to_premium), answer(Dialog.BUTTON_POSITIVE));
        // Five seconds of looper time let the billing flow answer; with no purchase reported,
        // neither upgrade flag is set and the choice stays the default ring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(PrefsUtils.getBoolean("upgrade_user", false));
        assertFalse(PrefsUtils.getBoolean("use_advanced_feature", false));
        assertEquals("Default ring", RingSelectItem.getInstance().getName());

        // "send love" opens the store page and unlocks after 3 s
        tapBuiltIn(picker, "Day With Style");
        // The positive button opens a view intent whose data string contains the app's package
        // name.
        answer(Dialog.BUTTON_POSITIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(picker.getPackageName()));
        // Checked at 2 s and again at 4 s, so the unlock must land after 2 s and by 4 s; once
        // unlocked, the ring is also chosen, its url being "raw_" plus its resource id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(PrefsUtils.getBoolean("use_advanced_feature", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(PrefsUtils.getBoolean("use_advanced_feature", false));
        assertEquals("raw_" + R$raw.energy_sound_day_with_style, RingSelectItem.getInstance().getUrl());
    }

    @Test
    public void verifiedPurchaseSetsUpgradeUserAndUnlocks() throws Exception {
        picker = Robolectric.buildActivity(RingSelectActivity.class).setup().get();
        // Reaches the built-in page's private billingHelper and hands it an OK result with one
        // purchase of product super_sleeper, as if the billing library reported it; the helper
        // must record upgrade_user from it.
        Field field = PremiumRingFragment.class.getDeclaredField("billingHelper");
        field.setAccessible(true);
        Purchase purchase = new Purchase("{\"productId\":\"super_sleeper\",\"purchaseToken\":\"t1\","
                + "\"purchaseState\":0,\"acknowledged\":true}", "signature");
        ((BillingHelper) field.get(page(picker, 0))).onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
        assertTrue(PrefsUtils.getBoolean("upgrade_user", false));

        // The reset leaves getLatestDialog seeing only dialogs shown from here on, so null proves
        // that a paid user's tap on a locked ring opens no dialog and chooses it at once.
        ShadowDialog.reset();
        tapBuiltIn(picker, "Master");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Master", RingSelectItem.getInstance().getName());
        assertEquals("voice_sound", RingSelectItem.getInstance().getUrl());
    }

    @Test
    public void toneAndMusicAreListedByNameAndChosen() throws Exception {
        picker = Robolectric.buildActivity(RingSelectActivity.class).setup().get();
        // Page 1 lists the internal tones and page 2 the external music, both read from the fake
        // provider.
        RingTabFragment tones = (RingTabFragment) page(picker, 1);
        RingTabFragment music = (RingTabFragment) page(picker, 2);
        // The provider returns charlie, Alpha, bravo; the page lists them sorted by name, not in
        // the provider's row order.
        assertEquals(Arrays.asList("Alpha", "bravo", "charlie"), names(tones));
        assertEquals(0, music.ringAdapter.getCount()); // no music before the storage permission

        ListView toneList = tones.getView().findViewById(R.id.ring_list);
        // Position 1 is bravo: its path becomes the url, and ring pager 1 records the tones page.
        // A null view still reaches the item click listener.
        toneList.performItemClick(null, 1, 1);
        idle();
        assertEquals("/tones/bravo.ogg", RingSelectItem.getInstance().getUrl());
        assertEquals(1, RingSelectItem.getInstance().getRingPager());
        assertNotNull(mark(toneList.getChildAt(1), R.id.ring_list_select_mark).getDrawable());
        // the built-in page's mark (the default ring) is cleared
        assertNull(mark(recycler(picker).findViewHolderForAdapterPosition(0).itemView, R.id.premium_ring_mark).getDrawable());

        // the user grants the storage permission the built-in page asked for: the music is listed
        ShadowActivity.PermissionsRequest ask = shadowOf(picker).getLastRequestedPermission();
        // The picker asked for both storage permissions when it opened; granting them and
        // replaying the result, two PERMISSION_GRANTED codes, is what lists the music.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(ask.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        picker.onRequestPermissionsResult(ask.requestCode, STORAGE, new int[]{0, 0});
        assertEquals(Collections.singletonList("Song"), names(music));
        ((ListView) music.getView().findViewById(R.id.ring_list)).performItemClick(null, 0, 0);
        idle();
        // Choosing the song plays it from its file path and clears the tone page's mark, so only
        // one page shows a selection.
        assertEquals(DataSource.toDataSource("/music/song.mp3"), shadowOf(player()).getDataSource());
        assertNull(mark(toneList.getChildAt(1), R.id.ring_list_select_mark).getDrawable());

        // Finishing stores the last choice in preferences, and ring pager 2 records that it came
        // from the music page.
        picker.finish();
        assertEquals("Song", PrefsUtils.getString("ring_name", null));
        assertEquals("/music/song.mp3", PrefsUtils.getString("ring_url", null));
        assertEquals(2, RingSelectItem.getInstance().getRingPager());
    }

    // ---- recordings page ----

    private static File dir() {
        // Recordings are files in a "recordings" folder under the app's files dir; tests create
        // them there directly and check the picker's file operations against that folder.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "recordings");
    }

    /**
     * Writes 2048 bytes to name.amr in the recordings folder, creating the folder first; the
     * details test expects that size in formatted form.
     */
    private static File recording(String name) throws Exception {
        dir().mkdirs();
        File file = new File(dir(), name + ".amr");
        Files.write(file.toPath(), new byte[2048]);
        return file;
    }

    private void open() {
        // The pager index is set before the picker is built, so it opens on the recordings page
        // and page(picker, 3) finds that page's fragment.
        RingSelectItem.getInstance().setRingPager(3);
        picker = Robolectric.buildActivity(RingSelectActivity.class).setup().get();
        recordings = (RingTabFragment) page(picker, 3);
    }

    private ListView list() {
        return recordings.getView().findViewById(R.id.ring_list);
    }

    /** Long-presses a row, picks the option in the operations dialog and hands its result back. */
    private void operate(int row, int optionId) {
        // The long press must start RecordOperateActivity for result; that activity is built from
        // the same intent, the option is clicked, the activity must finish, and its result code
        // and intent are handed back to the picker. The row must be a visible child of the list.
        ListView list = list();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(RecordOperateActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity operate = Robolectric.buildActivity(RecordOperateActivity.class, request.intent).setup().get();
        operate.findViewById(optionId).performClick();
        assertTrue(operate.isFinishing());
        shadowOf(picker).receiveResult(request.intent, shadowOf(operate).getResultCode(),
                shadowOf(operate).getResultIntent());
    }

    private static void rename(String name) {
        // The rename dialog's custom view holds the name field as its first child; the positive
        // button submits the typed name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void recordMakesANewRecordingInTheList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        assertEquals(0, recordings.ringAdapter.getCount());
        Button record = recordings.getView().findViewById(R.id.record_btn);

        // The first click plays record_start, makes SoundRecorder write into the recordings folder
        // and turns the button into a stop button.
        record.performClick();
        assertEquals(R$raw.record_start, shadowOf(player()).getSourceResId());
        MediaRecorder recorder = SoundRecorder.getInstance(picker).recorder;
        File output = new File(shadowOf(recorder).getOutputPath());
        assertEquals(dir(), output.getParentFile());
        assertEquals(picker.getString(R.string.stop_recording), record.getText().toString());
        // Gives the recording content before the stop.
        Files.write(output.toPath(), new byte[512]); // what the microphone wrote

        record.performClick();
        assertFalse(SoundRecorder.getInstance(picker).recording);
        assertEquals(R$raw.record_stop, shadowOf(player()).getSourceResId());
        assertEquals(picker.getString(R.string.record), record.getText().toString());
        // After the stop the list shows the file's name without its .amr extension.
        assertEquals(Collections.singletonList(output.getName().replace(".amr", "")), names(recordings));
    }

    /** A recorder whose stop fails, as a device's does when it is stopped right after starting. */
    @Implements(MediaRecorder.class)
    public static class FailingStopRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = FailingStopRecorder.class)
    public void aFailedStopStillReleasesTheRecorderAndEndsRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        Button record = recordings.getView().findViewById(R.id.record_btn);
        record.performClick();
        MediaRecorder recorder = SoundRecorder.getInstance(picker).recorder;

        record.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(SoundRecorder.getInstance(picker).recording);
        assertEquals(picker.getString(R.string.record), record.getText().toString());
    }

    @Test
    public void recordWithoutMicrophonePermissionAsksAndRecordsNothing() {
        // Without RECORD_AUDIO the click only requests that permission: no recorder is created and
        // no file is written.
        open();
        recordings.getView().findViewById(R.id.record_btn).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(SoundRecorder.getInstance(picker).recorder);
        // The folder may not exist at all, so either no folder or an empty one passes.
        assertFalse(dir().exists() && dir().list().length > 0);
    }

    @Test
    public void renameRenamesTheFileAndRefusesATakenName() throws Exception {
        File first = recording("first");
        recording("second");
        open();
        // Selecting row 0 first makes it the chosen ring, so the rename can be checked to carry
        // the choice to the new name and path.
        list().performItemClick(list().getChildAt(0), 0, 0);
        operate(0, R.id.record_rename);
        rename("Wake up");
        File renamed = new File(dir(), "Wake up.amr");
        assertTrue(renamed.exists());
        assertFalse(first.exists());
        assertEquals(Arrays.asList("second", "Wake up"), names(recordings));
        // the selected recording follows its new name
        assertEquals("Wake up", RingSelectItem.getInstance().getName());
        assertEquals(renamed.getAbsolutePath(), RingSelectItem.getInstance().getUrl());

        // Row 0 is now second; renaming it to the taken name shows the rename_fail toast and
        // leaves both files and the list unchanged.
        operate(0, R.id.record_rename);
        rename("Wake up");
        assertEquals(picker.getString(R.string.rename_fail), text(ShadowToast.getLatestToast().getView(), R.id.toast_tv));
        assertTrue(new File(dir(), "second.amr").exists());
        assertEquals(Arrays.asList("second", "Wake up"), names(recordings));
    }

    @Test
    public void deleteRemovesTheRecording() throws Exception {
        File a = recording("a");
        recording("b");
        open();
        // Row 0 is a; deleting it removes both the file and its row.
        operate(0, R.id.record_delete);
        assertFalse(a.exists());
        assertEquals(Collections.singletonList("b"), names(recordings));
    }

    @Test
    public void deletingTheChosenRecordingChoosesTheDefaultRing() throws Exception {
        recording("a");
        open();
        list().performItemClick(list().getChildAt(0), 0, 0);
        // Deleting the chosen recording falls back to the default ring, with pager 0; after an
        // idle pass the built-in page marks its first row again.
        operate(0, R.id.record_delete);
        assertEquals(picker.getString(R.string.default_ring), RingSelectItem.getInstance().getName());
        assertEquals("default_ring_url", RingSelectItem.getInstance().getUrl());
        assertEquals(0, RingSelectItem.getInstance().getRingPager());
        idle();
        assertNotNull(mark(recycler(picker).findViewHolderForAdapterPosition(0).itemView, R.id.premium_ring_mark).getDrawable());
    }

    @Test
    public void batchDeleteListsByNameAndDeletesTheSelected() throws Exception {
        File b = recording("b");
        File upperA = recording("A");
        File c = recording("c");
        open();
        // Row 2, which holds c, is chosen before the batch delete; the final check shows the
        // choice falling back once c is gone.
        list().performItemClick(list().getChildAt(2), 2, 2);
        operate(0, R.id.record_delete_batch);
        // The batch option starts RecordDeleteBatchActivity for result, and that request is built
        // into the batch screen.
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        RecordDeleteBatchActivity batch = Robolectric.buildActivity(RecordDeleteBatchActivity.class,
                request.intent).setup().get();
        ListView list = batch.findViewById(R.id.record_delete_list);
        for (int i = 0; i < 3; i++) {
            // "Abc".substring(i, i + 1) gives the expected name of row i, so the rows must read A,
            // b, c.
            assertEquals("Abc".substring(i, i + 1), text(list.getChildAt(i), R.id.ring_list_display_name));
        }
        // Toggles rows 0 and 2, A and c; the delete button then removes exactly those two files.
        list.getChildAt(0).findViewById(R.id.ring_list_toogle_btn).performClick();
        list.getChildAt(2).findViewById(R.id.ring_list_toogle_btn).performClick();
        batch.findViewById(R.id.record_delete_btn).performClick();
        assertFalse(upperA.exists());
        assertFalse(c.exists());
        assertTrue(b.exists());

        // Only the result code is handed back; the page then lists just b, and because the chosen
        // c is gone the url falls back to default_ring_url.
        shadowOf(picker).receiveResult(request.intent, shadowOf(batch).getResultCode(), null);
        assertEquals(Collections.singletonList("b"), names(recordings));
        assertEquals("default_ring_url", RingSelectItem.getInstance().getUrl()); // "c" was chosen
    }

    @Test
    public void detailsShowTheRecordingsFileFacts() throws Exception {
        File memo = recording("memo");
        open();
        operate(0, R.id.record_detail);
        // Details are started without a result; the intent carries the recording's name as
        // ring_name.
        Intent shown = shadowOf(picker).getNextStartedActivity();
        assertEquals("memo", shown.getStringExtra("ring_name"));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set just before the details screen is built, so players.get(0) is the
        // first player created after that point.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity detail = Robolectric.buildActivity(RecordDetailActivity.class, shown).setup().get();
        // the player that read the duration is released
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        View screen = detail.getWindow().getDecorView();
        assertEquals("memo", text(screen, R.id.fime_name));
        assertEquals("AMR", text(screen, R.id.fime_format));
        // Sizes and durations go through the app's own formatters: 2048 bytes from recording() and
        // 61000 ms from setUp.
        assertEquals(AppUtils.formatFileSize(2048, "0.00"), text(screen, R.id.fime_size));
        assertEquals(AppUtils.formatDuration(61000), text(screen, R.id.play_duration));
        assertEquals(memo.getAbsolutePath(), text(screen, R.id.save_path));
        detail.findViewById(R.id.roger_btn).performClick();
        assertTrue(detail.isFinishing());
    }

    /**
     * A view of another type under that id throws ClassCastException, and an absent id throws
     * NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
