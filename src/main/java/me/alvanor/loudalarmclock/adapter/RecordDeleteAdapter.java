/*
 * Shows records for batch deletion, each row a name plus a toggle, and reports selection changes
 * to a RecordSelectionListener. The adapter keeps no selection state of its own. It reads
 * item.isSelected() to set the toggle and only notifies the listener, which is expected to update
 * the items. setListener must be called before any toggle changes, since the change handler calls
 * the listener directly.
 */
package me.alvanor.loudalarmclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.bean.RecordDeleteItem;
import me.alvanor.loudalarmclock.callback.RecordSelectionListener;

public class RecordDeleteAdapter extends ArrayAdapter<RecordDeleteItem> {
    private RecordSelectionListener listener;
    private final Context context;


    public RecordDeleteAdapter(Context context, List<RecordDeleteItem> data) {
        super(context, 0, data);
        this.context = context;
    }

    public void setListener(RecordSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordDeleteViewHolder holder;
        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lv_record_delete_batch_dark, parent, false);
            holder = new RecordDeleteViewHolder();
            holder.nameView = view.findViewById(R.id.ring_list_display_name);
            holder.toggleButton = view.findViewById(R.id.ring_list_toogle_btn);
            view.setTag(holder);
        } else {
            holder = (RecordDeleteViewHolder) view.getTag();
        }
        final RecordDeleteItem item = getItem(position);
        holder.nameView.setText(item.getRingName());
        // A fresh handler is attached on every bind, before setChecked, so a recycled toggle never
        // reports changes against the item it showed earlier.
        holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Comparing with the stored flag filters out the change fired by binding. If a
                // recycled toggle was on and this item is unselected, setChecked(false) fires with
                // isChecked false. The item is already unselected, so no event is sent.
                if (isChecked) { // 按钮"开"
                    if (!item.isSelected()) { // 以前没被选中，给出选中事件
                        listener.onItemSelected(item);
                    }
                } else { // 按钮 "关"
                    if (item.isSelected()) { // 以前被选中，给出取消选中事件
                        listener.onItemUnselected(item);
                    }
                }
            }
        });

        holder.toggleButton.setChecked(item.isSelected()); // setChecked会触发listener的checkedChange事件

        return view;
    }

    private final class RecordDeleteViewHolder {
        TextView nameView;
        ToggleButton toggleButton;
    }
}
