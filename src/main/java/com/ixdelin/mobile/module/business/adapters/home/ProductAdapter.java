/*
 * Shows product cards for a list, and the fixed mode chooses the layout. Mode 4 uses the big
 * single layout with a wide, full-width image, compact and panic settings and display mode 3. Mode
 * 2 uses the small single layout with image width 100 and display mode 1. Any other mode uses the
 * mbusiness_item_product_two layout with image width 160 and display mode 2. A single
 * ProductItemRenderer holds these settings and does all the binding.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.cart.ProductItemRenderer;
import com.ixdelin.mobile.module.business.cart.ProductPurchaseHelper;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Product> products;
    private int mode;
    private ProductItemRenderer cardHelper;

    public ProductAdapter(Context context, List<Product> products, int mode) {
        this.context = context;
        this.products = products;
        this.mode = mode;
        // The renderer receives this adapter and a fast-cart flag that is computed once, here,
        // from isFastCartShown(context, 5). Later changes to that setting are not picked up.
        cardHelper = new ProductItemRenderer(context, this, ProductPurchaseHelper.isFastCartShown(context, 5));
    }

    /**
     * Only swaps the reference. The caller must notify the adapter for the list on screen to
     * refresh.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view;
        // These setters change the one shared renderer, so they apply to every holder bound
        // afterwards. Because mode never changes, each call reapplies the same values.
        if (mode == 4) {
            view = inflater.inflate(R.layout.mbusiness_item_product_big_one, parent, false);
            cardHelper.setImageWidth(-1);
            cardHelper.setPanicActive(true);
            cardHelper.setWideImage(true);
            cardHelper.setCompactMode(true);
            cardHelper.setDisplayMode(3);
            HomePageCardStyle.applyBbcCardStyle(view.findViewById(R.id.card_view));
        } else if (mode == 2) {
            view = inflater.inflate(R.layout.mbusiness_item_product_small_one, parent, false);
            cardHelper.setImageWidth(100);
            cardHelper.setDisplayMode(1);
            HomePageCardStyle.applyBbcCardStyle(view.findViewById(R.id.card_view));
        } else {
            view = inflater.inflate(R.layout.mbusiness_item_product_two, parent, false);
            cardHelper.setImageWidth(160);
            cardHelper.setDisplayMode(2);
            HomePageCardStyle.applyBbcCardStyle(view.findViewById(R.id.card_view));
        }

        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    public void bindProduct(final ProductViewHolder holder, int position) {
        final Product product = products.get(position);
        cardHelper.bindProduct(holder, product, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so bindProduct is never called with a null list.
        return products == null ? 0 : products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same view type, so any holder can be recycled for any position.
        return 1;
    }

    /**
     * A subclass of the renderer's holder that bindProduct takes and passes on to the renderer.
     */
    public class ProductViewHolder extends ProductItemRenderer.ProductViewHolder {
        public ProductViewHolder(View itemView) {
            super(itemView);
        }
    }
}
