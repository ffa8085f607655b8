/*
 * Displays the user's alarms in a RecyclerView and keeps a "next alarm" label up to date. It also
 * manages an AppLovin banner and native ad, and several one-off prompts such as the test-alarm
 * guide, the rating dialog, overlay and precaution screens, and a manufacturer-specific settings
 * hint. Alarms are loaded from AlarmClockDao into alarmList, which is the same list instance given
 * to AlarmClockAdapter, so the refresh paths clear and refill it in place and then notify the
 * adapter. When a native ad view exists and there are more than two alarms, a placeholder
 * AlarmClock with item type 1 is inserted at index 2. Creation and editing go through
 * AlarmClockEditActivity with request codes 1 and 2, and Otto @Subscribe handlers react to delete,
 * update, theme-colour, remove-ads and test-alarm events.
 */
package me.alvanor.loudalarmclock.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.squareup.otto.Subscribe;

import common.logging.core.AppLogger;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.activities.AlarmClockEditActivity;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.activities.OpenFloatingWindowActivity;
import me.alvanor.loudalarmclock.activities.PrecautionsActivity;
import me.alvanor.loudalarmclock.adapter.AlarmClockAdapter;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockDeleteEvent;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockUpdateEvent;
import me.alvanor.loudalarmclock.bean.Event.RemoveAdsEvent;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.model.Marker;
import me.alvanor.loudalarmclock.event.TestAlarmEvent;
import me.alvanor.loudalarmclock.model.ValueHolder;
import me.alvanor.loudalarmclock.callback.AlarmItemListener;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.FeatureFlags;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.StringConstants;
import me.alvanor.loudalarmclock.util.ToastUtils;
import me.alvanor.loudalarmclock.view.ErrorCatchLinearLayoutManager;

