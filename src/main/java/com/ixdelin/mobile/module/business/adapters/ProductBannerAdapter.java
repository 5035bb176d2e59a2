/*
 * Pages a product's picture URLs in a ViewPager, each page a new cropped ImageView loaded with a
 * detail placeholder. When the product has any video, tapping any picture opens the video player
 * on the first video, whatever page was tapped.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.activities.VideoPlayerActivity;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * 商品详情顶部的图片；商品有视频时点图片播放第一个视频
 */
public class ProductBannerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<String> pics;
    private final List<Product.ProductVideo> videos;

    public ProductBannerAdapter(Activity activity, List<String> pics, List<Product.ProductVideo> videos) {
        this.activity = activity;
        this.pics = pics;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // The page count follows the pictures only; videos add no pages.
        return pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtils.newBuilderFor(activity)
                .load(ImageUrlUtil.getThumbnailUrl(activity, pics.get(position), -1, 0))
                .placeholder(R.mipmap.def_item_details)
                .into(imageView);
        // A null or empty video list leaves the pictures without a click action.
        if (videos != null && !videos.isEmpty()) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    // The player receives only the first video's source URL under "video_url", so
                    // later videos are never reached from here.
                    intent.putExtra("video_url", videos.get(0).getSourceUrl());
                    activity.startActivity(intent);
                }
            });
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view here pairs with addView in instantiateItem; each page is created
        // afresh rather than reused.
        container.removeView((View) object);
    }
}
