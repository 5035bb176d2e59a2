/*
 * Shows ReserveItem entries as cards with a picture, a row of tag labels, the deposit price and a
 * reserved count, using one layout for every item. cardEnabled picks the card style when a view is
 * created, and onCreateViewHolder stores the parent's context for binding and clicks. Tag views
 * are created fresh in each bind, and tapping a card opens the item through ReserveActions with
 * its id, mall id and a Gson JSON copy.
 */
package com.ixdelin.mobile.module.business.adapters.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ReserveActions;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.widget.AutoNextLineLayout;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.ArrayList;
import java.util.List;

public class NewItemAdapter extends RecyclerView.Adapter<NewItemAdapter.NewItemViewHolder>{

    private List<ReserveItem> items;
    private Context context;
    /**
     * Only onCreateViewHolder reads this, so setCardEnabled affects only views created after it is
     * called.
     */
    private boolean cardEnabled;

    public NewItemAdapter(List<ReserveItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setCardEnabled(boolean cardEnabled) {
        this.cardEnabled = cardEnabled;
    }

    @Override
    public NewItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mbusiness_item_area_new, parent, false);

        if (cardEnabled) {
            HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
        } else {
            HomePageCardStyle.applyDefaultCardStyle(view.findViewById(R.id.card_view));
        }

        return new NewItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewItemViewHolder holder, int position) {
        final ReserveItem item = items.get(position);
        // Recycled holders still hold the previous item's tags. Without clearing them, tags would
        // pile up across binds.
        holder.tagLayout.removeAllViews();
        ArrayList<String> itemTags = item.getTags();
        // A null tag list leaves the tag row empty.
        if (null != itemTags) {
            for (String tag : itemTags) {
                // One new TextView per tag, each with 10sp text on a gray frame background.
                TextView textView = new TextView(context);
                textView.setText(tag);
                textView.setTextSize(10f);
                textView.setBackgroundResource(R.drawable.btn_frame_gray);
                textView.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.tagLayout.addView(textView);
            }
        }

        // Prefers rectanglePic and falls back to pic when it is null or empty. def_item is both
        // the placeholder and the error image.
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.getThumbnailUrl(this.context, TextUtils.isEmpty(item.getRectanglePic()) ? item.getPic() : item.getRectanglePic(),-1, 0))
                .placeholder(R.mipmap.def_item)
                .centerCrop(true)
                .error(R.mipmap.def_item)
                .into(holder.picture);

        holder.title.setText(item.getName());
        // The deposit is divided by 100 as a double, so 1250 becomes 12.5 before it is formatted.
        // The text then goes through two unit replacements: one on the string, one on the view.
        String priceText = String.format(context.getString(R.string.re_fragment_reserve_money_unit), item.getDeposit()/100.d);
        priceText = PriceText.replaceMoneyUnitInText(context, priceText);
        holder.price.setText(priceText);
        PriceText.replaceMoneyUnit(holder.price);
        // Shows the total reservation count through the reserved-number format string.
        holder.countText.setText(String.format(context.getString(R.string.activity_reserve_reserved_no), item.getTotalReserveNum()));

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click serializes the item to JSON and opens it with its id and mall id.
                ReserveActions.openReserveItem(context, item.getId(), item.getMallId(), new Gson().toJson(item));
            }
        });
    }

    public static class NewItemViewHolder extends RecyclerView.ViewHolder{
        View root;
        ImageView picture;
        TextView title;
        TextView price;
        TextView countText;
        AutoNextLineLayout tagLayout;

        public NewItemViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            picture = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            countText = (TextView) itemView.findViewById(R.id.count);
            tagLayout = (AutoNextLineLayout) itemView.findViewById(R.id.reserve_tag);
        }
    }
}
