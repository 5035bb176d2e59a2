/*
 * Backs a grid of square image cells for a list of image addresses. Each cell is an ImageView
 * whose side is the screen width divided by the column count, and the image loader fills it with a
 * thumbnail, showing a default drawable while loading and on error.
 */
package com.ixdelin.mobile.module.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.PriceText;

import java.util.List;

/**
 * 图片宫格：每格一张方图，columns 列占满屏宽
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> pics;
    private int columns;

    public ImageGridAdapter(Context context, List<String> pics, int columns) {
        this.context = context;
        this.pics = pics;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, so the cast relies on every view this adapter
        // hands out being an ImageView.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Integer division: 1080 px over 3 columns gives 360 px sides, and 1080 over 7 gives
            // 154, leaving a few pixels unused. The size is set only when a cell is created.
            int side = PriceText.getScreenWidth(context) / columns;
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(side, side));
        }
        // Each bind starts a new load into the cell, so a recycled cell switches to the image for
        // its new position.
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.getThumbnailUrl(context, pics.get(position), -1, 0))
                .placeholder(R.drawable.def_item)
                .error(R.drawable.def_item)
                .into(imageView);
        return imageView;
    }
}
