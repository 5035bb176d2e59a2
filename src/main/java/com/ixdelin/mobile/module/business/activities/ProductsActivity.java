package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.home.ProductAdapter;
import com.ixdelin.mobile.module.business.api.ProductApiClient;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;

/**
 * 区域的商品列表：extra title、area_key，该区的商品从后台取来，每件一张商品卡片
 */
public class ProductsActivity extends AppCompatActivity {

    private ProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductAdapter(this, new ArrayList<Product>(), 2);
        list.setAdapter(adapter);
        setContentView(list);
        ProductApiClient.getInstance().getProductArea(getIntent().getStringExtra("area_key"), new ApiCallbacks.ApiCallback<ProductArea>() {
            @Override
            public void onSuccess(ProductArea area) {
                if (area != null && area.getProducts() != null) {
                    adapter.setProducts(area.getProducts());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showToast(ProductsActivity.this, R.string.toast_request_failed);
            }
        });
    }

    /**
     * 购物车变了：刷新卡片上的件数
     */
    public void refreshCart() {
        adapter.notifyDataSetChanged();
    }
}
