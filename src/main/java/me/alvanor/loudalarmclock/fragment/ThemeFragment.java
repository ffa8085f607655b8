/*
 * Builds one Theme per bundled wallpaper, pairing the drawable id with its resource entry name,
 * and shows them in a grid. A tap stores the entry name in preferences under "wallpaper_name" and
 * marks it in the adapter. AppUtils.applyThemeBackground reads the same key to paint screens.
 */
package me.alvanor.loudalarmclock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.adapter.ThemeAdapter;
import me.alvanor.loudalarmclock.bean.Theme;
import me.alvanor.loudalarmclock.util.PrefsUtils;

/**
 * Grid of the bundled wallpapers; a tap saves the choice as "wallpaper_name" and marks it.
 */
public class ThemeFragment extends BaseAlarmFragment {

    /**
     * The array order is the grid order.
     */
    private static final int[] WALLPAPERS = {R.drawable.wallpaper_1, R.drawable.wallpaper_2,
            R.drawable.wallpaper_3, R.drawable.wallpaper_4, R.drawable.wallpaper_5, R.drawable.wallpaper_6};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_theme, container, false);
        final List<Theme> themes = new ArrayList<>();
        for (int resId : WALLPAPERS) {
            Theme theme = new Theme();
            theme.setResId(resId);
            // The entry name, such as "wallpaper_1", is what gets saved, so the choice is resolved
            // by name rather than by resource id.
            theme.setResName(getResources().getResourceEntryName(resId));
            themes.add(theme);
        }
        final ThemeAdapter adapter = new ThemeAdapter(getActivity(), themes,
                PrefsUtils.getString("wallpaper_name", "wallpaper_1"));
        GridView gridView = view.findViewById(R.id.theme_gv);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, itemView, position, id) -> {
            String resName = themes.get(position).getResName();
            PrefsUtils.putString("wallpaper_name", resName);
            adapter.setSelectedResName(resName);
            adapter.notifyDataSetChanged();
        });
        return view;
    }
}
