package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.cart.CartHeaderAdapter;
import com.ixdelin.mobile.module.business.adapters.cart.ProductAdapter;
import com.ixdelin.mobile.module.business.adapters.cart.ProductCategoryAdapter;
import com.ixdelin.mobile.module.business.api.ProductApiClient;
import com.ixdelin.mobile.module.business.models.WaimaiProductCategory;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.widget.stickyheader.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖店铺：extra id 的店铺，左边是商品分类，右边是按分类分组的商品，可直接加减购物车
 */
public class ShopActivity extends AppCompatActivity implements ProductCategoryAdapter.OnProductCategoryClickListener {

    private final List<WaimaiProductCategory> categories = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private ProductCategoryAdapter categoryAdapter;
    private ProductAdapter productAdapter;
    private RecyclerView productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_activity_shop);
        RecyclerView categoryList = (RecyclerView) findViewById(R.id.shop_categories);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new ProductCategoryAdapter(categories, this);
        categoryAdapter.setOnCategoryClickListener(this);
        categoryList.setAdapter(categoryAdapter);
        productList = (RecyclerView) findViewById(R.id.shop_products);
        productList.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductAdapter(products, categories, false);
        productList.setAdapter(productAdapter);
        productList.addItemDecoration(new StickyHeaderDecoration(new CartHeaderAdapter(this, products, categories)));
        ProductApiClient.getInstance().getShopCategories(getIntent().getStringExtra("id"), new ApiCallbacks.ApiCallback<List<WaimaiProductCategory>>() {
            @Override
            public void onSuccess(List<WaimaiProductCategory> result) {
                categories.addAll(result);
                loadProducts(0);
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showToast(ShopActivity.this, R.string.toast_request_failed);
            }
        });
    }

    /**
     * 依次取各分类的商品，商品记下所属分类的序号；取完后显示
     */
    private void loadProducts(final int index) {
        if (index == categories.size()) {
            categoryAdapter.notifyDataSetChanged();
            productAdapter.notifyDataSetChanged();
            return;
        }
        ProductApiClient.getInstance().getCategoryProducts(categories.get(index).getObjectId(), new ApiCallbacks.ApiCallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                for (Product product : result) {
                    product.setHeadIndex(index);
                    products.add(product);
                }
                loadProducts(index + 1);
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showToast(ShopActivity.this, R.string.toast_request_failed);
            }
        });
    }

    /**
     * 点了分类：选中它，商品列表滚到它的第一件商品
     */
    @Override
    public void onCategoryClick(View view, int position) {
        categoryAdapter.setSelectedPosition(position);
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getHeadIndex() == position) {
                ((LinearLayoutManager) productList.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
