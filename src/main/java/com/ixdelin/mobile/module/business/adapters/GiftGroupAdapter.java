package com.ixdelin.mobile.module.business.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.Gift;

import java.util.List;

/**
 * 赠品活动列表：每个活动的门槛和赠品，订单金额 totalPrice（分）达到门槛的活动才可选赠品
 */
public class GiftGroupAdapter extends RecyclerView.Adapter<GiftGroupAdapter.GroupHolder> {

    private final int totalPrice;
    private final List<Gift> gifts;
    private final GiftProductAdapter.OnCheckChangeListener listener;

    /**
     * @param checkedProducts 已选的赠品（这些赠品先勾选上），可为 null
     */
    public GiftGroupAdapter(int totalPrice, List<Gift> gifts, List<Gift.GiftProduct> checkedProducts, GiftProductAdapter.OnCheckChangeListener listener) {
        this.totalPrice = totalPrice;
        this.gifts = gifts;
        this.listener = listener;
        // This sets the flag on the caller's objects and never clears any. With null, only flags
        // already set on the products stay checked.
        if (checkedProducts != null) {
            for (Gift.GiftProduct product : checkedProducts) {
                product.setChecked(true);
            }
        }
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_gift_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        Gift gift = gifts.get(position);
        // conditionsAmount is in cents and the integer division drops the remainder, e.g. 9950
        // shows as 99.
        holder.title.setText(String.format(holder.title.getContext().getString(R.string.active_item_content_giveaway),
                gift.getConditionsAmount() / 100));
        // The nested list gets a new layout manager and a new adapter on every bind. Checked state
        // is kept on the GiftProduct objects, so it survives rebinding.
        holder.products.setLayoutManager(new LinearLayoutManager(holder.products.getContext()));
        // The threshold is inclusive: a totalPrice equal to conditionsAmount already enables the
        // group's products.
        holder.products.setAdapter(new GiftProductAdapter(gift.getGiftProducts(), totalPrice >= gift.getConditionsAmount(), listener));
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView products;

        GroupHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.gift_group_title);
            products = (RecyclerView) itemView.findViewById(R.id.gift_products);
        }
    }
}