public class AlarmClockFragment extends BaseAlarmFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Shared with the adapter since onCreate. It holds the stored alarms plus, optionally, one ad
     * placeholder at index 2, so positions in it can be shifted by one relative to the DAO list.
     */
    private List<AlarmClock> alarmList;
    private AlarmClockAdapter adapter;

    /**
     * Accept button that ends edit mode; it is made visible only by enterEditMode and hidden again
     * by exitEditMode or when the list empties.
     */
    private ImageView acceptButton;

    private MaxAdView bannerAd;

    /**
     * Controller of the currently shown guide page, captured when its layout inflates so the
     * highlight click handler can dismiss it.
     */
    private Controller guideHighlight;

    private Handler handler;
    /**
     * Self-referencing retry for loadAds while the fragment has no activity; kept in a field so
     * onDestroy can remove it from handler.
     */
    private Runnable bannerRetryRunnable;

    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Non-null once a native ad has loaded; the refresh methods test it to decide whether to
     * insert the ad placeholder row.
     */
    private MaxNativeAdView nativeAdView;
    private MaxAd nativeAd;
    /**
     * Number of consecutive native ad load failures, used as the exponent for the retry delay and
     * reset to zero on a successful load.
     */
    private int nativeAdRetryCount;
    private Handler countdownHandler;
    /**
     * One-second ticker created on the first onResume with alarms, then reused; it reposts itself
     * until onStop removes it.
     */
    private Runnable countdownRunnable;
    /**
     * Static and created lazily, so all instances of this fragment share one worker thread and
     * countdown computations run one after another in submission order.
     */
    private static ExecutorService countdownExecutor;
    /**
     * Last minutes value computed by the worker; an unchanged value means the label is not touched
     * for that tick.
     */
    private long lastCountdownMinutes;
    /**
     * Checked and cleared in onResume, so a pending precaution check runs once the fragment is
     * visible again.
     */
    private boolean precautionPending;


    /**
     * Rebuilds the whole list from the DAO instead of removing one row, so the displayed rows
     * match storage after any deletion.
     */
    private void refreshAfterDelete(AlarmClockDeleteEvent alarmClockDeleteEvent) {

        alarmList.clear();
        List<AlarmClock> alarms = AlarmClockDao.getInstance().loadAlarmClocks();
        for (AlarmClock item : alarms) {
            alarmList.add(item);
        }

        // Same placement rule as the other refreshes. For example, with three alarms the list
        // becomes alarm0, alarm1, ad, alarm2; with exactly two alarms no ad row is added.
        if (nativeAdView != null && alarmList.size() > 2) {
            AlarmClock alarmClock = new AlarmClock();
            alarmClock.setItemType(1);
            alarmList.add(2, alarmClock);
        }

        // An empty list cannot stay in edit mode, because the accept button would have nothing to
        // act on, so edit mode is dropped and the create button is shown again.
        if (alarmList.size() == 0) {

            mCreateNewAlarmBtn.show();
            acceptButton.setVisibility(View.GONE);

            adapter.setEditMode(false);
        }

        // Gets the DAO list without the ad row, so the empty view depends only on real alarms.
        updateEmptyState(alarms);
        adapter.notifyDataSetChanged();
    }

    /**
     * Finds the soonest moment among the next trigger times of enabled alarms and the snooze times
     * of snoozing alarms, then writes a relative "in X" text. A value of 0 serves as the "nothing
     * found yet" marker.
     */
    private void updateNextAlarmText(List<AlarmClock> alarms) {
        long earliest = 0L;
        for (AlarmClock alarm : alarms) {
            if (alarm.isOnOff()) {
                long triggerAt = AppUtils.getNextAlarmTime(alarm.getHour(), alarm.getMinute(),
                        alarm.getWeeks(), alarm.isSkip());
                if (earliest == 0 || earliest > triggerAt) {
                    earliest = triggerAt;
                }
            }
            if (alarm.isSnoozing()) {
                if (earliest == 0) {
                    earliest = alarm.getSnoozeTime();
                } else if (earliest > alarm.getSnoozeTime()) {
                    earliest = alarm.getSnoozeTime();
                }
            }
        }
        if (earliest == 0) {
            mNextAlarmMsgTv.setText(getString(R.string.no_upcoming_alarms));
            return;
        }
        long diff = earliest - System.currentTimeMillis();
        // Adds one minute before splitting so the truncating divisions below round up. For
        // example, 2 h 30 min 20 s ahead gives 9,020,000 + 60,000 = 9,080,000 ms, which is 0 days,
        // 2 hours, and 1,880,000 ms left, so 31 minutes.
        diff += 60000;
        long days = diff / (24 * 60 * 60 * 1000);
        diff -= (days * 24 * 60 * 60 * 1000);
        long hours = diff / (60 * 60 * 1000);
        diff -= hours * 60 * 60 * 1000;
        long minutes = diff / (60 * 1000);

        // The largest non-zero unit picks the template: days with hours, hours with minutes, or
        // minutes alone.
        if (days > 0) {
            String template = getString(R.string.next_alarm_time_d);
            mNextAlarmMsgTv.setText(String.format(template, days, hours));

        } else if (hours > 0) {
            String template = getString(R.string.next_alarm_time_h);
            mNextAlarmMsgTv.setText(String.format(template, hours, minutes));

        } else {
            // A remaining time of one minute or less, including a target already in the past, uses
            // the fixed short message instead of a minute count.
            if (minutes <= 1) {
                mNextAlarmMsgTv.setText(getString(R.string.next_alarm_time_s));

            } else {
                String template = getString(R.string.next_alarm_time_m);
                mNextAlarmMsgTv.setText(String.format(template, minutes));
            }
        }
    }

    /**
     * Same earliest-time and day/hour/minute computation as updateNextAlarmText, but run on the
     * shared single-thread executor. Only the final TextView update is posted back to the main
     * thread.
     */
    private void updateCountdownAsync(List<AlarmClock> alarms) {
        if (countdownExecutor == null) {
            countdownExecutor = Executors.newSingleThreadExecutor();
        }
        countdownExecutor.execute(() -> {
            try {
                long earliest = 0L;
                try {
                    for (AlarmClock alarm : alarms) {
                        if (alarm.isOnOff()) {
                            long triggerAt = AppUtils.getNextAlarmTime(alarm.getHour(), alarm.getMinute(),
                                    alarm.getWeeks(), alarm.isSkip());
                            if (earliest == 0 || earliest > triggerAt) {
                                earliest = triggerAt;
                            }
                        }
                        if (alarm.isSnoozing()) {
                            if (earliest == 0) {
                                earliest = alarm.getSnoozeTime();
                            } else if (earliest > alarm.getSnoozeTime()) {
                                earliest = alarm.getSnoozeTime();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike updateNextAlarmText, when nothing is upcoming this returns without
                // changing the label, leaving the text set on the main thread in place.
                if (earliest == 0) {
                    return;
                }
                long diff = earliest - System.currentTimeMillis();
                diff += 60000;
                long days = diff / (24 * 60 * 60 * 1000);
                diff -= (days * 24 * 60 * 60 * 1000);
                long hours = diff / (60 * 60 * 1000);
                diff -= hours * 60 * 60 * 1000;
                long minutes = diff / (60 * 1000);

                // Skips posting to the UI thread while the minute value is unchanged, so at most
                // one label update per changed minute results from the one-second ticks.
                if (lastCountdownMinutes == minutes) {
                    return;
                }
                lastCountdownMinutes = minutes;

                // TextView changes must run on the main thread. The captured days, hours and
                // minutes are the values computed just above, and any failure here, including a
                // detached fragment, is logged by the outer catch.
                getActivity().runOnUiThread(() -> {
                    try {
                        if (days > 0) {
                            String template = getString(R.string.next_alarm_time_d);
                            mNextAlarmMsgTv.setText(String.format(template, days, hours));

                        } else if (hours > 0) {
                            String template = getString(R.string.next_alarm_time_h);
                            mNextAlarmMsgTv.setText(String.format(template, hours, minutes));

                        } else {
                            if (minutes <= 1) {
                                mNextAlarmMsgTv.setText(getString(R.string.next_alarm_time_s));

                            } else {
                                String template = getString(R.string.next_alarm_time_m);
                                mNextAlarmMsgTv.setText(String.format(template, minutes));
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.error(e.toString());
                    }
                });

            } catch (Exception e) {
                AppLogger.error(e.toString());
            }
        });
    }

    /**
     * Flags are set on the adapter before notifyDataSetChanged so that the rebind draws every row
     * in edit mode with its switch disabled.
     */
    private void enterEditMode() {
        mCreateNewAlarmBtn.hide();
        adapter.setSwitchEnabled(false);
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        acceptButton.setVisibility(View.VISIBLE);
    }

    /**
     * Uses integer division, so partial days are dropped; 71 hours counts as 2 days. If the
     * preference was never written, the default 0 makes this the days since the epoch.
     */
    private long daysSinceAppStart() {
        long appStartTime = PrefsUtils.getLong("app_start_time", 0L);
        return (System.currentTimeMillis() - appStartTime) / (1000L * 60L * 60L * 24L);
    }

    /**
     * Builds an in-memory alarm marked as a test with one nap at interval 10 and the current
     * default volume. Its ringtone name and URL come from preferences, with fallbacks when those
     * are unset.
     */
    private AlarmClock createTestAlarm() {
        AlarmClock alarmClock = new AlarmClock();
        alarmClock.setVolume(AppUtils.getDefaultVolume(getActivity()));
        alarmClock.setTest(true);
        alarmClock.setNap(true);
        alarmClock.setNapTimes(1);
        alarmClock.setNapInterval(10);
        alarmClock.setRepeat(getString(R.string.repeat_once));
        alarmClock.setTag(getString(R.string.test_alarm));
        final String ringName = PrefsUtils.getString("ring_name",
                getString(R.string.default_ring));
        final String ringUrl = PrefsUtils.getString("ring_url",
                "default_ring_url");
        alarmClock.setRingName(ringName);
        alarmClock.setRingUrl(ringUrl);
        return alarmClock;
    }

    private void openMarketPage() {
        try {
            String url = "market://details?id=" + getActivity().getPackageName();
            Uri uri = Uri.parse(url);
            Intent gpIntent = new Intent(Intent.ACTION_VIEW, uri);
            gpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(gpIntent);

            // Written only when startActivity returned normally. When no app handles the market
            // URI, the catch shows a toast and the flag stays as it was.
            PrefsUtils.putBoolean("use_advanced_feature", true);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(getString(R.string.launch_market_fail));
        }
    }

    /**
     * Also runs in onPause, so leaving the screen resets edit mode and re-enables the switches.
     */
    private void exitEditMode() {
        mCreateNewAlarmBtn.show();
        adapter.setSwitchEnabled(true);
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
        acceptButton.setVisibility(View.GONE);
    }

    /**
     * Request code 1 tells onActivityResult that the returned alarm is new and must be saved
     * rather than updated. The fast-double-click guard prevents opening the editor twice.
     */
    @OnClick(R.id.create_new_alarm_btn)

    public void onViewClicked() {

        if (!AppUtils.isFastDoubleClick()) {

            Intent createIntent = new Intent(getActivity(), AlarmClockEditActivity.class);
            startActivityForResult(createIntent, 1);
            getActivity().overridePendingTransition(R.anim.zoomin, 0);
        }
    }

    Unbinder unbinder;
    @BindView(R.id.create_new_alarm_btn)
    FloatingActionButton mCreateNewAlarmBtn;

    @BindView(R.id.next_alarm_msg_tv)
    TextView mNextAlarmMsgTv;

    @BindView(R.id.action_test_alarm)
    ImageView mActionTestAlarm;

    /**
     * Creates a MaxAdView for the banner unit, sizes it to full width and the banner_height
     * dimension, and adds it to a container in the host activity. The listener then shows the
     * container on load and hides it on failure, and any exception during setup is only logged.
     */
    private void loadBannerAd() {
        try {
            AppLovinSdkSettings appLovinSettings = new AppLovinSdkSettings(getActivity());
            bannerAd = new MaxAdView(StringConstants.getBannerAdUnitId(), AppLovinSdk.getInstance(App.sdkKey, appLovinSettings, getActivity()), getActivity());
            int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
            bannerAd.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
            bannerAd.setBackgroundColor(getResources().getColor(R.color.transparent));

            // Looked up in the activity's layout, not the fragment's view, so the container
            // belongs to the hosting activity.
            final ViewGroup bannerContainer = getActivity().findViewById(R.id.banner_unit);

            bannerContainer.addView(bannerAd);
            bannerAd.loadAd();

            bannerAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                    AppLogger.debug("onBannerExpanded");
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    AppLogger.debug("onBannerCollapsed");
                }


                @Override
                public void onAdLoaded(MaxAd ad) {
                    AppLogger.info("onBannerLoaded");
                    // Ad callbacks can arrive after the activity has gone or is finishing, so
                    // visibility changes are skipped in that case.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (bannerContainer != null) {
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    AppLogger.warn("onBannerFailed:" + error.toString());
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (bannerContainer != null) {
                        bannerContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AppLogger.info("onBannerAdDisplayed");

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    AppLogger.info("onBannerAdHidden");

                }



                @Override
                public void onAdClicked(MaxAd ad) {
                    AppLogger.debug("onBannerClicked");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AppLogger.debug("onBannerAdDisplayFailed");
                }



            });
        }
        catch (Exception e){
            AppLogger.error(e.toString());
        }



    }

    /**
     * Uses a vertical ErrorCatchLinearLayoutManager and a FadeInAnimator. The adapter was already
     * created in onCreate, so it can be attached here right away.
     */
    private void setupRecyclerView(View contentView) {
        recyclerView = contentView.findViewById(R.id.list_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new ErrorCatchLinearLayoutManager(getActivity(), ErrorCatchLinearLayoutManager.VERTICAL, false));

        recyclerView.setItemAnimator(new FadeInAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Handles the remove-ads event: destroys and hides the banner, then reattaches the adapter and
     * notifies it so the list is redrawn.
     */
    private void destroyBannerAd() {
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bannerAd != null) {
            bannerAd.setVisibility(View.GONE);
        }

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Needs at least two list entries before requesting an ad. Insertion itself happens only with
     * more than two, so with exactly two the view is stored for a later refresh.
     */
    private void loadNativeAd() {
        if (alarmList.size() < 2) {
            return;
        }
        try {
            AppLovinSdkSettings appLovinSettings = new AppLovinSdkSettings(getActivity());
            nativeAdLoader = new MaxNativeAdLoader(StringConstants.getNativeAdUnitId(), AppLovinSdk.getInstance(App.sdkKey, appLovinSettings, getActivity()), getActivity());

            nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    AppLogger.trace();
                }
            });

            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView nativeAdView, final MaxAd ad) {
                    AppLogger.debug("Native ad has loaded.");
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }

                    // If the adapter already holds a native view, the new ad is ignored and the
                    // first displayed ad is kept.
                    if (adapter.getNativeAdView() != null) {
                        return;
                    }

                    try {
                        // The previously held MaxAd is destroyed through the loader before being
                        // replaced, so only the latest ad is kept referenced.
                        if (nativeAd != null) {
                            nativeAdLoader.destroy(nativeAd);
                        }
                        nativeAd = ad;

                        AlarmClockFragment.this.nativeAdView = nativeAdView;

                        AlarmClock alarmClock = new AlarmClock();
                        alarmClock.setItemType(1);
                        // Inserted straight into the live list at index 2, with the same
                        // more-than-two rule as the refreshes; with fewer alarms the view is kept
                        // for a later refresh.
                        if (alarmList.size() > 2) {
                            alarmList.add(2, alarmClock);
                        }
                        adapter.setNativeAdView(AlarmClockFragment.this.nativeAdView);

                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    nativeAdRetryCount = 0; // Reset on success
                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                    AppLogger.error("Native ad failed to load with error: " + error.toString());

                    // Retry with exponential backoff, capped at 64 seconds
                    nativeAdRetryCount++;
                    // Delay is 2^min(6, count) seconds: failure 1 waits 2 s, failure 3 waits 8 s,
                    // and failure 6 and later wait 64 s.
                    long delayMs = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, nativeAdRetryCount)));
                    // The retry reuses the same loader and listener with a freshly built view, and
                    // checks the activity again because it can fire up to a minute later.
                    new Handler().postDelayed(() -> {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        nativeAdLoader.loadAd(createNativeAdView());
                    }, delayMs);

                    // With the view cleared, later refreshes stop inserting an ad placeholder
                    // until a load succeeds.
                    nativeAdView = null;
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                    AppLogger.trace();
                }

            });

            nativeAdLoader.loadAd(createNativeAdView());
        } catch (Exception e) {
            AppLogger.error(e.toString());
        }
    }

    /**
     * Used at view creation and after an edit. Unlike onAlarmClockUpdate, this path also
     * reschedules alarms and refreshes the next-alarm state before replacing the list.
     */
    private void reloadAlarms() {
        List<AlarmClock> alarmClocks = AlarmClockDao.getInstance().loadAlarmClocks();

        applyAlarms(alarmClocks);
        updateList(alarmClocks);
    }

    /**
     * Schedules every enabled alarm. While App.getAlarmPlaying() is false, it also clears the
     * snooze state, in memory and in the DAO, of disabled alarms that are still marked as
     * snoozing.
     */
    private void applyAlarms(List<AlarmClock> alarmClocks) {
        for (AlarmClock alarmClock : alarmClocks) {
            if (alarmClock.isOnOff()) {
                AppUtils.scheduleAlarm(getActivity(), alarmClock);
            }

            if (!App.getAlarmPlaying()) {
                if (!alarmClock.isOnOff()) {
                    if (alarmClock.isSnoozing()) {
                        alarmClock.setSnoozing(false);
                        alarmClock.setSnoozeTime(0L);
                        AlarmClockDao.getInstance().updateSnooze(false, 0L, alarmClock.getId());
                    }
                }
            }
        }
        // After this, the snooze-clearing branch above is skipped on later calls for as long as
        // the flag stays true.
        App.setAlarmPlaying(true);
        AppUtils.refreshNextAlarm(getActivity(), alarmClocks);
        updateNextAlarmText(alarmClocks);
    }

    /**
     * Users flagged as upgraded or as having used the advanced feature get the in-app review
     * request; others are sent to the store page. Either button sets
     * give_reputation_dialog_appeared, which stops maybeShowRateDialog from showing the dialog
     * again.
     */
    private void showRateDialog() {
        if (PrefsUtils.getBoolean("upgrade_user", false) || PrefsUtils.getBoolean("use_advanced_feature", false)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.rate_us);
            builder.setMessage(R.string.rate_us_msg2);
            builder.setPositiveButton(R.string.send_love, (dialog, which) -> {
                AppUtils.requestReview(getActivity());
                PrefsUtils.putBoolean("give_reputation_dialog_appeared", true);

            }).setNegativeButton(R.string.not_now, (dialog, which) -> {
                PrefsUtils.putBoolean("give_reputation_dialog_appeared", true);
            }).setCancelable(false).show();
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.rate_us);
            builder.setMessage(R.string.rate_us_msg);
            builder.setPositiveButton(R.string.send_love, (dialog, which) -> {
                openMarketPage();
                PrefsUtils.putBoolean("give_reputation_dialog_appeared", true);
            }).setNegativeButton(R.string.not_now, (dialog, which) -> {
                PrefsUtils.putBoolean("give_reputation_dialog_appeared", true);
            }).setCancelable(false).show();
        }
    }

    /**
     * Opens OpenFloatingWindowActivity with extra_change_title set to true, and is reached from
     * checkPrecautions when overlay permission is missing.
     */
    private void openFloatingWindowSettings(Context context) {
        Intent intent = new Intent(getActivity(), OpenFloatingWindowActivity.class);
        intent.putExtra("extra_change_title", true);
        startActivity(intent);
    }

    /**
     * Circles the test-alarm icon on a guide page that cannot be dismissed by tapping elsewhere.
     * Tapping the highlight removes the guide and then clicks the icon, which goes through onClick
     * to showTestAlarmDialog.
     */
    private void showGuide() {
        HighlightOptions.Builder optionsBuilder = new HighlightOptions.Builder();
        optionsBuilder.setOnClickListener(view -> {
            AppLogger.debug("highlight click");
            if (guideHighlight != null) {
                guideHighlight.remove();
            }
            mActionTestAlarm.performClick();
        });


        HighlightOptions highlightOptions = optionsBuilder.build();

        GuidePage guidePage = GuidePage.newInstance();
        guidePage.addHighLight(mActionTestAlarm, HighLight.Shape.CIRCLE, highlightOptions);
        guidePage.setEverywhereCancelable(false);
        guidePage.setLayoutRes(R.layout.guide_test_alarm);
        // This listener runs when the page layout inflates; storing the Controller there is what
        // lets the click handler above call remove.
        guidePage.setOnLayoutInflatedListener((view, highlight) -> guideHighlight = highlight);


        Builder guideBuilder = NewbieGuide.with(getActivity());
        guideBuilder.setLabel("test_alarm");
        guideBuilder.addGuidePage(guidePage);
        guideBuilder.show();
    }

    /**
     * The positive button launches AlarmClockOntimeActivity directly with the test alarm as a
     * parcel, so the alarm screen appears right away without anything being scheduled.
     */
    private void showTestAlarmDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.try_an_alarm);
        builder.setMessage(R.string.try_an_alarm_message);

        builder.setPositiveButton(R.string.test_alarm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent launchIntent = new Intent(getActivity(), AlarmClockOntimeActivity.class);
                launchIntent.putExtra("alarm_clock", createTestAlarm());
                startActivity(launchIntent);

            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();

    }


    /**
     * The list is rebuilt before the label is recomputed; the label step reads alarmList, which by
     * then may also contain the ad placeholder.
     */
    @Subscribe
    public void onAlarmClockDelete(AlarmClockDeleteEvent alarmClockDeleteEvent) {

        refreshAfterDelete(alarmClockDeleteEvent);
        updateNextAlarmText(alarmList);
    }

    /**
     * Public entry point for ad loading. While the fragment has no activity, it reposts itself
     * every 2 seconds through a lazily created Handler, and onDestroy removes that pending retry.
     */
    public void loadAds() {
        try {
            AppLogger.trace();
            if (getActivity() == null) {
                AppLogger.warn("getActivity() == null");
                if (bannerRetryRunnable == null) {
                    bannerRetryRunnable = this::loadAds;
                }
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed( bannerRetryRunnable, 2000);
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }

            // The native ad is requested first; loadNativeAd returns early when fewer than two
            // list entries exist.
            loadNativeAd();
            loadBannerAd();

        } catch (Exception e) {
            AppLogger.error(e.toString());
        }
    }

    /**
     * Both prompts run after onCreateView, so the manufacturer check sees alarmList already filled
     * by reloadAlarms.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        checkXiaomiPrompt();
        maybeShowRateDialog();
    }

    /**
     * Request 1 (create) saves the alarm and refreshes with scrolling to it; request 2 (edit)
     * updates it and reloads everything. Both then show either the precaution screen or the
     * overlay check. A cancelled result with request code 10 shows the battery-optimisation toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // An OK result without data carries no alarm, so nothing is saved or refreshed.
            if (data == null) {
                return;
            }

            AlarmClock alarmClock = data.getParcelableExtra("alarm_clock");

            if (requestCode == 1) {
                AlarmClockDao.getInstance().saveAlarm(alarmClock);
                refreshAfterEdit(alarmClock);
                // Once the user has opted out of the floating-window prompt, the overlay
                // permission check is skipped and only the precautions screen is offered, unless
                // that is also turned off.
                if (PrefsUtils.getBoolean("never_prompt_open_floating_window", false)) {
                    if (!PrefsUtils.getBoolean("precautions_no_tip", false)) {

                        Intent intent = new Intent(getActivity(), PrecautionsActivity.class);
                        startActivity(intent);
                    }
                } else {
                    checkPrecautions();
                }

                updateNextAlarmText(alarmList);

            } else if (requestCode == 2) {
                AlarmClockDao.getInstance().updateAlarm(alarmClock);
                reloadAlarms();
                if (PrefsUtils.getBoolean("never_prompt_open_floating_window", false)) {
                    if (!PrefsUtils.getBoolean("precautions_no_tip", false)) {

                        Intent intent = new Intent(getActivity(), PrecautionsActivity.class);
                        startActivity(intent);
                    }
                } else {
                    checkPrecautions();
                }

                updateNextAlarmText(alarmList);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 10) {
                ToastUtils.showLong(getActivity(), getActivity().getString(R.string.please_open_ignore_battery));
            }
        }
    }

    /**
     * Reloads and redisplays the list and label only; it does not reschedule anything, unlike
     * reloadAlarms.
     */
    @Subscribe
    public void onAlarmClockUpdate(AlarmClockUpdateEvent alarmClockUpdateEvent) {
        List<AlarmClock> alarms = AlarmClockDao.getInstance().loadAlarmClocks();
        updateList(alarms);
        updateNextAlarmText(alarms);
    }

    @Subscribe
    public void onCheckXiaomi(Marker marker) {
        checkXiaomiPrompt();
    }

    /**
     * Click handler for the test-alarm, edit and accept icons, which are wired up in onCreateView.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.action_test_alarm:
                showTestAlarmDialog();
                break;

            case R.id.action_edit:
                // Edit mode is refused when the list is empty, matching refreshAfterDelete, which
                // leaves edit mode once the list empties.
                if (alarmList.size() == 0) {
                    return;
                }
                enterEditMode();
                break;

            case R.id.action_accept:
                exitEditMode();
                break;
        }
    }

    /**
     * The event value is used as the colour int for the create button, and the adapter rebinds so
     * its rows pick up the new theme colour.
     */
    @Subscribe
    public void onColorChangeEvent(ValueHolder colorEvent) {
        mCreateNewAlarmBtn.setBackgroundTintList(ColorStateList.valueOf(colorEvent.getValue()));
        adapter.refreshThemeColor();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedInstanceHolder.getSharedInstance().register(this);
        alarmList = new ArrayList<>();

        adapter = new AlarmClockAdapter(getActivity(), alarmList);
    }

    /**
     * Order matters here: views are bound and emptyView and recyclerView are set before
     * reloadAlarms, because updateList and updateEmptyState use them. The guide is shown last, on
     * the fully built view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fm_alarm_clock, container, false);
        unbinder = ButterKnife.bind(this, view);

        emptyView = view.findViewById(R.id.alarm_clock_empty);
        PrefsUtils.getBoolean("upgrade_user", false);

        setupRecyclerView(view);

        AlarmItemClickListener alarmItemClickListener = new AlarmItemClickListener();
        adapter.setAlarmItemListener(alarmItemClickListener);

        ImageView testAlarm = view.findViewById(R.id.action_test_alarm);
        testAlarm.setOnClickListener(this);
        view.findViewById(R.id.action_edit).setOnClickListener(this);

        acceptButton = view.findViewById(R.id.action_accept);
        acceptButton.setOnClickListener(this);
        // Tints the create button with the stored theme_color, falling back to colorPrimary when
        // that preference is unset.
        mCreateNewAlarmBtn.setBackgroundTintList(
                ColorStateList.valueOf(
                        PrefsUtils.getInt("theme_color",
                                getResources().getColor(R.color.colorPrimary)
                        )
                )
        );

        reloadAlarms();

        showGuide();

        return view;
    }

    /**
     * Unregisters from the shared instance, cancels a pending loadAds retry and destroys the
     * banner. Failures are logged so teardown still completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            SharedInstanceHolder.getSharedInstance().unregister(this);
            if (handler != null) {
                handler.removeCallbacks(bannerRetryRunnable);
            }
            if (bannerAd != null) {
                bannerAd.destroy();
            }

        } catch (Exception e) {
            AppLogger.error(e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Subscribe
    public void onEvent(RemoveAdsEvent removeAdsEvent) {
        destroyBannerAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        exitEditMode();
    }

    /**
     * Runs a pending precaution check, refreshes the label at once, and then starts the one-second
     * countdown when alarms exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (precautionPending) {
            precautionPending = false;
            checkPrecautions();
        }
        updateNextAlarmText(alarmList);
        // Start countdown
        if (alarmList != null && alarmList.size() > 0) {
            // The handler and runnable are created only once. Each resume posts the runnable
            // again, and since it reposts itself, it ticks every second until onStop removes it.
            if (countdownHandler == null) {
                countdownHandler = new Handler();
                countdownRunnable = () -> {
                    // The worker reads a copy, since refreshes clear and refill alarmList here.
                    updateCountdownAsync(new ArrayList<>(alarmList));
                    countdownHandler.postDelayed(countdownRunnable, 1000);
                };
            }
            countdownHandler.postDelayed(countdownRunnable, 1000);
        }
    }

    /**
     * Stops the countdown ticks. Any computation already queued on the executor can still finish
     * and post its text.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (countdownHandler != null) {
            try {
                countdownHandler.removeCallbacks(countdownRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown when a test alarm finishes, as a plain confirmation dialog with one button.
     */
    @Subscribe
    public void onTestAlarmEvent(TestAlarmEvent testAlarmEvent) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.test_alarm_complete_title);
        builder.setMessage(R.string.try_an_alarm_complete_message);
        builder.setPositiveButton(R.string.cool, null);
        builder.create().show();

    }


    /**
     * Replaces the list contents with the given alarms, inserts the ad placeholder under the usual
     * rule, and hands the same list instance to the adapter.
     */
    private void updateList(final List<AlarmClock> alarmClocks) {
        try {
            // Changing adapter data while the list scrolls or computes layout is avoided: the call
            // is retried every 100 ms with the same alarms until the RecyclerView is idle.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || recyclerView.isComputingLayout()) {
                new Handler().postDelayed(() -> updateList(alarmClocks), 100);
                return;
            }
            this.alarmList.clear();
            this.alarmList.addAll(alarmClocks);

            if (nativeAdView != null && alarmList.size() > 2) {
                AlarmClock alarmClock = new AlarmClock();
                alarmClock.setItemType(1);

                alarmList.add(2, alarmClock);
            }

            updateEmptyState(alarmClocks);

            adapter.setNewData(this.alarmList);

        } catch (Exception e) {
            AppLogger.error(e.toString());
        }
    }

    /**
     * Rebuilds the list after a new alarm is saved, schedules that alarm if it is enabled, and
     * scrolls to its row. The alarm's id is used to find its index in the DAO list.
     */
    private void refreshAfterEdit(AlarmClock alarmClock) {
        alarmList.clear();

        boolean hasAdRow = false;
        int scrollToPosition = 0;
        final int alarmClockId = alarmClock.getId();
        int idx = 0;
        List<AlarmClock> alarms = AlarmClockDao.getInstance().loadAlarmClocks();
        for (AlarmClock item : alarms) {
            alarmList.add(item);
            if (alarmClockId == item.getId()) {
                if (item.isOnOff()) {
                    AppUtils.scheduleAlarm(getActivity(), item);
                }
                scrollToPosition = idx;
            }
            idx++;
        }

        if (nativeAdView != null && alarmList.size() > 2) {
            AlarmClock adRow = new AlarmClock();

            adRow.setItemType(1);
            alarmList.add(2, adRow);
            hasAdRow = true;
        }

        // Runs after the loop, so the edited alarm has already been scheduled through
        // scheduleAlarm before the overall state is refreshed.
        AppUtils.refreshNextAlarm(getActivity(), alarms);
        updateEmptyState(alarms);

        // The ad row at index 2 shifts every alarm from index 2 on down by one. For example, an
        // edited alarm at DAO index 3 is shown at position 4, while one at index 1 stays at 1.
        if (hasAdRow) {
            if (scrollToPosition > 1) {
                scrollToPosition++;
            }
        }

        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(scrollToPosition);
    }

    /**
     * On Android 10 (API 29) and above, missing overlay permission sends the user to the
     * floating-window screen instead of the precautions screen. Otherwise, the precautions screen
     * appears unless precautions_no_tip is set.
     */
    private void checkPrecautions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(getActivity())) {

                AppLogger.warn("no floating window permission");

                openFloatingWindowSettings(getActivity());

            } else {
                if (!PrefsUtils.getBoolean("precautions_no_tip", false)) {

                    Intent intent = new Intent(getActivity(), PrecautionsActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            if (!PrefsUtils.getBoolean("precautions_no_tip", false)) {

                Intent intent = new Intent(getActivity(), PrecautionsActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Toggles between the list and the empty view. Callers pass the DAO list so that the ad
     * placeholder does not count as an alarm.
     */
    private void updateEmptyState(List<AlarmClock> alarmClocks) {
        if (alarmClocks.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a hint dialog only when xiaomi_phone_tip is unset or true, at least one alarm is
     * enabled, and the lowercased manufacturer contains the tested string. "No tip" turns the hint
     * off for good, and the positive button opens this app's system details settings.
     */
    private void checkXiaomiPrompt() {
        if (!PrefsUtils.getBoolean("xiaomi_phone_tip", true)) {
            return;
        }

        boolean hasOnAlarms = false;
        if (alarmList != null && alarmList.size() > 0) {

            for (AlarmClock alarm : alarmList) {
                if (alarm.isOnOff()) {
                    hasOnAlarms = true;
                    break;
                }
            }

            try {
                if (hasOnAlarms && Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
                    new AlertDialog
                            .Builder(getActivity())
                            .setTitle(R.string.warm_tips_title)
                            .setMessage(R.string.xiaomi_phone_tip_msg)
                            .setPositiveButton(R.string.go_to_settings, (dialog, which) -> {
                                try {
                                    Uri packageURI = Uri.parse("package:"
                                            + getActivity().getPackageName());

                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            packageURI);

                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showShort(getString(R.string.can_not_open_settings));
                                }


                            })
                            .setNegativeButton(R.string.no_tip, (dialog, which) ->
                                    PrefsUtils.putBoolean("xiaomi_phone_tip", false))
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gates the rating dialog: an attached activity is required, the dialog must not have been
     * shown before, the feature flag must be on, and at least 3 days since app start and at least
     * 3 recorded uses are needed.
     */
    private void maybeShowRateDialog() {
        if (getActivity() == null) {
            return;
        }
        if (PrefsUtils.getBoolean("give_reputation_dialog_appeared", false)) {
            return;
        }
        if (!FeatureFlags.isRatingEnabled()) {
            return;
        }
        if (daysSinceAppStart() < 3) {
            return;
        }

        int useTime = PrefsUtils.getInt("app_used_times", 0);
        if (useTime < 3) {
            return;
        }

        try {
            showRateDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the editor for the tapped row. The position is used directly as an index into
     * alarmList, which can include the ad placeholder, and a failed lookup or launch is logged.
     */
    class AlarmItemClickListener implements AlarmItemListener {

        @Override
        public void onItemClick(View v, int position) {
            if (AppUtils.isFastDoubleClick()) {
                return;
            }

            try {

                AlarmClock alarm = alarmList.get(position);

                Intent launchIntent = new Intent(getActivity(), AlarmClockEditActivity.class);
                launchIntent.putExtra("alarm_clock", alarm);
                // Request code 2 tells onActivityResult to update this existing alarm instead of
                // saving a new one.
                startActivityForResult(launchIntent, 2);
                getActivity().overridePendingTransition(R.anim.move_in_bottom, 0);
            } catch (Exception e) {
                AppLogger.error(e.toString());
            }
        }

        @Override
        public void onItemLongClick(View v, int position) {

        }
    }

    /**
     * Builds a new MaxNativeAdView for each load request, binding title, body, icon, media
     * container and call-to-action ids from the native ad layout.
     */
    private MaxNativeAdView createNativeAdView() {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.layout_native_ad_mopub_material)
                .setTitleTextViewId(R.id.native_title)
                .setBodyTextViewId(R.id.native_text)
                .setIconImageViewId(R.id.native_icon_image)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setCallToActionButtonId(R.id.native_cta)
                .build();
        return new MaxNativeAdView(binder, getActivity());
    }

}
