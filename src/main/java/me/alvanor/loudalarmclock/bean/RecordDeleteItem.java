package me.alvanor.loudalarmclock.bean;

/**
 * A recording in the batch delete list and whether it is selected for deletion.
 */
public class RecordDeleteItem {
    private final String ringName;
    private final String ringUrl;
    /**
     * Starts false. Name and url are final, so only the selection changes after construction.
     */
    private boolean selected;

    public RecordDeleteItem(String ringName, String ringUrl) {
        this.ringName = ringName;
        this.ringUrl = ringUrl;
    }

    public String getRingName() {
        return ringName;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
