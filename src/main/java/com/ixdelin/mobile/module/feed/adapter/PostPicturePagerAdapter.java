/*
 * Supplies one page per image of a post, each an ImageView that loads the image's thumbnail and
 * opens a PostPictureClickListener with its position when tapped. When the first page is built, it
 * also resizes the pager in the PicPostDetailAdapter holder to the first image's scaled size, with
 * the height kept between a quarter and two thirds of the screen height. Each page view is its own
 * key object: it is added to the container when created and removed when destroyed.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.models.Image;

import java.util.ArrayList;

class PostPicturePagerAdapter extends PagerAdapter {

    ArrayList<String> imageUrls = new ArrayList<>();

    final ArrayList<Image> list;

    final PicPostDetailAdapter.PostDetailViewHolder holder;

    final PicPostDetailAdapter adapter;

    PostPicturePagerAdapter(PicPostDetailAdapter adapter, ArrayList<Image> list, PicPostDetailAdapter.PostDetailViewHolder holder) {
        this.adapter = adapter;
        this.list = list;
        this.holder = holder;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(adapter.context);
        // The page position is stored as the view's tag.
        imageView.setTag(position);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        String imgUrl = list.get(position).url;
        ImageLoaderUtils.newBuilderFor(adapter.context)
                .load(ImageUrlUtil.getThumbnailUrl(adapter.context, imgUrl, -1, 0))
                .error(R.drawable.def_item_details)
                .cache(true)
                .placeholder(R.drawable.def_item_details)
                .into(imageView);
        container.addView(imageView);
        // The size is set after addView because the container supplies the layout params then;
        // before that, getLayoutParams has nothing to change.
        imageView.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        imageView.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        //适配头部图片的大小
        if (position == 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.picsPager.getLayoutParams();
            lp.width = list.get(position).scaleWidth;
            // Example with a screen height of 2000 pixels: the bounds are 500 and 1333, so a
            // scaled height of 300 becomes 500 and one of 1800 becomes 1333.
            lp.height = Math.min(Math.max(list.get(position).scaleHeight, adapter.metrics.heightPixels / 4), 2 * adapter.metrics.heightPixels / 3);
            holder.picsPager.setLayoutParams(lp);
        }
        imageView.setOnClickListener(new PostPictureClickListener(this, position));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, so a view matches only the object that
        // instantiateItem returned for it.
        return view == object;
    }
}
