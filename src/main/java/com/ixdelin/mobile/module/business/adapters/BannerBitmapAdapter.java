package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.models.NewBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页的轮播图：循环翻页同 TopBannerAdapter，并给出各张已加载的图片（首页背景按当前图取色）
 */
public class BannerBitmapAdapter extends TopBannerAdapter {

    private final int size;
    private final SparseArray<ImageView> pages = new SparseArray<>();

    public BannerBitmapAdapter(Context context, List<NewBanner> banners) {
        // The list is copied into an ArrayList because TopBannerAdapter needs one, so later
        // changes to the caller's list never reach this adapter. size is fixed here.
        super(context, new ArrayList<>(banners));
        size = banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = (ImageView) super.instantiateItem(container, position);
        // Pages are keyed by banner index, so a later page showing the same banner replaces the
        // earlier view in this map.
        pages.put(position % size, page);
        return page;
    }

    /**
     * 第几张横幅（position % size）已加载出的图片
     */
    public SparseArray<Bitmap> getBitmaps() {
        SparseArray<Bitmap> bitmaps = new SparseArray<>();
        for (int i = 0; i < pages.size(); i++) {
            // Pages whose current drawable is not a BitmapDrawable are skipped, so the result can
            // hold fewer entries than there are banners.
            if (pages.valueAt(i).getDrawable() instanceof BitmapDrawable) {
                bitmaps.put(pages.keyAt(i), ((BitmapDrawable) pages.valueAt(i).getDrawable()).getBitmap());
            }
        }
        return bitmaps;
    }
}
