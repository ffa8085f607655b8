/*
 * Shows a list of alarm ring sounds to pick from, in which pack and voice entries of types 2, 3
 * and 5 stay locked until the user rates the app or buys an upgrade. onViewCreated first reads the
 * current selection, then builds the list from fixed entries and from the raw resources found by
 * reflection, and only then attaches the adapter, so selectedPosition is known before the list
 * scrolls to it. A click either previews and selects a ring or, for a locked one, opens a dialog
 * that leads to rating or to the billing flow in BillingHelper. Upgrade state lives in shared
 * preference flags, and a new selection clears the selection shown in the other ring tabs.
 */
package me.alvanor.loudalarmclock.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.Purchase;
import com.tbruyelle.rxpermissions2.RxPermissions;

import common.logging.core.AppLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.R$raw;
import me.alvanor.loudalarmclock.adapter.PremiumRingAdapter;
import me.alvanor.loudalarmclock.bean.Event.RemoveAdsEvent;
import me.alvanor.loudalarmclock.bean.PremiumRing;
import me.alvanor.loudalarmclock.bean.RingSelectItem;
import me.alvanor.loudalarmclock.event.StoragePermissionGrantedEvent;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.FeatureFlags;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.SoundPlayer;
import me.alvanor.loudalarmclock.util.billing.BillingHelper;

