/*
 * Renders the products of one product area through a shared ProductItemRenderer. One card layout
 * is chosen for the whole area from its show type.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.cart.ProductItemRenderer;
import com.ixdelin.mobile.module.business.models.ProductArea;

/**
 * 商品区中的商品卡片：showType 1 为单列小图，3 为单列大图，其余为双列
 */
public class ProductAreaAdapter extends RecyclerView.Adapter<ProductItemRenderer.ProductViewHolder> {

    private final ProductArea area;
    private final boolean fastCartVisible;
    private final boolean fullWidth;
    private boolean hotRecommend;
    private ProductItemRenderer renderer;

    public ProductAreaAdapter(ProductArea area, boolean fastCartVisible, boolean fullWidth) {
        this.area = area;
        this.fastCartVisible = fastCartVisible;
        this.fullWidth = fullWidth;
    }

    /**
     * 下单、购物车、搜索等页的推荐：商品来自各店铺，卡片上显示店铺入口
     */
    public void setHotRecommend(boolean hotRecommend) {
        this.hotRecommend = hotRecommend;
    }

    @Override
    public ProductItemRenderer.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The renderer is made once, with the context of the first parent. setHotRecommend must
        // therefore be called before the first row is created to take effect.
        if (renderer == null) {
            renderer = new ProductItemRenderer(parent.getContext(), this, fastCartVisible);
            renderer.setShowMallLink(hotRecommend);
            renderer.setWideImage(fullWidth);
        }
        // Every row of the area uses the same layout; for example, show type 2 falls through to
        // the two-column card.
        int layout = R.layout.mbusiness_item_product_two;
        if (area.getShowType() == 1) {
            layout = R.layout.mbusiness_item_product_small_one;
        } else if (area.getShowType() == 3) {
            layout = R.layout.mbusiness_item_product_big_one;
        }
        return new ProductItemRenderer.ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductItemRenderer.ProductViewHolder holder, int position) {
        // The renderer exists here because RecyclerView always creates a holder before binding it;
        // the position is passed through alongside the product.
        renderer.bindProduct(holder, area.getProducts().get(position), position);
    }

    @Override
    public int getItemCount() {
        return area.getProducts().size();
    }
}
