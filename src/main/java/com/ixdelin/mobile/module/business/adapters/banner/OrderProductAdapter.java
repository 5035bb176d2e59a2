/*
 * Lists the products of an order with icon, title, count, price, attributes and any remark, and
 * opens a product's detail page when its row is tapped. After enableRemarkEdit, each row shows a
 * remark button in place of the cart image. The button records the row's position and starts
 * OrderRemarkInputActivity for a result with request code 8. updateRemark then writes the returned
 * text into the product at that recorded position and rebinds the whole list. The context comes
 * from the constructor and is cast to Activity when remark editing starts.
 */
package com.ixdelin.mobile.module.business.adapters.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.OrderRemarkInputActivity;
import com.ixdelin.mobile.module.business.cart.ProductUtils;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.models.Item;

import java.util.List;

public class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.OrderProductViewHolder>{

    /**
     * The list is used directly, not copied, and updateRemark changes its elements in place.
     */
    private List<Item> items;

    /**
     * This context is used for inflating, loading images and starting activities. With remark
     * editing on it must be an Activity because of the cast in the remark click.
     */
    public OrderProductAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Read on each bind, so only rows bound after this call show the remark button. Nothing turns
     * it off again.
     */
    public void enableRemarkEdit() {
        remarkEnabled = true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public OrderProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new OrderProductViewHolder(inflater.inflate(R.layout.item_order_detail_product, parent, false));
    }

    private boolean remarkEnabled;
    /**
     * Index of the row whose remark button was tapped last. It starts at 0, so updateRemark before
     * any tap writes to the first item.
     */
    private int remarkPosition;
    private Context context;
    @Override
    public void onBindViewHolder(OrderProductViewHolder holder, final int position) {
        final Item product = items.get(position);
        final String productId = String.valueOf(product.getProductId());
        // The other-info block is hidden for every row.
        holder.otherInfoLayout.setVisibility(View.GONE);
        if (product.getGroupId() > 0) {
            holder.groupTag.setVisibility(View.GONE);
        } else {
            holder.groupTag.setVisibility(View.GONE);
        }

        // Loads the cover icon at a fixed 86x86 size.
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, product.getCoverIcon(), 86, 86))
                .placeholder(R.mipmap.def_item)
                .into(holder.icon);

        holder.title.setText(product.getTitle());
        holder.countText.setText(String.format(context.getString(R.string.activity_my_order_product_no), product.getCount()));
        holder.priceText.setVisibility(View.VISIBLE);
        // The price goes through PriceText.centsToYuan into the order price format, and the money
        // unit is then replaced on the view.
        holder.priceText.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceText.centsToYuan(product.getPrice())));
        PriceText.replaceMoneyUnit(holder.priceText);
        holder.attrText.setText(product.getCustomAttrInfo());

        if (TextUtils.isEmpty(""))
            holder.label.setVisibility(View.GONE);
        else {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText("");
        }

        // Any exception from opening the detail page is caught and printed, so a failed launch
        // does not end the app.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ProductUtils.openProductDetail(context, productId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The remark line shows only when the product has a non-empty remark, prefixed by the
        // activity_common_remark1 string.
        if (TextUtils.isEmpty(product.getRemark())) {
            holder.remarkLabel.setVisibility(View.GONE);
        } else {
            holder.remarkLabel.setText(context.getString(R.string.activity_common_remark1).concat(product.getRemark()));
            holder.remarkLabel.setVisibility(View.VISIBLE);
        }

        // The remark button and the cart image swap visibility, so exactly one of them shows per
        // row.
        if (remarkEnabled) {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remember which item is edited so updateRemark can apply the result
                    remarkPosition = position;
                    // The product goes along as an extra. The result comes back to the Activity
                    // under request code 8, and updateRemark applies it.
                    Intent intent = new Intent(context, OrderRemarkInputActivity.class);
                    intent.putExtra("intent_key_product_item", product);
                    ((Activity) context).startActivityForResult(intent, 8);
                }
            });
            holder.cartImage.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.GONE);
            holder.cartImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every row view once when the holder is created.
     */
    public class OrderProductViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView title;
        TextView countText;
        TextView priceText;
        TextView label;
        TextView attrText;
        ImageView groupTag;
        ImageView cartImage;
        TextView remarkLabel;
        TextView remarkText;
        View otherInfoLayout;

        public OrderProductViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_order_product_icon);
            title = (TextView) view.findViewById(R.id.item_order_product_title);
            countText = (TextView) view.findViewById(R.id.item_order_product_no);
            priceText = (TextView) view.findViewById(R.id.item_order_product_price);
            label = (TextView) view.findViewById(R.id.product_label);
            attrText = (TextView) view.findViewById(R.id.item_order_product_attr);
            groupTag = (ImageView) view.findViewById(R.id.item_order_product_group_tag);
            cartImage = (ImageView) view.findViewById(R.id.cart_image);
            remarkLabel = (TextView) view.findViewById(R.id.item_order_remark_txt);
            remarkText = (TextView) view.findViewById(R.id.item_order_remark);
            otherInfoLayout = view.findViewById(R.id.order_other_info_layout);
        }
    }

    /**
     * Uses the position captured when the tapped row was last bound. For example, tapping the
     * third row stores 2, so items.get(2) gets the remark. A list shorter than that index makes
     * get throw.
     */
    public void updateRemark(String remark) {
        items.get(remarkPosition).setRemark(remark);
        notifyDataSetChanged();
    }
}
