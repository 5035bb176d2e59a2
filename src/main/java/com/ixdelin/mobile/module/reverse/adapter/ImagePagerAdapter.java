/*
 * Pages through product pictures, one full-size ImageView per page, loaded through a thumbnail
 * URL. When the first video has a non-empty source URL, its cover URL is inserted at index 0 of
 * the picture list and the source URL is kept. Tapping any page opens ImageSlideViewerActivity
 * with the whole list, the video URL and the tapped index.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.reverse.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private ArrayList<String> pics;
    private String videoUrl;

    private Context context;

    public ImagePagerAdapter(Context context, List<String> pics, List<Product.ProductVideo> videos) {
        this.context = context;
        // The cast does not copy, so the caller's list must be an ArrayList (or a
        // ClassCastException is thrown), and the cover insertion below changes that same list.
        this.pics = (ArrayList<String>) pics;
        // Only the first video counts; if its source URL is null or empty, no cover is added and
        // videoUrl stays null.
        if (videos != null && videos.size() > 0 && !TextUtils.isEmpty(videos.get(0).getSourceUrl())) {
            this.pics.add(0, videos.get(0).getCoverUrl());
            this.videoUrl = videos.get(0).getSourceUrl();
        }
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // position is final so each page's listener sends its own index, with the video cover at
        // index 0 when one was added.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                intent.putStringArrayListExtra("pics", pics);
                // Null when no video was added, in which case the viewer gets only the pictures.
                intent.putExtra("videos", videoUrl);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        };
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String image = pics.get(position);
        String url = ImageUrlUtil.getThumbnailUrl(context, image, -1, 0);
        // The same drawable is shown while loading and after a failed load.
        ImageLoaderUtils.newBuilderFor(context)
                .load(url)
                .animate(true)
                .placeholder(R.mipmap.def_item_details)
                .error(R.mipmap.def_item_details)
                .into(imageView);
        imageView.setOnClickListener(clickListener);

        // Each page fills the whole container.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the ImageView added in instantiateItem, so it is removed directly.
        container.removeView((View) object);
    }
}
