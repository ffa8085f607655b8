/*
 * Binds alarm clocks, plus rows that hold a native ad, into a RecyclerView list and turns row
 * actions into alarm changes. Each alarm row is drawn from its clock's on, snooze and skip states.
 * Its switch, more menu and delete button write to AlarmClockDao, re-register system alarms
 * through AppUtils, cancel notifications, and post AlarmClockUpdateEvent or AlarmClockDeleteEvent
 * on the shared bus so subscribers can reload. The edit mode, click-enabled flag and theme color
 * are read during binding, so changes to them appear only after rows are rebound; the click flag
 * is also checked when a row is tapped.
 */
package me.alvanor.loudalarmclock.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.balysv.materialripple.MaterialRippleLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rey.material.widget.Switch;

import java.util.List;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.callback.AlarmItemListener;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockDeleteEvent;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockUpdateEvent;
import me.alvanor.loudalarmclock.db.AlarmClockDao;
import me.alvanor.loudalarmclock.util.AppUtils;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.SoundPlayer;
import me.alvanor.loudalarmclock.util.ToastUtils;
import common.logging.core.AppLogger;

/**
 * The base multi-item adapter picks each row's layout from the AlarmClock's item type: 0 is an
 * alarm row and 1 an ad row.
 */
public class AlarmClockAdapter extends BaseMultiItemQuickAdapter<AlarmClock, BaseViewHolder>
{

    /**
     * Switch thumb and track color, loaded from the 'theme_color' preference by refreshThemeColor.
     */
    private int mThemeColor;

    /**
     * When null, alarm rows get no tap or long-press listeners.
     */
    private AlarmItemListener mItemListener;
    private Context mContext;
    /**
     * Gates row taps and long presses at the moment they happen, and sets the switch's enabled
     * state at bind time.
     */
    private boolean mClickEnabled;
    /**
     * True only while convert sets a row's switch, so a state change fired by that call posts no
     * update event.
     */
    private boolean mSuppressUpdate;
    /**
     * Last menu opened from a more icon; each tap builds a new one.
     */
    private PopupMenu mMoreMenu;
    private int mOnTextColor;
    private int mOffTextColor;

    /**
     * Shows each row's delete button when true; set by setEditMode.
     */
    private boolean mDeleteVisible;
    /**
     * One ad view shared by all ad rows; as a view it can sit in only one container at a time.
     */
    MaxNativeAdView nativeAdView;

