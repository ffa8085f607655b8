package me.alvanor.loudalarmclock.bean;

/**
 * The ring chosen in the ring picker: its name, url and the page it was chosen on.
 */
public class RingSelectItem {

    private static RingSelectItem instance;

    private String name;
    private String url;
    private int ringPager;

    private RingSelectItem() {
    }

    /**
     * One lazily created instance is shared by the picker, the edit screen and the ring adapter.
     * Its fields hold the last values any of them wrote until overwritten.
     */
    public static RingSelectItem getInstance() {
        if (instance == null) {
            instance = new RingSelectItem();
        }
        return instance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRingPager() {
        return ringPager;
    }

    public void setRingPager(int ringPager) {
        this.ringPager = ringPager;
    }
}
