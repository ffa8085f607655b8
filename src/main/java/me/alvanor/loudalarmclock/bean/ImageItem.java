/*
 * Holds one album image's MediaStore id and file path, and can be passed in Intents through
 * Parcelable.
 */
package me.alvanor.loudalarmclock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of an album: its MediaStore id and file path.
 */
public class ImageItem implements Parcelable {

    /**
     * Has a setter but no getter; only writeToParcel reads it.
     */
    private String imageId;

    private String imagePath;

    public ImageItem() {

    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads id and then path. Both writes and reads must keep this
        // order, or the two strings swap.
        dest.writeString(this.imageId);
        dest.writeString(this.imagePath);
    }

    /**
     * Either string may come back null if it was null when written, since Parcel string writes
     * accept null.
     */
    protected ImageItem(Parcel in) {
        this.imageId = in.readString();
        this.imagePath = in.readString();
    }

    /**
     * Rebuilds an item through the protected Parcel constructor, which is not public, so other
     * code creates items from a Parcel only through this CREATOR.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