    /**
     * The listener is attached on each bind, and the menu is built on each tap from the clock
     * captured at bind time. The menu resource depends on whether that clock is skipped.
     */
    private void showMoreMenu(final BaseViewHolder holder, final AlarmClock clock)
    {
        holder.getView(R.id.alarm_more_iv).setOnClickListener(view -> {
            mMoreMenu = new PopupMenu(mContext, holder.getView(R.id.alarm_more_iv));

            mMoreMenu.getMenuInflater().inflate(clock.isSkip() ? R.menu.menu_alarm2 : R.menu.menu_alarm, mMoreMenu.getMenu());

            mMoreMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId())
                {
                    case R.id.copy:
                        AlarmClock alarmClock = new AlarmClock();
                        alarmClock.setVolume(clock.getVolume());
                        alarmClock.setOnOff(clock.isOnOff());
                        alarmClock.setNap(clock.isNap());
                        alarmClock.setVibrate(clock.isVibrate());
                        alarmClock.setNapTimes(clock.getNapTimes());
                        alarmClock.setNapInterval(clock.getNapInterval());
                        alarmClock.setRingName(clock.getRingName());
                        alarmClock.setRingUrl(clock.getRingUrl());
                        alarmClock.setRepeat(clock.getRepeat());
                        alarmClock.setWeeks(clock.getWeeks());
                        alarmClock.setHour(clock.getHour());
                        alarmClock.setMinute(clock.getMinute());
                        AlarmClockDao.getInstance().saveAlarm(alarmClock);
                        SharedInstanceHolder.getSharedInstance().post(new AlarmClockUpdateEvent());
                        break;
                    case R.id.delete:
                        deleteAlarm(clock, holder);
                        break;
                    case R.id.skip:
                        // Skipping needs an alarm that is on or snoozing; an alarm whose getWeeks
                        // is null is refused with a second tip.
                        if (!clock.isOnOff() && !clock.isSnoozing())
                        {
                            ToastUtils.showShort(mContext.getString(R.string.skip_alarm_tips));
                            break;
                        }
                        if (clock.getWeeks() == null)
                        {
                            ToastUtils.showShort(mContext.getString(R.string.skip_alarm_tips2));
                            break;
                        }
                        // The flag is set on the object passed to scheduleAlarm and stored, then
                        // the next-alarm display is recomputed from all stored alarms.
                        clock.setSkip(true);
                        AlarmClockDao.getInstance().updateAlarm(clock);
                        AppUtils.scheduleAlarm(mContext, clock);
                        SharedInstanceHolder.getSharedInstance().post(new AlarmClockUpdateEvent());
                        AppUtils.refreshNextAlarm(mContext, AlarmClockDao.getInstance().loadAlarmClocks());
                        break;
                    case R.id.undo_skip:
                        // Undoing a skip follows the same order as skipping (store, reschedule,
                        // notify, refresh), but without the state checks.
                        clock.setSkip(false);
                        AlarmClockDao.getInstance().updateAlarm(clock);
                        AppUtils.scheduleAlarm(mContext, clock);
                        SharedInstanceHolder.getSharedInstance().post(new AlarmClockUpdateEvent());
                        AppUtils.refreshNextAlarm(mContext, AlarmClockDao.getInstance().loadAlarmClocks());
                        break;
                    case R.id.preview:
                        final Intent receiverIntent = new Intent(mContext, AlarmClockOntimeActivity.class);
                        // The test flag is set before the clock is attached to the intent and
                        // cleared after launch, so the list's clock object does not stay marked as
                        // a test.
                        clock.setTest(true);
                        receiverIntent.putExtra("alarm_clock", clock);
                        receiverIntent.putExtra("extra_preview_alarm", true);
                        mContext.startActivity(receiverIntent);
                        clock.setTest(false);
                        break;
                }
                // Returning true marks every menu item as consumed, whether or not a case matched.
                return true;
            });
            mMoreMenu.show();
        });
    }

    /**
     * Removes the alarm from storage, then posts a delete event carrying the row's adapter
     * position so a subscriber can drop that row; the position is -1 if the holder is no longer
     * bound. It cancels both registrations, under the id and under its negation, and any
     * notification posted under the id. The next-alarm display is then rebuilt from the remaining
     * alarms.
     */
    private void deleteAlarm(final AlarmClock clock, final BaseViewHolder holder)
    {
        AlarmClockDao.getInstance().deleteAlarm(clock);
        AlarmClockDeleteEvent event = new AlarmClockDeleteEvent(holder.getAdapterPosition(), clock);
        SharedInstanceHolder.getSharedInstance().post(event);
        AppUtils.cancelAlarm(mContext, clock.getId());
        AppUtils.cancelAlarm(mContext, -clock.getId());
        final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(clock.getId());

        final List<AlarmClock> alarmClocks = AlarmClockDao.getInstance().loadAlarmClocks();
        AppUtils.refreshNextAlarm(mContext, alarmClocks);
    }

    /**
     * Registers every alarm that storage reports as on, reading fresh data rather than the
     * adapter's list, then recomputes the next alarm from the full list. Alarms that are off are
     * not cancelled here.
     */
    private void rescheduleEnabledAlarms()
    {
        final List<AlarmClock> alarmClocks = AlarmClockDao.getInstance().loadAlarmClocks();
        for (AlarmClock alarmClock : alarmClocks) {
            if (alarmClock.isOnOff()) {
                AppUtils.scheduleAlarm(mContext, alarmClock);
            }
        }
        AppUtils.refreshNextAlarm(mContext, alarmClocks);
    }

    /**
     * Also leaves mClickEnabled false, both text colors 0 and no item types registered.
     */
    protected AlarmClockAdapter()
    {
        // Passing null starts with an empty item list; the context comes from the list the
        // adapter is attached to.
        super(null);
    }

    public AlarmClockAdapter(Context context, List<AlarmClock> alarmClocks)
    {
        super(alarmClocks);
        mContext = context;
        mClickEnabled = true;
        mOnTextColor = Color.WHITE;
        mOffTextColor = Color.GRAY;
        // Needs mContext set above, because the fallback color is read from resources.
        refreshThemeColor();
        // convert switches on these same two numbers.
        addItemType(0, R.layout.item_alarm_clock);
        addItemType(1, R.layout.item_alarm_clock_ad);
    }

    public void setAlarmItemListener(AlarmItemListener listener)
    {
        mItemListener = listener;
    }

    /**
     * Takes effect when rows are next bound; nothing is redrawn here.
     */
    public void setEditMode(boolean editMode)
    {
        mDeleteVisible = editMode;
    }

    /**
     * Tap and long-press handlers read this when they fire; switches pick it up only when rows are
     * rebound.
     */
    public void setSwitchEnabled(boolean enabled)
    {
        mClickEnabled = enabled;
    }

    public void refreshThemeColor()
    {
        // Falls back to the colorPrimary color resource when no theme color is stored.
        mThemeColor = PrefsUtils.getInt("theme_color", mContext.getResources().getColor(R.color.colorPrimary));
    }

    public MaxNativeAdView getNativeAdView()
    {
        return nativeAdView;
    }

    /**
     * A new view appears only in an ad container that is still empty; a container already holding
     * the old view keeps it.
     */
    public void setNativeAdView(MaxNativeAdView nativeAdView)
    {
        this.nativeAdView = nativeAdView;
    }

    /**
     * The fragment refills the list it handed in and passes the same list again, which
     * BaseQuickAdapter 3.x ignores, so the rows are redrawn here.
     */
    @Override
    public void setNewData(List<AlarmClock> data)
    {
        super.setNewData(data);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        // A context passed to the constructor is kept; this fills one in only when none was given.
        if (mContext == null) {
            mContext = recyclerView.getContext();
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the data items, so the list has exactly one position per AlarmClock.
        return getData().size();
    }
    @Override
    public void convert(final BaseViewHolder holder, final AlarmClock clock)
    {

        // Type 0 rows show an alarm; every other type shows the shared ad view.
        if(holder.getItemViewType() ==0) {
            // Suppress update events while the switch state is set programmatically
            mSuppressUpdate = true;
            MaterialRippleLayout rippleView = holder.getView(R.id.ripple_view);
            TextView tvTime = holder.getView(R.id.tv_time);
            TextView tvRepeat = holder.getView(R.id.tv_repeat);
            TextView tvTag = holder.getView(R.id.tv_tag);
            Switch toggleBtn = holder.getView(R.id.toggle_btn);
            ImageView deleteBtn = holder.getView(R.id.alarm_list_delete_btn);
            LinearLayout llBg = holder.getView(R.id.alarm_list_linear_layout);
            ImageView moreImage = holder.getView(R.id.alarm_more_iv);
            // The listeners read mClickEnabled and the holder's current position when the event
            // fires, not when the row is bound.
            if (mItemListener != null) {
                rippleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClickEnabled) {
                            mItemListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                        }
                    }
                });
                rippleView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (mClickEnabled) {
                            mItemListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                            // Consumed, so the release does not also fire the click.
                            return true;
                        } else {
                            // Also consumed when disabled, so a blocked long press does not turn
                            // into a click.
                            return true;
                        }
                    }
                });
            }
            // There are four cases. An on alarm that is skipped gets gray struck-through time,
            // white repeat and tag text, the 'on' background and the dark more icon. An off alarm
            // that is not snoozing gets gray text and the 'normal' background. setFlags replaces
            // the whole flag set, so 0 clears a strike-through left over from a recycled row.
            if (!clock.isOnOff() && !clock.isSnoozing()) {
                if (clock.isSkip()) {
                    tvTime.setTextColor(mOffTextColor);
                    tvTime.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tvTime.setTextColor(mOffTextColor);
                    tvTime.getPaint().setFlags(0);
                }
                tvRepeat.setTextColor(mOffTextColor);
                tvTag.setTextColor(mOffTextColor);
                llBg.setBackgroundResource(R.drawable.shape_circle_alarm_list_item_normal);
                moreImage.setImageResource(R.mipmap.ic_action_more_lite);
            } else {
                if (clock.isSkip()) {
                    tvTime.setTextColor(Color.GRAY);
                    tvTime.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tvTime.setTextColor(mOnTextColor);
                    tvTime.getPaint().setFlags(0);
                }

                tvRepeat.setTextColor(mOnTextColor);
                tvTag.setTextColor(mOnTextColor);
                llBg.setBackgroundResource(R.drawable.shape_circle_alarm_list_item_on);
                moreImage.setImageResource(R.mipmap.ic_action_more_dark);
            }

            // A hidden button cannot be tapped, so a listener left from an earlier bind has no
            // effect.
            if (mDeleteVisible) {
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteAlarm(clock, holder);
                    }
                });
            } else {
                deleteBtn.setVisibility(View.GONE);
            }

            tvTime.setText(AppUtils.formatTime(clock.getHour(), clock.getMinute()));
            tvRepeat.setText(clock.getRepeat());

            tvTag.setText(clock.getTag());
            // The listener is replaced before setChecked below, so the bind-time state change
            // reaches this row's clock and not one the recycled view showed earlier.
            toggleBtn.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

                // Writes the switch state by id and re-registers every enabled alarm from storage.
                // The update event is posted only for a user change, because mSuppressUpdate is
                // true during binding. The clock object itself is not modified.
                private void setAlarmOnOff(boolean onOff) {
                    AlarmClockDao.getInstance().updateOnOff(onOff, clock.getId());
                    rescheduleEnabledAlarms();
                    if (!mSuppressUpdate) {
                        final AlarmClockUpdateEvent alarmClockUpdateEvent = new AlarmClockUpdateEvent();
                        SharedInstanceHolder.getSharedInstance().post(alarmClockUpdateEvent);
                    }
                }

                @Override
                public void onCheckedChanged(Switch switchView, boolean isChecked) {
                    // Each branch first returns if the clock already matches, which absorbs the
                    // bind-time setChecked. For example, an on alarm switched off by the user
                    // arrives with isChecked false and passes the guard. It is then stored as off,
                    // and both its registrations, its notification and any playing sound are
                    // cancelled.
                    if (isChecked) {
                        if (clock.isOnOff() || clock.isSnoozing()) {
                            return;
                        }
                        setAlarmOnOff(true);
                    } else {
                        if (!clock.isOnOff() && !clock.isSnoozing()) {
                            return;
                        }
                        setAlarmOnOff(false);
                        AppUtils.cancelAlarm(mContext, clock.getId());
                        AppUtils.cancelAlarm(mContext, -clock.getId());
                        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(clock.getId());
                        SoundPlayer.getInstance(mContext).stopPlayback();
                    }
                }
            });
            // Checked when the alarm is on or snoozing; this can fire the listener above, which
            // the guards turn into a no-op.
            toggleBtn.setChecked(clock.isOnOff() || clock.isSnoozing());
            toggleBtn.setEnabled(mClickEnabled);
            // Cleared before the enable and color calls, since only the setChecked above can fire
            // the listener.
            mSuppressUpdate = false;
            toggleBtn.setThumbColors(mThemeColor);
            toggleBtn.setTrackColors(mThemeColor);

            // Registered on every bind so the menu acts on the clock now shown in this row.
            showMoreMenu(holder, clock);
        }
        else
        {
            // Without an ad view the ad row stays as inflated.
            if (nativeAdView == null) return;
            try {

                final FrameLayout adContainer = holder.getView(R.id.ad_unit_alarm);

                // An empty container takes the ad view after detaching it from its current parent,
                // because a view that has a parent cannot be added elsewhere. A container that
                // already has a child is left alone, so rebinding does not move the ad.
                if (adContainer.getChildCount() == 0) {
                    final FrameLayout parent = (FrameLayout) nativeAdView.getParent();
                    if (parent != null) {
                        parent.removeView(nativeAdView);
                    }
                    adContainer.addView(nativeAdView);
                    adContainer.setVisibility(View.VISIBLE);

                }
            } catch (final Exception e) {
                // A failure is only logged, leaving the row as it was.
                AppLogger.debug(e.toString());
            }
        }
    }

}
