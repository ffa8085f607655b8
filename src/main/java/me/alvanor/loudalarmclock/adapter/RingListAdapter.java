/*
 * Lists ringtones, each a map with "ring_name" and "ring_url" entries, and marks the row whose
 * name equals the selected name. Binding the marked row also writes its name and URL into the
 * shared RingSelectItem instance, so that instance holds the selection only once that row has been
 * drawn. setSelectedName changes only the field, so the list must be redrawn for the mark to move.
 */
package me.alvanor.loudalarmclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.bean.RingSelectItem;

public class RingListAdapter extends ArrayAdapter<Map<String, String>> {

    private String selectedName;
    private final Context context;

    public RingListAdapter(Context context, List<Map<String, String>> data, String name) {
        super(context, 0, data);
        this.context = context;
        // The name is compared with equals on every bind, so it must not be null.
        selectedName = name;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RingSelectViewHolder viewHolder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lv_ring_select_dark, parent, false);
            viewHolder = new RingSelectViewHolder();
            viewHolder.nameView = view.findViewById(R.id.ring_list_display_name);
            viewHolder.markView = view.findViewById(R.id.ring_list_select_mark);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RingSelectViewHolder) view.getTag();
        }
        Map<String, String> item = getItem(position);
        viewHolder.nameView.setText(item.get("ring_name"));
        // For example, with selectedName "Morning", the row whose ring_name is "Morning" gets the
        // mark and its ring_url is stored, while every other row clears the mark.
        if (selectedName.equals(item.get("ring_name"))) {
            viewHolder.markView.setImageResource(R.drawable.ic_ring_mark);
            RingSelectItem.getInstance().setName(selectedName);
            RingSelectItem.getInstance().setUrl(item.get("ring_url"));
        } else {
            // Resource id 0 clears the image, which matters because a recycled row may still show
            // the mark of its previous item.
            viewHolder.markView.setImageResource(0);
        }
        return view;
    }

    private final class RingSelectViewHolder {
        TextView nameView;
        ImageView markView;
    }
}
