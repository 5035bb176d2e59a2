/*
 * Binds a list of shops to rows that show a logo thumbnail, name, score, address, distance and
 * monthly sales, and opens the shop page with the shop's id on tap. Two mode flags shape the rows:
 * homeStyle is applied when a row view is created, and compactMode each time a row is bound. The
 * list can be swapped with setData. The context passed in is used to inflate rows, to load images
 * and to start the shop page.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.models.BusinessShop;

import java.util.List;

/**
 * 店铺列表：logo、名称、评分、地址与距离、月销量，点击打开店铺；紧凑模式不显示地址一行，首页样式下每行是首页的卡片
 */
public class MallShopAdapter extends RecyclerView.Adapter<MallShopAdapter.ShopViewHolder> {

    private List<BusinessShop> shops;
    private Context context;
    /**
     * Read on every bind, so a change shows up once the rows are bound again.
     */
    private boolean compactMode;
    /**
     * Read only in onCreateViewHolder, so it must be set before the first rows are created;
     * holders made earlier keep the style they were built with.
     */
    private boolean homeStyle;

    public MallShopAdapter(List<BusinessShop> shops, Context context) {
        this.shops = shops;
        this.context = context;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setHomeStyle(boolean homeStyle) {
        this.homeStyle = homeStyle;
    }

    /**
     * Only replaces the reference; rows refresh when the adapter is next notified of a change.
     */
    public void setData(List<BusinessShop> shops) {
        this.shops = shops;
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_mall_shop, parent, false);
        if (homeStyle) {
            HomePageCardStyle.applyCardStyle(view);
        }
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        final BusinessShop shop = shops.get(position);
        // The logo is requested as a 60 by 60 thumbnail, with a default picture shown until it
        // loads.
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.getThumbnailUrl(context, shop.getLogo(), 60, 60))
                .placeholder(R.mipmap.def_item)
                .into(holder.logo);
        holder.name.setText(shop.getName());
        holder.score.setText(String.format(context.getString(R.string.bbc_rate_format), shop.getScore()));
        // The address row is hidden in compact mode, but its texts are still set, so turning the
        // mode off needs only a rebind.
        holder.addressLayout.setVisibility(compactMode ? View.GONE : View.VISIBLE);
        holder.address.setText(shop.getAddress());
        holder.distance.setText(String.format(context.getString(R.string.bbc_shop_list_distance), shop.getDistance()));
        holder.sales.setText(String.format(context.getString(R.string.bbc_waimai_item_sell_count), shop.getMonthSalesVolume()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind attaches a fresh listener that captures this row's shop, so a recycled
                // row opens the shop it now shows.
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("id", shop.getObjectId());
                context.startActivity(intent);
            }
        });
    }

    public static class ShopViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;
        TextView score;
        View addressLayout;
        TextView address;
        TextView distance;
        TextView sales;

        public ShopViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.pic);
            name = (TextView) itemView.findViewById(R.id.title);
            score = (TextView) itemView.findViewById(R.id.score);
            addressLayout = itemView.findViewById(R.id.ll_address);
            address = (TextView) itemView.findViewById(R.id.tv_address);
            distance = (TextView) itemView.findViewById(R.id.tv_distance);
            sales = (TextView) itemView.findViewById(R.id.business_shop_sell);
        }
    }
}
