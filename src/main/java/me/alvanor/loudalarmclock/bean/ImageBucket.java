/*
 * Groups album images under a bucket name with a count, and carries the group between components
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the same field order: count,
 * then name, then the image list. bucketId is neither written nor read, so it comes back null
 * after a round trip.
 */
package me.alvanor.loudalarmclock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageBucket implements Parcelable {

    public int count;

    public String bucketId;

    public String bucketName;

    /**
     * ImageItem must be Parcelable, because this list is written with writeTypedList and rebuilt
     * with ImageItem.CREATOR.
     */
    public ArrayList<ImageItem> bucketList;

    public ImageBucket() {

    }

    public List<ImageItem> getBucketList() {
        return bucketList;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setBucketList(ArrayList<ImageItem> bucketList) {
        this.bucketList = bucketList;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.bucketName);
        dest.writeTypedList(this.bucketList);
    }

    protected ImageBucket(Parcel in) {
        this.count = in.readInt();
        this.bucketName = in.readString();
        this.bucketList = in.createTypedArrayList(ImageItem.CREATOR);
    }

    public static final Creator<ImageBucket> CREATOR = new Creator<ImageBucket>() {
        @Override
        public ImageBucket createFromParcel(Parcel source) {
            return new ImageBucket(source);
        }

        @Override
        public ImageBucket[] newArray(int size) {
            return new ImageBucket[size];
        }
    };
}
