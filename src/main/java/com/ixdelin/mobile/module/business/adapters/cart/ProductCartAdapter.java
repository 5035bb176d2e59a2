/*
 * Drives a cart list that shows each product with minus and plus buttons and can end with one row
 * for added fees. Quantity changes are written both to CartStorage and to the shared products
 * list. getItemCount and getItemViewType rebuild the row layout from the list on every call. When
 * offer and normal products are both present, offer rows come first, then rows of types 2 and 3,
 * then the normal products and another type 2 row. Every change notifies the registered
 * OnCartChangeListener and then refreshes all rows.
 */
package com.ixdelin.mobile.module.business.adapters.cart;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.cart.CartStorage;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ToastUtils;

import java.util.ArrayList;

/**
 * The adapter is itself the click listener for every plus and minus button, and it finds the
 * product through the button's tag.
 */
public class ProductCartAdapter extends RecyclerView.Adapter<ProductCartAdapter.CartItemHolder> implements View.OnClickListener {
    private ArrayList<ProductData> products;
    private Context context;
    private OnCartChangeListener listener;

    @Override
    public void onBindViewHolder(CartItemHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public CartItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ProductCartAdapter(Context context, ArrayList<ProductData> products) {
        this.products = products;
        this.context = context;
    }

    public CartItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_waimai_cart, parent, false);
        // Types 1, 4, 5 and any unknown type keep the cart layout inflated above; types 2 and 3
        // replace it with their own layouts, and all types share one holder.
        switch (viewType) {
            case 1:
            case 4:
            case 5:
                root = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_waimai_cart, parent, false);
                break;
            case 2:
                root = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_cart_promotion_empty, parent, false);
                break;
            case 3:
                root = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_waimai_no_active_tip, parent, false);
                break;
        }
        return new CartItemHolder(root);
    }

    public void bindItemHolder(CartItemHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            // Rows of types 2 and 3 are fixed and get no data bound.
            default: break;
            // Example: with 2 offer items and 3 normal ones, positions 0 and 1 are type 1 and read
            // products 0 and 1. Positions 4 to 6 are type 4 and read products 2 to 4.
            case 1:
            case 4: {
                // Normal items follow the two separator rows
                int index = itemViewType == 1 ? position : position - 2;
                ProductData product = products.get(index);
                holder.titleView.setText(product.getTitle());
                // Visibility is set in both branches because a recycled holder may carry either
                // state.
                if (TextUtils.isEmpty(product.getAttrContent())) {
                    holder.attrView.setVisibility(View.GONE);
                } else {
                    holder.attrView.setVisibility(View.VISIBLE);
                    holder.attrView.setText(product.getAttrContent());
                }
                holder.priceView.setText(String.format(context.getString(R.string.product_price),
                        PriceText.centsToYuan(product.getPrice())));
                // The formatted text set just before is passed on with the integral price for
                // integral items and the normal price otherwise.
                PriceText.setPriceWithIntegral(holder.priceView, product.isIntegralShopFlag(), product.getIntegralShopAmount(),
                        product.isIntegralShopFlag() ? product.getIntegralShopPrice() : product.getPrice());
                // The controls are made visible again here because a recycled holder may last have
                // shown the fee row, which hides them.
                holder.minusButton.setVisibility(View.VISIBLE);
                holder.countView.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.VISIBLE);
                holder.countView.setText(String.valueOf(product.getCount()));
                // Each bind re-tags both buttons with this row's product, so onClick never acts on
                // a recycled holder's previous product.
                holder.minusButton.setTag(product);
                holder.addButton.setTag(product);
                holder.minusButton.setOnClickListener(this);
                holder.addButton.setOnClickListener(this);
                break;
            }
            case 5: {
                holder.titleView.setText(context.getString(R.string.business_addition_fee_txt));
                long price = 0;
                // Sums additional fee times count over every product; for example, fees 100 and 50
                // with counts 2 and 1 give 250, which is then passed to centsToYuan.
                for (ProductData cp : products){
                    price += cp.getAdditionalFee() * cp.getCount();
                }
                holder.priceView.setText(String.format(context.getString(R.string.product_price),
                        PriceText.centsToYuan(price)));
                PriceText.replaceMoneyUnit(holder.priceView);
                holder.attrView.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space these controls occupy.
                holder.minusButton.setVisibility(View.INVISIBLE);
                holder.countView.setVisibility(View.INVISIBLE);
                holder.addButton.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The fee sum is recomputed on every call, and a positive total adds one fee row. With 2
        // offer items and 3 normal ones, the count is 5 + 3 = 8, or 9 with fees.
        long price = 0;
        for (ProductData cp : products){
            price += cp.getAdditionalFee() * cp.getCount();
        }
        int count = products.size();
        // The three extra rows appear only when both kinds of product are present.
        if (hasSpecialOffer() && hasNormalItem()){
            count += 3;
        }
        return price > 0 ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Counts offer products and sums fees afresh on each call, and compares positions against
        // getItemCount, so the two methods must agree.
        long price = 0;
        int specialOfferCount = 0;
        for (ProductData cp : products){
            price += cp.getAdditionalFee() * cp.getCount();
            if (!TextUtils.isEmpty(cp.getSpecialOfferId())){
                specialOfferCount ++;
            }
        }
        if (hasSpecialOffer() && hasNormalItem()){
            // Positions below the offer count are offer items, and the next two positions are the
            // type 2 and type 3 rows.
            if (position < specialOfferCount){
                return 1;
            } else if (position == specialOfferCount) {
                return 2;
            } else if (position == specialOfferCount + 1) {
                return 3;
            } else {
                // With 9 rows and fees, positions 4 to 6 are type 4, position 7 is type 2 and
                // position 8 is fee type 5. Without fees, position 7 is the last row and is type
                // 2.
                return price > 0 ? (getItemCount() - 2 == position ? 2 : (getItemCount() - 1 == position ? 5:4)) : (getItemCount() - 1 == position ? 2: 4);
            }
        } else {
            // With only one kind of product, every row is type 1, except the last row when fees
            // are positive.
            return getItemCount() - 1 == position && price > 0 ? 5 : 1;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set during bind, so it holds the product of the row whose button was
        // pressed.
        ProductData product = (ProductData) v.getTag();
        if (v.getId() == R.id.minus_btn) {
            // A minimum or step below 1 is treated as 1.
            int min = product.getMinBuyNumber();
            int add = product.getAddNumber();
            if (min < 1) {
                min = 1;
            }
            if (add < 1) {
                add = 1;
            }
            // A press on an invalid product is ignored, leaving its count and storage unchanged.
            if (!product.isValid()){
                return;
            }
            // Dropping below the minimum removes the product rather than stopping at the minimum.
            // For example, with minimum 2 and step 2, count 4 goes to 2, but count 2 goes to 0 and
            // the product is removed from storage and list.
            int quantity = product.getCount() - add;
            if (quantity < min) {
                CartStorage.getInstance(context).removeItem(product);
                products.remove(product);
            } else {
                product.setCount(quantity);
                CartStorage.getInstance(context).updateItem(product);
                replaceProduct(product);
            }
            if (listener != null) {
                listener.onCartChanged();
            }
            // A full refresh is used because a removal can shift every later row, including the
            // separator and fee rows.
            notifyDataSetChanged();
        } else if (v.getId() == R.id.add_btn) {
            if (!product.isValid()){
                return;
            }
            int add = product.getAddNumber();
            if (add < 1){
                add = 1;
            }
            // The increment is validated by updateQuantity before anything is saved.
            updateQuantity(product, product.getCount() + add);
        }
    }

    /**
     * Accepts a quantity only if it is at least the minimum and lies a whole number of steps above
     * it. With minimum 3 and step 2, 5 passes and 6 is rejected with a toast giving both numbers.
     * It then checks, in order, the 9999 cap, the stock when stock control is 1, and a positive
     * limit on limit-buy products; each failure shows a toast and leaves the count unchanged.
     */
    private void updateQuantity(ProductData product, int quantity) {
        int min = product.getMinBuyNumber();
        int add = product.getAddNumber();
        if (min < 1) {
            min = 1;
        }
        if (add < 1) {
            add = 1;
        }

        if (quantity >= min && (quantity - min) % add == 0) {
            int productMaxLimit = 9999;
            if (quantity > productMaxLimit) {
                String tip = PriceText.replaceProductUnit(context, context.getString(R.string.limit_buy_max), product.getUnit());
                ToastUtils.showToast(context,tip);
                return;
            } else if (product.getStockControl() == 1 && quantity > product.getStock()) {
                ToastUtils.showToast(context, R.string.activity_cart_no_more);
                return;
            } else {
                if (product.isLimitBuy() && product.getLimitBuyNumber() > 0 && quantity > product.getLimitBuyNumber()) {
                    String tip = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                    String content = PriceText.replaceProductUnit(context,tip, product.getUnit());
                    ToastUtils.showToast(context, content);
                    return;
                }
                // The count is changed, saved and mirrored in the list only after every check has
                // passed.
                product.setCount(quantity);
                CartStorage.getInstance(context).updateItem(product);
                replaceProduct(product);
                if (listener != null) {
                    listener.onCartChanged();
                }
                notifyDataSetChanged();
            }
        } else {
            ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), min, add));
        }
    }

    /**
     * Puts the given instance at every index whose element equals it.
     */
    private void replaceProduct(ProductData product) {
        for (int i = 0; i < products.size(); i++) {
            ProductData p = products.get(i);
            if (p.equals(product)) {
                products.set(i, product);
            }
        }
    }

    public void setOnCartChangeListener(OnCartChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first product is checked; getItemViewType places offer rows at the first positions.
     */
    private boolean hasSpecialOffer(){
        if (products.isEmpty()){
            return false;
        }
        ProductData first = products.get(0);
        return !TextUtils.isEmpty(first.getSpecialOfferId());
    }

    /**
     * True as soon as any product has an empty special offer id.
     */
    private boolean hasNormalItem(){
        if (products.isEmpty()){
            return false;
        }
        for (ProductData cp : products){
            if (TextUtils.isEmpty(cp.getSpecialOfferId())){
                return true;
            }
        }
        return false;
    }

    public static class CartItemHolder extends RecyclerView.ViewHolder {
        TextView titleView, attrView, priceView, countView;
        ImageButton minusButton, addButton;
        View itemView;
        public CartItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.product_title);
            attrView = (TextView) itemView.findViewById(R.id.product_attr);
            priceView = (TextView) itemView.findViewById(R.id.product_price);
            countView = (TextView) itemView.findViewById(R.id.product_count);
            minusButton = (ImageButton) itemView.findViewById(R.id.minus_btn);
            addButton = (ImageButton) itemView.findViewById(R.id.add_btn);
        }
    }

    /**
     * Called after each accepted quantity change or removal, just before the list refreshes.
     */
    public interface OnCartChangeListener {
        void onCartChanged();
    }
}
