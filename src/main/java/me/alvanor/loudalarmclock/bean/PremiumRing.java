/*
 * Holds one row for a multi-type list adapter through MultiItemEntity. itemType decides which
 * layout the row uses, and the other fields carry a ring's name, URL and optional icon resource
 * id. The three constructors differ only in which of these fields they fill.
 */
package me.alvanor.loudalarmclock.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PremiumRing implements MultiItemEntity {
    private int itemType;
    private String ringName;
    private String ringUrl;
    private int iconId;

    /**
     * Only the type is set, so name and URL stay null and iconId stays 0.
     */
    public PremiumRing(int itemType){
        this.itemType = itemType;
    }

    public PremiumRing(int itemType, String ringName, String ringUrl,int iconId) {
        this.itemType = itemType;
        this.ringName = ringName;
        this.ringUrl = ringUrl;
        this.iconId = iconId;
    }

    /**
     * Without an icon argument, iconId keeps its default of 0.
     */
    public PremiumRing(int itemType, String ringName, String ringUrl) {
        this.itemType = itemType;
        this.ringName = ringName;
        this.ringUrl = ringUrl;

    }

    public int getIconId() {
        return iconId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getRingName() {
        return ringName;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }

    @Override
    public String toString() {
        // iconId is left out of this text.
        return "PremiumRing{" +
                "itemType=" + itemType +
                ", ringName='" + ringName + '\'' +
                ", ringUrl='" + ringUrl + '\'' +
                '}';
    }
}
