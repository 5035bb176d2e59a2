/*
 * Supplies an endlessly swipeable image banner: the pager is told there are Integer.MAX_VALUE
 * pages, and each position wraps onto the banner list by remainder. Each page loads its banner's
 * image into a new center-cropped ImageView, which is also the page's key object.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.cms.models.CmsBanner;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;

import java.util.List;

public class CmsBannerAdapter extends PagerAdapter {

    private Context context;
    private List<CmsBanner> banners;

    public CmsBannerAdapter(Context context, List<CmsBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 banners, position 7 maps to 7 % 3 = 1; the list must be non-empty, because a
        // remainder by zero throws ArithmeticException.
        int index = position % banners.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String picUrl = banners.get(index).getBannerImageUrl();
        ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, picUrl, -1, 160)).centerCrop(true).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
