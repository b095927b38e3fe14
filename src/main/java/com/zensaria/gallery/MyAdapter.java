package com.zensaria.gallery;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zensaria.R;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图库的格子适配器: one square thumbnail per image path (layout grid_item), marked when the path is in
 * {@link #mSelectedImage}. GalleryActivity changes the selection; ShareActivity reads and clears it.
 */
public class MyAdapter extends MyBaseAdapter<String> {

    /** Full paths of the chosen images, in the order they were chosen. Never null. */
    public static List<String> mSelectedImage = new ArrayList<String>();

    private int mSize;

    /**
     * @param size edge of a square cell in pixels
     */
    public MyAdapter(Context context, List<String> paths, int size) {
        super(context, paths, R.layout.grid_item);
        mSize = size;
    }

    @Override
    public void convert(ComViewHolder helper, String path) {
        ImageView image = helper.getView(R.id.id_item_image);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.width = mSize;
        lp.height = mSize;
        image.setLayoutParams(lp);
        Picasso.with(mContext).load(new File(path)).resize(mSize, mSize).centerCrop().into(image);
        if (mSelectedImage.contains(path)) {
            helper.setImageResource(R.id.id_item_select, R.drawable.pictures_selected);
            image.setColorFilter(Color.parseColor("#77000000"));
        } else {
            helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
            image.setColorFilter(null);
        }
    }
}
