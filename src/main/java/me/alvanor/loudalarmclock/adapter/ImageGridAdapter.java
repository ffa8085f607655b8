/*
 * Binds a list of ImageItem records to grid cells, each showing one image that Glide loads from a
 * local file path. getView inflates a cell only when no recycled view is offered. It stores the
 * cell's ImageView in a holder kept as the view's tag, so later binds skip the lookup.
 */
package me.alvanor.loudalarmclock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.bean.ImageItem;

/**
 * Grid adapter showing the images of a local album by their file paths
 */

public class ImageGridAdapter extends ArrayAdapter<ImageItem> {
    private Context context;

    public ImageGridAdapter(Context context, List<ImageItem> imageItemList) {
        super(context, 0,imageItemList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder imageViewHolder;
        View view = convertView;
        if (view == null) {
            // attachToRoot is false because the grid itself adds the returned view to the parent.
            view = LayoutInflater.from(context).inflate(R.layout.gv_local_album_detail, parent, false);
            imageViewHolder = new ImageViewHolder(view);
            view.setTag(imageViewHolder);
        } else {
            imageViewHolder = (ImageViewHolder) view.getTag();
        }
        ImageItem item = getItem(position);
        if (item != null) {
            String imagePath=item.getImagePath();
            // With a null or empty path nothing is loaded, so a recycled cell keeps whatever image
            // it showed before.
            if (!TextUtils.isEmpty(imagePath)) {
                Glide.with(context).load("file://" + imagePath).placeholder(R.color.default_image_background).into(imageViewHolder.imageView);
            }
        }
        return view;
    }



    public class ImageViewHolder{
        public final ImageView imageView;

        public ImageViewHolder( View view) {
            imageView=view.findViewById(R.id.picture_iv);
        }
    }
}
