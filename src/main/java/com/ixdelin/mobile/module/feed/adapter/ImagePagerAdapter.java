/*
 * Pager adapter that builds one ImageView per image on demand, loads it cropped to fill the page,
 * and removes it when the pager discards the page.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.feed.models.Image;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<Image> images;
    private Context context;
    private int screenWidth;

    public ImagePagerAdapter(Context context, List<Image> images) {
        this.context = context;
        screenWidth = PriceText.getScreenWidth(context);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Image image = images.get(position);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Requested at full screen width; the view itself is returned as the page key, which
        // isViewFromObject checks by identity.
        ImageLoaderUtils.newBuilder()
                .load(ImageUrlUtil.buildResizedUrl(image.url, PriceText.getScreenWidth(context), 1))
                .into(view);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // changes to the list are always shown.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
