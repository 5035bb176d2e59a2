/*
 * Creates and fills RecyclerView rows for reservable items. createViewHolder picks one of four
 * layouts from the altLayout flag and the view type. View type 11 gets a holder that also renders
 * the item's tag strings. bindViewHolder hands the item to the holder's bind method, which
 * overrides dispatch per holder class. bind sets the closed marker, image, texts, formatted
 * deposit, reservation count, voucher badge and distance. It also wires a click that starts the
 * reserve action with the item serialized to JSON.
 */
package com.ixdelin.mobile.module.reverse.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ReserveActions;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.widget.AutoNextLineLayout;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

public class ReserveViewBinder {

    private Activity activity;
    /**
     * Chosen once at construction; it switches every row to the second set of layouts.
     */
    private boolean altLayout;//替代布局

    public ReserveViewBinder(Activity activity, boolean altLayout) {
        this.activity = activity;
        this.altLayout = altLayout;
    }

    public ReserveViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (altLayout) {
            // Only view type 11 gets the tag holder; any other value falls through to the plain
            // holder.
            if (viewType == 11) {
                return new ReserveTagViewHolder(LayoutInflater.from(activity).inflate(R.layout.mreserve_item_reserve_tag2, parent, false));
            } else {
                return new ReserveViewHolder(LayoutInflater.from(activity).inflate(R.layout.mreserve_item_reserve2, parent, false));
            }
        } else {
            if (viewType == 11) {
                return new ReserveTagViewHolder(LayoutInflater.from(activity).inflate(R.layout.mreserve_item_reserve_tag, parent, false));
            } else {
                return new ReserveViewHolder(LayoutInflater.from(activity).inflate(R.layout.mreserve_item_reserve, parent, false));
            }
        }
    }

    public void bindViewHolder(ReserveViewHolder holder, ReserveItem item) {
        // When the holder is a ReserveTagViewHolder, its bind override runs and adds the tags
        // after the shared fields.
        holder.bind(item, activity);
    }

    public static class ReserveViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private TextView money;
        private TextView reservedNo;
        private TextView voucher;
        private TextView distance;
        private View closeTag;

        public ReserveViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            money = (TextView) itemView.findViewById(R.id.money);
            voucher = (TextView) itemView.findViewById(R.id.tv_voucher);
            reservedNo = (TextView) itemView.findViewById(R.id.reserved_no);
            distance = (TextView) itemView.findViewById(R.id.reserved_distance);
            closeTag = itemView.findViewById(R.id.rl_reserve_shop_close_tag);
        }

        public void bind(ReserveItem item, Activity activity) {
            // Only the value 1 shows the close tag and every other value hides it. Both branches
            // are needed because a recycled holder keeps the visibility from its previous item.
            if (item.getOpenUp() == 1) {
                closeTag.setVisibility(View.VISIBLE);
            } else {
                closeTag.setVisibility(View.GONE);
            }
            // Rebinding replaces the listener, so a recycled row opens the item it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole item is passed as a JSON string built by a new Gson on each click,
                    // along with its id and mall id.
                    ReserveActions.start(activity, item.getId(), item.getMallId(), new Gson().toJson(item));
                }
            });

            // The image is requested at a fixed 86 by 86 size; def_item appears while loading and
            // when loading fails.
            ImageLoaderUtils.newBuilderFor(activity).load(ImageUrlUtil.buildFixedSizeUrl(activity, item.getPic(),
                    86, 86)).placeholder(R.mipmap.def_item).error(R.mipmap.def_item).crop(true).into(icon);

            title.setText(item.getName());

            subtitle.setText(item.getSubTitle());

            String text = activity.getString(R.string.re_fragment_reserve_money_unit);
            // The stored deposit is divided by 100.0 before formatting, so 1250 becomes 12.5 in
            // the string.
            text = String.format(text, item.getDeposit() / 100.0);
            text = PriceText.replaceMoneyUnitInText(activity, text);
            money.setText(text);
            PriceText.replaceMoneyUnit(money);

            reservedNo.setText(String.format(activity.getString(R.string.activity_reserve_reserved_no), item.getTotalReserveNum()));
            // Explicit show and hide both run so a recycled row never keeps another item's voucher
            // badge.
            if (item.isExistsUsableVoucher()) {
                voucher.setVisibility(View.VISIBLE);
            } else {
                voucher.setVisibility(View.GONE);
            }
            // Distance appears only when it is greater than zero. Zero or a negative value hides
            // the view, for the same recycling reason.
            if (item.getDistance() > 0) {
                String dis = activity.getResources().getString(R.string.bbc_shop_list_distance);
                dis = String.format(dis, item.getDistance());
                distance.setVisibility(View.VISIBLE);
                distance.setText(dis);
            } else {
                distance.setVisibility(View.GONE);
            }
        }
    }

    public static class ReserveTagViewHolder extends ReserveViewHolder {

        private AutoNextLineLayout tagLayout;

        public ReserveTagViewHolder(View itemView) {
            super(itemView);

            tagLayout = (AutoNextLineLayout) itemView.findViewById(R.id.reserve_tag);
        }

        @Override
        public void bind(ReserveItem item, Activity activity) {
            super.bind(item, activity);

            // Clearing first stops tags from a previously bound item from piling up in a recycled
            // row.
            tagLayout.removeAllViews();
            // getTags must not return null here, because the list is iterated without a check.
            List<String> list = item.getTags();
            for (String text : list) {
                // Each tag becomes a new 10sp TextView with the tag background and highlight
                // colour, appended in list order.
                TextView tv = new TextView(activity);
                tv.setText(text);
                tv.setTextSize(10);
                tv.setBackgroundResource(R.drawable.bg_reserve_tag);
                int textColor = activity.getResources().getColor(R.color.text_color_high_light);
                tv.setTextColor(textColor);
                tagLayout.addView(tv);
            }
        }
    }

}
