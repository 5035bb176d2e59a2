/*
 * Feeds the home top banner pager with one cropped ImageView per page, each loaded from a banner's
 * image URL.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.models.NewBanner;

import java.util.ArrayList;

/**
 * 首页顶部轮播图：多于一张时循环翻页（第 position 页为第 position % size 张）
 */
public class TopBannerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<NewBanner> banners;

    public TopBannerAdapter(Context context, ArrayList<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // With two or more banners the count is made effectively endless, so the pager can keep
        // paging forward. Zero or one banner gives that many pages and no looping. With zero pages
        // instantiateItem is never called, so the modulo below never divides by zero.
        return banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.getThumbnailUrl(context, banners.get(position % banners.size()).getBannerImageUrl(), -1, 0))
                .placeholder(R.mipmap.def_item_details)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
