/*
 * Pairs a drawable resource id with a name; ThemeAdapter loads the id and compares the name to
 * mark the selected theme.
 */
package me.alvanor.loudalarmclock.bean;

public class Theme {
    private int mResId;
    private String mResName;

    public int getResId() {
        return mResId;
    }

    public String getResName() {
        return mResName;
    }

    public void setResId(int mResId) {
        this.mResId = mResId;
    }

    public void setResName(String mResName) {
        this.mResName = mResName;
    }
}
