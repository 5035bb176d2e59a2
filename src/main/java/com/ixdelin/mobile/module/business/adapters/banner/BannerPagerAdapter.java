/*
 * Shows a paged banner strip in which each page is an ImageView built on demand from the shared
 * banners list. Each page's image is loaded as a thumbnail with a placeholder, and its click
 * handler opens a category or mall page. The pager reads getCount for the page total, calls
 * instantiateItem to create and attach a page, and calls destroyItem to drop it. The returned view
 * itself serves as the page key, which is why isViewFromObject compares by identity.
 */
package com.ixdelin.mobile.module.business.adapters.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ShopBanner;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.UrlRouter;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ShopBanner> banners;

    public BannerPagerAdapter(Context context, List<ShopBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String url = banners.get(position).getBannerImageUrl();
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.getThumbnailUrl(context, url, -1, 0)).placeholder(R.mipmap.def_item_details).crossFade(true).into(imageView);

        // instantiateItem has to attach the view to the container itself, because the pager keeps
        // only the returned key.
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens a category by its object id and type 2 opens a mall by its id, both
                // titled with the banner name; any other type makes the click do nothing. The
                // banner is looked up again at click time rather than captured when the page is
                // built.
                if (banners.get(position).getBannerTypes() == 1){
                    UrlRouter.openLink(context, "https://www.mall-host.example/mallshop/category/" + banners.get(position).getCategory().getObjectId(), banners.get(position).getBannerName());
                } else if (banners.get(position).getBannerTypes() == 2){
                    UrlRouter.openLink(context, "https://www.mall-host.example/mall/" + banners.get(position).getMall().getId(), banners.get(position).getBannerName());
                }
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated on notifyDataSetChanged()
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