public class PremiumRingFragment extends BaseAlarmFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Index in the list of the entry matching the current ring name; set while the list is built
     * and used once to scroll to it. Stays 0 when nothing matches, which points at the default
     * ring.
     */
    private int selectedPosition = 0;
    PremiumRingAdapter adapter;
    Unbinder unbinder;
    /**
     * Product id queried from the billing library when the user chooses to buy the upgrade.
     */
    private static String superSleeperSku = "super_sleeper";

    /**
     * Created only when the user is not yet upgraded, so it is null otherwise; released in
     * onDestroy.
     */
    private BillingHelper billingHelper;

    public PremiumRingFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fm_premium_ring, container, false);
        unbinder = ButterKnife.bind(this, root);

        // Users already marked as upgraded get no billing connection at all.
        if (!PrefsUtils.getBoolean("upgrade_user", false)) {
            billingHelper = new BillingHelper(getActivity(), new BillingHelper.BillingListener() {
                @Override
                public void onSetupFinished() {
                    AppLogger.trace();
                }

                @Override
                public void onPurchaseListUpdated(List<Purchase> purchases) {
                    AppLoggerCount:
                    {
                        AppLogger.debug("purchases: " + purchases.size());
                    }
                    // Any one purchased entry is enough to mark the user upgraded; an empty list
                    // leaves isVip false.
                    boolean isVip = false;
                    for (Purchase purchase : purchases) {
                        // purchase state 1 means purchased
                        if (1 == purchase.getPurchaseState()) {
                            isVip = true;
                        }
                    }
                    AppLogger.info("isVip: " + isVip);
                    // The flag check means RemoveAdsEvent is posted only on the first change to
                    // upgraded, not again on later purchase updates.
                    if (isVip && !PrefsUtils.getBoolean("upgrade_user", false)) {
                        PrefsUtils.putBoolean("upgrade_user", true);
                        SharedInstanceHolder.getSharedInstance().post(new RemoveAdsEvent());
                    }
                }
            });
        }

        return root;
    }

    @Override
    public void onDestroy() {
        AppLogger.debug("Destroying helper.");
        // billingHelper is null when the user was already upgraded at the time the view was
        // created.
        if (billingHelper != null) {
            billingHelper.destroy();
        }
        super.onDestroy();
        SharedInstanceHolder.getSharedInstance().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound RecyclerView reference; unbinder is set in onCreateView, so this relies
        // on that having run.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String selectedRingName = getSelectedRingName();
        ArrayList<PremiumRing> items = new ArrayList<>();
        // The list must be built before setupRecyclerView, because building it sets
        // selectedPosition, which setupRecyclerView scrolls to.
        buildRingList(selectedRingName, items);

        adapter = new PremiumRingAdapter(items, selectedRingName);

        setupRecyclerView();

        // Request storage permissions
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true only when both permissions are granted; other parts learn of
        // the grant through the posted StoragePermissionGrantedEvent.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(hasPermission -> {
            if (hasPermission) {
                AppLogger.debug("permission granted");
                SharedInstanceHolder.getSharedInstance().post(new StoragePermissionGrantedEvent());

            } else {
                AppLogger.warn("permission denied!");
            }
        });
    }


    private void querySuperSleeperSku() {
        List<String> skuList = new ArrayList<>();
        skuList.add(superSleeperSku);

        // On success only the first returned product is bought; a successful result with a null or
        // empty list does nothing.
        billingHelper.querySkuDetails("inapp", skuList, (billingResult, skuDetailsList) -> {
            // Process the result.
            if (billingResult.getResponseCode() != 0) {
                // Any response code other than 0, the billing library's success code, shows the
                // store error dialog.
                AppLogger.warn("Unsuccessful query for type: inapp. Error code: " + billingResult.getResponseCode());
                showStoreErrorDialog();
            } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                // If we successfully got SkuDetails, launch the billing flow
                AppLogger.debug("skuDetailsList.size(): " + skuDetailsList.size());
                billingHelper.launchPurchaseFlow(skuDetailsList.get(0));

            }

        });
    }

    private void showStoreErrorDialog() {
        // Any exception while building or showing the dialog is printed and swallowed.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.error_title);
            builder.setMessage(R.string.check_google_store_is_open);
            builder.setPositiveButton(R.string.sure, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    private void showPurchaseDialog() {
        Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.update_to_premium);
        builder.setMessage(R.string.update_to_premium_msg);

        builder.setPositiveButton(R.string.sure, (dialog, which) -> {
            // When FeatureFlags says to skip the purchase, the confirm button closes the dialog
            // without querying the store.
            if (FeatureFlags.shouldSkipPurchase(getActivity())) {
                return;
            }
            querySuperSleeperSku();
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    // clears the selection shown in the other ring tabs
    private void refreshRingPagers() {
        // Expects the activity to host the tab ViewPager with the three other ring tabs at pages 1
        // to 3. Setting an empty selected name makes each of those tabs show no selection, so only
        // this list shows the chosen ring.
        ViewPager vp = getActivity().findViewById(R.id.fragment_ring_select_sort);
        PagerAdapter pagerAdapter = vp.getAdapter();
        RingTabFragmentOne one = (RingTabFragmentOne) pagerAdapter.instantiateItem(vp, 1);
        RingTabFragmentTwo two = (RingTabFragmentTwo) pagerAdapter.instantiateItem(vp, 2);
        RingTabFragmentThree three = (RingTabFragmentThree) pagerAdapter.instantiateItem(vp, 3);
        if (one.ringAdapter != null) {
            one.ringAdapter.setSelectedName("");
            one.ringAdapter.notifyDataSetChanged();
        }
        if (two.ringAdapter != null) {
            two.ringAdapter.setSelectedName("");
            two.ringAdapter.notifyDataSetChanged();
        }
        if (three.ringAdapter != null) {
            three.ringAdapter.setSelectedName("");
            three.ringAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @return true if the item is locked and the unlock dialog was shown, false otherwise
     */
    private boolean handlePremiumRing(PremiumRing item) {
        //paid item or rate pack
        if (((item.getItemType() == 3 || item.getItemType() == 2 || item.getItemType() == 5)) &&
                (!PrefsUtils.getBoolean("use_advanced_feature", false) &&
                !PrefsUtils.getBoolean("upgrade_user", false))) {
            // Locked means type 3, 2 or 5 while neither use_advanced_feature nor upgrade_user is
            // set; the sound is still previewed before the dialog opens. Type 5 voice rings play
            // by name through playRawPack, the others by the resource id taken from the ring URL.
            if(item.getItemType() == 5){
                SoundPlayer.playRawPack(item.getRingName(), false, false);
            }else {
                // Ring URLs here have the form raw_<id>, so substring(4) drops the four-character
                // raw_ prefix; for example raw_42 gives 42.
                SoundPlayer.getInstance(getActivity()).playResource(item.getRingName(), Integer.valueOf(item.getRingUrl().substring(4)), false, false);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getRingTitle(item));
            builder.setMessage(R.string.rate_us_get_premium_sound);
            builder.setPositiveButton(R.string.send_love, (dialog, which) -> {
                AppUtils.rateApp(getActivity());
                Handler handler = new Handler();
                // After 3000 ms the rate choice unlocks every locked ring by setting
                // use_advanced_feature, then selects this ring just as a normal click would; any
                // exception in this delayed work is only logged.
                handler.postDelayed(() -> {
                    try {
                        PrefsUtils.putBoolean("use_advanced_feature", true);
                        adapter.setSelectedRingName(item.getRingName());
                        adapter.notifyDataSetChanged();
                        RingSelectItem.getInstance().setRingPager(0);
                        refreshRingPagers();
                    } catch (Exception e) {
                        AppLogger.error(e.toString());
                    }
                }, 3000);

            });
            builder.setNegativeButton(R.string.buy_it, (dialog, which) -> {
                showPurchaseDialog();
            });
            builder.setNeutralButton(R.string.cancel, null);
            builder.show();
            // Returning true tells the click handler not to select the ring.
            return true;
        }
        return false;
    }

    private String getSelectedRingName() {
        String selectedRingName = RingSelectItem.getInstance().getName();
        // With no selection held in RingSelectItem, falls back to the saved ring_name preference,
        // and then to the default ring's title.
        if (selectedRingName == null) {
            selectedRingName = PrefsUtils.getString("ring_name", getString(R.string.default_ring));
        }
        return selectedRingName;
    }

    private void setupRecyclerView() {

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // use a linear layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Scrolls to the entry matched while building the list.
        mRecyclerView.scrollToPosition(selectedPosition);

        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            PremiumRing premiumRing = (PremiumRing) quickAdapter.getItem(position);
            if (premiumRing == null) {
                return;
            }
            AppLogger.debug("position: " + position + " ,item\uff1a" + premiumRing.toString());
            // Types above 5 are the section headers added in buildRingList (6, 8, 9, 10 and 11),
            // so clicks on them do nothing.
            if (premiumRing.getItemType() > 5) {
                return;
            }

            if (handlePremiumRing(premiumRing)) {
                return;
            }

            // Unlocked ring: mark it selected, record pager 0 in RingSelectItem, play a preview,
            // then clear the other tabs.
            adapter.setSelectedRingName(premiumRing.getRingName());
            adapter.notifyDataSetChanged();
            RingSelectItem.getInstance().setRingPager(0);

            // The default entry has no resource of its own, so a random sound is played as its
            // preview.
            if ("default_ring_url".equals(premiumRing.getRingUrl())) {
                SoundPlayer.playRandomSound(false, false);
            } else {
                if(premiumRing.getItemType() == 5){
                    SoundPlayer.playRawPack(premiumRing.getRingName(), false, false);
                }else {
                    SoundPlayer.getInstance(getActivity()).playResource(premiumRing.getRingName(), Integer.valueOf(premiumRing.getRingUrl().substring(4)), false, false);
                }

            }


            refreshRingPagers();
        });
    }

    private void buildRingList(String selectedRingName, List<PremiumRing> items) {
        // An exception anywhere stops the build and is logged, leaving whatever entries were
        // already added.
        try {

            // The default ring always sits at index 0, followed by a type 6 header.
            items.add(new PremiumRing(0, getString(R.string.default_ring), "default_ring_url"));

            items.add(new PremiumRing(6));

            if (getString(R.string.default_ring).equals(selectedRingName)) {
                selectedPosition = 0;
                RingSelectItem.getInstance().setRingPager(0);
            }

            // The raw resource fields are read once by reflection and passed to each pass below;
            // each pass scans the whole array and keeps only the names it wants.
            Field[] rawFields = R$raw.class.getDeclaredFields();
            addRawRings(selectedRingName, items, rawFields);


            // Pack sections: normal_sound files get header 8 and free type 0, morning_sound files
            // get header 10 and locked type 3, energy_sound files get header 9 and locked type 2.
            addSoundPackRings(selectedRingName, items, rawFields, 8, "normal_sound", R.array.normal_sound_array, R.array.normal_sound_array_readable, 0);

            addSoundPackRings(selectedRingName, items, rawFields, 10, "morning_sound", R.array.morning_sound_array, R.array.morning_sound_array_readable, 3);

            addSoundPackRings(selectedRingName, items, rawFields, 9, "energy_sound", R.array.energy_sound_array, R.array.energy_sound_array_readable, 2);

            addVoiceRings(selectedRingName, items);
        } catch (Exception e) {
            AppLogger.error(e.toString());
        }
    }

    private void addVoiceRings(String selectedRingName, List<PremiumRing> items) {
        // voice rings header
        items.add(new PremiumRing(11));
        // Voice rings use type 5 and the shared URL voice_sound, so playback goes by ring name;
        // their raw files are kept out of the other sections by isExcludedRawName.
        PremiumRing bond = new PremiumRing(5, "Mr. Bond", "voice_sound", R.drawable.ic_upgrade_bond);
        PremiumRing hermione = new PremiumRing(5, "Hermione", "voice_sound", R.drawable.ic_upgrade_hermione);
        PremiumRing honeyBadger = new PremiumRing(5, "Honey Badger", "voice_sound", R.drawable.ic_upgrade_honey_badger);
        PremiumRing librarian = new PremiumRing(5, "Lisa the Librarian", "voice_sound", R.drawable.ic_upgrade_librarian);
        PremiumRing obama = new PremiumRing(5, "Obama", "voice_sound", R.drawable.ic_upgrade_obama);
        PremiumRing rick = new PremiumRing(5, "Rick", "voice_sound", R.drawable.ic_upgrade_rick);
        PremiumRing stewie = new PremiumRing(5, "Stewie", "voice_sound", R.drawable.ic_upgrade_stewie);
        PremiumRing vader = new PremiumRing(5, "Darth", "voice_sound", R.drawable.ic_upgrade_vader);
        PremiumRing yoda = new PremiumRing(5, "Master", "voice_sound", R.drawable.ic_upgrade_yoda);

        // Each entry is added before updateSelectedPosition, so items.size() - 1 is its own index.
        items.add(stewie);updateSelectedPosition(selectedRingName, items, "Stewie");
        items.add(hermione);updateSelectedPosition(selectedRingName, items, "Hermione");
        items.add(yoda);updateSelectedPosition(selectedRingName, items, "Master");
        items.add(rick);updateSelectedPosition(selectedRingName, items, "Rick");
        items.add(vader);updateSelectedPosition(selectedRingName, items, "Darth");
        items.add(honeyBadger);updateSelectedPosition(selectedRingName, items, "Honey Badger");
        items.add(bond);updateSelectedPosition(selectedRingName, items, "Mr. Bond");
        items.add(obama);updateSelectedPosition(selectedRingName, items, "Obama");
        items.add(librarian);updateSelectedPosition(selectedRingName, items, "Lisa the Librarian");
    }

    private void addSoundPackRings(String selectedRingName, List<PremiumRing> items, Field[] rawFields, int headerType, String prefix, int rawNamesId, int readableNamesId, int itemType) {
        items.add(new PremiumRing(headerType));
        for (int i = 0; i < rawFields.length; i++) {
            String rawName = rawFields[i].getName();
            AppLogger.debug("rawName\uff1a" + rawName);
            if (isExcludedRawName(rawName)) {
                continue;
            }
            try {
                // getInt on a static field ignores its argument and returns the resource id. A
                // field whose value cannot be read is logged and skipped.
                int rawId = rawFields[i].getInt(R$raw.class);
                AppLogger.debug("rawId\uff1a" + rawId);
                // Example: with the prefix energy_sound, a field named energy_sound_x becomes one
                // entry with the URL raw_ plus its id, while energy_sound_pack was already skipped
                // above.
                if (!TextUtils.isEmpty(rawName) && rawName.startsWith(prefix)) {
                    String name = toReadableName(rawName, rawNamesId
                            , readableNamesId);
                    items.add(new PremiumRing(itemType, name, "raw_" + rawId));
                    updateSelectedPosition(selectedRingName, items, name);
                }
            } catch (IllegalAccessException e) {
                AppLogger.error(e.toString());
            }
        }
    }

    private void addRawRings(String selectedRingName, List<PremiumRing> items, Field[] rawFields) {
        for (int i = 0; i < rawFields.length; i++) {
            String rawName = rawFields[i].getName();
            AppLogger.debug("rawName\uff1a" + rawName);
            if (isExcludedRawName(rawName)) {
                continue;
            }
            try {
                int rawId = rawFields[i].getInt(R$raw.class);
                AppLogger.debug("rawId\uff1a" + rawId);
                // General rings are the raw resources that are not excluded and not in one of the
                // three prefixed packs; all of them are free type 0.
                if (!TextUtils.isEmpty(rawName) && !rawName.startsWith("normal_sound") && !rawName.startsWith("morning_sound") && !rawName.startsWith("energy_sound")) {
                    String name = toReadableName(rawName, R.array.sound_array
                            , R.array.sound_array_readable);
                    items.add(new PremiumRing(0, name, "raw_" + rawId));
                    updateSelectedPosition(selectedRingName, items, name);
                }
            } catch (IllegalAccessException e) {
                AppLogger.error(e.toString());
            }
        }
    }

    private void updateSelectedPosition(String selectedRingName, List<PremiumRing> items, String ring) {
        // If several entries share the selected name, the last one added wins.
        if (ring.equals(selectedRingName)) {
            selectedPosition = items.size() - 1;
            RingSelectItem.getInstance().setRingPager(0);
        }
    }

    // raw resources that are not listed as selectable rings
    private boolean isExcludedRawName(String rawName) {
        // Fixed files are excluded by exact name and voice files by prefix, because voice rings
        // are added by addVoiceRings rather than from raw names. Without the pack names here,
        // energy_sound_pack and morning_sound_pack would match the pack prefixes and show up as
        // rings.
        return "record_start".equals(rawName) || "record_stop".equals(rawName) || "ring_weac_alarm_clock_default".equals(rawName) || "scan".equals(rawName) || "energy_sound_pack".equals(rawName) || "loud_sound_pack".equals(rawName) || "voice_sound_packs".equals(rawName) || "normal_sounds".equals(rawName)|| "morning_sound_pack".equals(rawName) ||
                rawName.startsWith("bond") ||rawName.startsWith("hermione") ||rawName.startsWith("honey_badger") ||rawName.startsWith("librarian") ||rawName.startsWith("obama") ||rawName.startsWith("rick") ||rawName.startsWith("stewie") ||rawName.startsWith("vader") ||rawName.startsWith("yoda");
    }

    private String getRingTitle(PremiumRing item) {
        // Titles for the locked-ring dialog: a pack title for types 3 and 2, the get string plus
        // the name for voice rings, and the plain name otherwise.
        if (item.getItemType() == 3) {
            return getString(R.string.good_morning_sound_pack);
        } else if (item.getItemType() == 2) {
            return getString(R.string.get_energy_sound_pack);
        } else if (item.getItemType() == 5) {
            return getString(R.string.get) + item.getRingName();
        } else {
            return item.getRingName();
        }
    }

    private String toReadableName(String origin, int rawNamesId, int readableNamesId) {
        // The two arrays are parallel: a raw name at index j maps to the readable name at the same
        // index. A name not found in the first array is returned unchanged.
        String[] rawNames = getResources().getStringArray(rawNamesId);
        String[] readableNames = getResources().getStringArray(readableNamesId);
        for (int j = 0; j < rawNames.length; j++) {
            if (origin.equals(rawNames[j])) {

                origin = readableNames[j];
                break;
            }
        }
        return origin;
    }


}
