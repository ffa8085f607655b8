/*
 * Draws each built-in ring row from its item type. The five header types only set a title string
 * and return. Ring rows (types 0, 2, 3) and voice rows (type 5) show the name, a lock icon and a
 * selection mark. Binding the row whose name equals selectedRingName also writes its name and url
 * into the RingSelectItem singleton, so the picker's current choice is refreshed as a side effect
 * of drawing. A new name passed to setSelectedRingName only affects rows bound after the call.
 */
package me.alvanor.loudalarmclock.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.bean.PremiumRing;
import me.alvanor.loudalarmclock.bean.RingSelectItem;
import me.alvanor.loudalarmclock.util.PrefsUtils;

/**
 * The built-in ring list: type 0 free rings, 2 energy and 3 morning pack rings, 5 voice packs,
 * 6, 8, 9, 10 and 11 section headers.
 */
public class PremiumRingAdapter extends BaseMultiItemQuickAdapter<PremiumRing, BaseViewHolder> {

    /**
     * Matched by name, not by url. When null, no row is marked and RingSelectItem is left
     * untouched.
     */
    private String selectedRingName;

    public PremiumRingAdapter(List<PremiumRing> data, String selectedRingName) {
        super(data);
        this.selectedRingName = selectedRingName;
        // Types 0, 2 and 3 share one ring layout, type 5 has the voice layout with an icon, and
        // types 6 to 11 share the header layout.
        addItemType(0, R.layout.item_premium_ring);
        addItemType(2, R.layout.item_premium_ring);
        addItemType(3, R.layout.item_premium_ring);
        addItemType(5, R.layout.item_premium_voice);
        addItemType(6, R.layout.item_premium_header);
        addItemType(8, R.layout.item_premium_header);
        addItemType(9, R.layout.item_premium_header);
        addItemType(10, R.layout.item_premium_header);
        addItemType(11, R.layout.item_premium_header);
    }

    public void setSelectedRingName(String selectedRingName) {
        this.selectedRingName = selectedRingName;
    }

    @Override
    protected void convert(BaseViewHolder holder, PremiumRing item) {
        // Header cases return, so the code after the switch runs only for ring and voice rows.
        // Type 5 sets its icon and then falls through to the same name, lock and mark handling.
        switch (item.getItemType()) {
            case 6:
                holder.setText(R.id.premium_header_title, R.string.header_sounds);
                return;
            case 8:
                holder.setText(R.id.premium_header_title, R.string.header_normal_sounds);
                return;
            case 9:
                holder.setText(R.id.premium_header_title, R.string.get_energy_sound_pack);
                return;
            case 10:
                holder.setText(R.id.premium_header_title, R.string.good_morning_sound_pack);
                return;
            case 11:
                holder.setText(R.id.premium_header_title, R.string.header_voice_packs);
                return;
            case 5:
                holder.setImageResource(R.id.premium_ring_icon, item.getIconId());
                break;
        }
        holder.setText(R.id.premium_ring_name, item.getRingName());
        // Either preference unlocks every row; both default to false when unset.
        boolean unlocked = PrefsUtils.getBoolean("use_advanced_feature", false)
                || PrefsUtils.getBoolean("upgrade_user", false);
        // setGone with true hides the lock. A free type 0 row never shows it; a type 2 row shows
        // it only while both preferences are false.
        holder.setGone(R.id.premium_ring_lock, item.getItemType() == 0 || unlocked);
        if (item.getRingName().equals(selectedRingName)) {
            holder.setImageResource(R.id.premium_ring_mark, R.drawable.ic_ring_mark);
            // The singleton takes this row's url along with the name, so the chosen url always
            // matches the marked row.
            RingSelectItem.getInstance().setName(selectedRingName);
            RingSelectItem.getInstance().setUrl(item.getRingUrl());
        } else {
            // Recycled views may still hold an earlier row's mark, so non-selected rows clear it
            // explicitly.
            holder.setImageDrawable(R.id.premium_ring_mark, null);
        }
    }
}
