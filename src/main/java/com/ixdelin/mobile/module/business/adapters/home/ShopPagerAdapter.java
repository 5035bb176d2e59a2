/*
 * Supplies ViewPager pages for a list of shops. Each page shows the shop's background image, a
 * circular logo, its name and its score, both as stars and as formatted text. Tapping anywhere on
 * the page opens ShopActivity with the shop's id. Each page's key object is its inflated root
 * view, which destroyItem removes again.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.models.BusinessShop;

import java.util.List;

public class ShopPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<BusinessShop> shops;

    public ShopPagerAdapter(Context context, List<BusinessShop> shops) {
        this.context = context;
        this.shops = shops;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // There is no null check, so the list given to the constructor must not be null.
        return shops.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View root = inflater.inflate(R.layout.mbusiness_item_home_product_mall, container, false);
        HomePageCardStyle.applyCardStyle(root.findViewById(R.id.card_view));
        ImageView image = (ImageView) root.findViewById(R.id.pic);
        TextView title = (TextView) root.findViewById(R.id.title);
        ImageView avatar = (ImageView) root.findViewById(R.id.avatar);
        RatingBar score = (RatingBar) root.findViewById(R.id.rating);
        TextView txScore = (TextView) root.findViewById(R.id.score);

        // Holding the shop in a final local lets the click listener keep this exact shop, rather
        // than looking it up by index when clicked.
        final BusinessShop shop = shops.get(position);
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.getThumbnailUrl(context, shop.getBackground(), -1, 0))
                .cache(true)
                .placeholder(com.ixdelin.mobile.module.business.R.drawable.bg_b2b2c_shop)
                .error(com.ixdelin.mobile.module.business.R.drawable.bg_b2b2c_shop)
                .into(image);
        // The logo URL is requested at 30 by 30 and cropped to a circle. Only a placeholder is
        // set, with no error drawable.
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.getThumbnailUrl(context, shop.getLogo(), 30, 30))
                .cache(true)
                .circle()
                .placeholder(R.drawable.def_item)
                .into(avatar);
        // The same score feeds both the text, formatted through the bbc_rate_format string
        // resource, and the RatingBar.
        txScore.setText(String.format(context.getString(R.string.bbc_rate_format), shop.getScore()));
        title.setText(shop.getName());
        score.setRating(shop.getScore());

        // The whole card is clickable, not just the image.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("id", shop.getObjectId());
                context.startActivity(intent);
            }
        });


        // PagerAdapter expects instantiateItem to attach the page itself, and destroyItem removes
        // the same view.
        container.addView(root);
        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
