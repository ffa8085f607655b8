/*
 * Shows theme backgrounds in a grid and puts a mark icon on the theme whose resource name equals
 * the selected name. Each cell loads its theme's drawable id through Glide into a rounded image
 * view, and its views are cached in a holder on the tag. setSelectedResName only updates the
 * field, so the grid has to be redrawn for the mark to move.
 */
package me.alvanor.loudalarmclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.bean.Theme;

public class ThemeAdapter extends ArrayAdapter<Theme> {
    private final Context context;
    private final List<Theme> themes;
    private String selectedResName;


    public ThemeAdapter(Context context, List<Theme> themes, String resName) {
        super(context, 0, themes);
        this.context = context;
        this.themes = themes;
        this.selectedResName = resName;
    }

    public void setSelectedResName(String selectedResName) {
        this.selectedResName = selectedResName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeViewHolder holder;
        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.gv_theme, parent, false);
            holder = new ThemeViewHolder();
            holder.backgroundView = view.findViewById(R.id.bg);
            holder.iconView = view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            holder = (ThemeViewHolder) view.getTag();
        }
        // Reads from the list kept in the field rather than through getItem; both refer to the
        // list given to the constructor.
        Theme item = themes.get(position);
        int resId = item.getResId();
        Glide.with(context).load(resId).into(holder.backgroundView);
        String resName = item.getResName();
        // selectedResName is dereferenced here, so it must be non-null. A match such as "theme_1"
        // gets the mark drawable, and any other name gets id 0, which removes a mark left on a
        // recycled cell.
        if (selectedResName.equals(resName)) {
            holder.iconView.setImageResource(R.drawable.ic_wallpaper_mark);
        } else {
            holder.iconView.setImageResource(0);
        }
        return view;
    }

    private final class ThemeViewHolder {
        RoundedImageView backgroundView;
        ImageView iconView;
    }
}
