/*
 * Supplies ViewPager pages for a list of banners. instantiateItem inflates a card, loads the
 * banner image into it and makes the image open the banner's jump link. destroyItem removes the
 * page again. Each page's key object is its inflated root view, so isViewFromObject compares the
 * two by identity.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.models.NewBanner;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<NewBanner> banners;

    public BannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // There is no null check, so the list given to the constructor must not be null.
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View rootView = inflater.inflate(R.layout.mbusiness_item_home_product_advert, container, false);
        HomePageCardStyle.applyCardStyle(rootView.findViewById(R.id.card_view));

        ImageView image = (ImageView) rootView.findViewById(R.id.pic);

        String url = banners.get(position).getBannerImageUrl();
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.getThumbnailUrl(context,url, -1, 0))
                .cache(true)
                .placeholder(R.drawable.def_item_details)
                .error(R.drawable.def_item_details)
                .into(image);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner is looked up again when the image is tapped, so the link comes from
                // whatever item sits at that index at click time.
                UrlRouter.openLink(context,banners.get(position).getJumpUrl(),banners.get(position).getBannerName());
            }
        });

        // PagerAdapter expects instantiateItem to attach the page itself. The returned view is the
        // same object that destroyItem later removes.
        container.addView(rootView);

        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
