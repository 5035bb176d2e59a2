/*
 * Shows ReserveItem entries as picture, name and deposit-price tiles in a RecyclerView, and opens
 * the item when a tile is tapped. The small flag picks the layout and whether the picture is a
 * fixed square or a screen-wide image. cardEnabled picks the card style when each view is created.
 * onCreateViewHolder stores the parent's context for binding and clicks. Display metrics are read
 * once on the first bind. The click hands the item's id, mall id and a Gson JSON copy of the whole
 * item to ReserveActions.
 */
package com.ixdelin.mobile.module.business.adapters.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ReserveActions;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

public class HotItemAdapter extends RecyclerView.Adapter<HotItemAdapter.HotItemViewHolder>{

    private boolean small;
    private List<ReserveItem> items;
    private Context context;
    private DisplayMetrics displayMetrics;
    /**
     * Read only in onCreateViewHolder, so setCardEnabled must come before views are created to
     * have an effect.
     */
    private boolean cardEnabled;

    public HotItemAdapter(boolean small, List<ReserveItem> items) {
        this.small = small;
        this.items = items;
    }

    public void setCardEnabled(boolean cardEnabled) {
        this.cardEnabled = cardEnabled;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public HotItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (small) {
            view = inflater.inflate(R.layout.mbusiness_item_area_hot_small, parent, false);
        } else {
            view = inflater.inflate(R.layout.mbusiness_item_area_hot_big, parent, false);
        }

        if (cardEnabled) {
            HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
        } else {
            HomePageCardStyle.applyDefaultCardStyle(view.findViewById(R.id.card_view));
        }

        return new HotItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotItemViewHolder holder, int position) {
        // An Activity context reads the default display through its window manager, otherwise the
        // resources' metrics are used. Either way the result is cached for later binds.
        if (displayMetrics == null && context instanceof Activity){
            displayMetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } else if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        // Clears any right margin left from an earlier last-item bind of this recycled view.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.root.getLayoutParams();
        if (params.rightMargin > 0) {
            params.rightMargin = 0;
            holder.root.setLayoutParams(params);
        }

        final ReserveItem item = items.get(position);
        if (small) {
            // Only the last tile of the small strip gets a 10dp right margin.
            if (position == items.size() - 1) {
                params.rightMargin = PriceText.dpToPx(context, 10);
                holder.root.setLayoutParams(params);
            }
            // Small tiles load the square pic at 90x90.
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(this.context, item.getPic(),90, 90))
                    .centerCrop(true)
                    .placeholder(R.mipmap.def_item)
                    .into(holder.picture);
        } else {
            // Width is the screen width minus 10dp on each side. For example, 1080px with 10dp =
            // 30px gives 1020px.
            LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams)holder.picture.getLayoutParams();
            picParams.width = displayMetrics.widthPixels - PriceText.dpToPx(context, 10) * 2;
            holder.picture.setLayoutParams(picParams);
            // Uses rectanglePic when it is non-empty and falls back to pic when it is null or
            // empty. The width is passed in pixels.
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(this.context, TextUtils.isEmpty(item.getRectanglePic()) ? item.getPic() : item.getRectanglePic(), displayMetrics.widthPixels - PriceText.dpToPx(context, 10) * 2, 0))
                    .centerCrop(true)
                    .placeholder(R.mipmap.def_item)
                    .into(holder.picture);
        }

        holder.title.setText(item.getName());
        // The deposit goes through PriceText.centsToYuan before it fills the product_price format
        // string.
        holder.price.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(item.getDeposit())));
        PriceText.replaceMoneyUnit(holder.price);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is serialized to JSON on each click, so the opened screen gets the item
                // as it is now.
                ReserveActions.openReserveItem(context, item.getId(), item.getMallId(), new Gson().toJson(item));
            }
        });
    }

    public static class HotItemViewHolder extends RecyclerView.ViewHolder{
        View root;
        ImageView picture;
        TextView title;
        TextView price;

        public HotItemViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            picture = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
