package com.ixdelin.mobile.module.business.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.business.cart.ProductUtils;
import com.ixdelin.mobile.module.common.models.Product;

/**
 * 商品搜索
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * 刷新界面上的购物车内容：此界面尚无
     */
    public void refreshCart() {
    }

    /**
     * 搜索结果中点了商品：打开它的详情
     */
    public void onProductClick(Product product) {
        ProductUtils.openProductDetail(this, product.getId());
    }
}
