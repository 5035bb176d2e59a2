/*
 * Shows BusinessShop entries as tiles in a RecyclerView and opens ShopActivity for a shop when its
 * tile is tapped. The small flag, fixed at construction, picks the layout. Small tiles show only a
 * square logo, while big tiles add a background picture, a circular logo avatar and a formatted
 * score. Both modes set the name and the rating bar from the score. onCreateViewHolder stores the
 * parent's context for binding and clicks.
 */
package com.ixdelin.mobile.module.business.adapters.banner;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.models.BusinessShop;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder>{

    /**
     * Picks both the inflated layout and how much of each tile is filled on bind.
     */
    private boolean small;
    private List<BusinessShop> shops;
    /**
     * Set from the parent in onCreateViewHolder and used by every later bind and click.
     */
    private Context context;

    public ShopAdapter(boolean small, List<BusinessShop> shops) {
        this.small = small;
        this.shops = shops;
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (small) {
            view = inflater.inflate(R.layout.mbusiness_item_area_mall_small, parent, false);
        } else {
            view = inflater.inflate(R.layout.mbusiness_item_area_mall_big, parent, false);
        }
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        final BusinessShop shop = shops.get(position);
        if (small) {
            // Small tiles load the logo as a 90x90 centre-cropped square.
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(this.context, shop.getLogo(),  90, 90))
                    .centerCrop(true)
                    .placeholder(R.mipmap.def_item)
                    .into(holder.picture);
        } else {
            // Big tiles use the shop background with its own shop placeholder, and the logo is
            // loaded separately as a 30x30 circle into the avatar.
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(this.context, shop.getBackground(), -1, 0))
                    .centerCrop(true)
                    .placeholder(R.mipmap.bg_b2b2c_shop)
                    .into(holder.picture);
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(this.context, shop.getLogo(),  30, 30))
                    .centerCrop(true)
                    .circle()
                    .placeholder(R.mipmap.def_item)
                    .into(holder.avatar);
            // Only big tiles set the score text, so the small layout needn't have the avatar or
            // score views.
            holder.score.setText(String.format(context.getString(R.string.bbc_rate_format), shop.getScore()));
        }

        // The title and rating bar are set in both modes, so both layouts must contain those
        // views.
        holder.title.setText(shop.getName());
        holder.ratingBar.setRating(shop.getScore());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopActivity.class);
                // The shop's objectId is passed under the "id" key.
                intent.putExtra("id", shop.getObjectId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Caches every tile view. avatar and score are only used for big tiles.
     */
    public static class ShopViewHolder extends RecyclerView.ViewHolder{
        View root;
        ImageView picture;
        TextView title;
        ImageView avatar;
        RatingBar ratingBar;
        TextView score;

        public ShopViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            picture = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title);
            avatar = (ImageView)itemView.findViewById(R.id.avatar);
            ratingBar = (RatingBar)itemView.findViewById(R.id.rating);
            score = (TextView)itemView.findViewById(R.id.score);
        }
    }
}
