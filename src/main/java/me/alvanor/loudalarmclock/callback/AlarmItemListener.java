package me.alvanor.loudalarmclock.callback;

import android.view.View;

/**
 * 闹钟项点击回调接口
 */
public interface AlarmItemListener {

    /*短按一项*/
    void onItemClick(View view, int position);

    /*长按一项*/
    void onItemLongClick(View view, int position);
}
