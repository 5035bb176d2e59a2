package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.home.ProductAdapter;
import com.ixdelin.mobile.module.business.api.ProductApiClient;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ProductTagFilter;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品列表：extra title，以及首页某区的 area_key 或商城分类的 id（分类链接 module.business.category）；
 * 商品从后台取来，每件一张商品卡片；“筛选”按列出商品的标签和分类筛选
 */
public class ProductsActivity extends AppCompatActivity implements ProductTagFilter.FilterListener {

    private ProductAdapter adapter;
    private ProductTagFilter filter;
    private List<Product> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductAdapter(this, new ArrayList<Product>(), 2);
        list.setAdapter(adapter);
        setContentView(list);
        load(getIntent().getIntExtra("id", 0), new ArrayList<String>());
    }

    /**
     * 列出分类 categoryId（为 0 时为本区）中带有各组所选标签（每组一项，组内以逗号分隔）的商品
     */
    private void load(int categoryId, final List<String> tagIds) {
        final ApiCallbacks.ApiCallback<List<Product>> callback = new ApiCallbacks.ApiCallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                products = new ArrayList<>();
                for (Product product : result) {
                    if (hasTags(product, tagIds)) {
                        products.add(product);
                    }
                }
                adapter.setProducts(products);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showToast(ProductsActivity.this, R.string.toast_request_failed);
            }
        };
        if (categoryId > 0) {
            ProductApiClient.getInstance().getMallCategoryProducts(categoryId, callback);
            return;
        }
        ProductApiClient.getInstance().getProductArea(getIntent().getStringExtra("area_key"), new ApiCallbacks.ApiCallback<ProductArea>() {
            @Override
            public void onSuccess(ProductArea area) {
                if (area != null && area.getProducts() != null) {
                    callback.onSuccess(area.getProducts());
                }
            }

            @Override
            public void onFail(Throwable error) {
                callback.onFail(error);
            }
        });
    }

    private static boolean hasTags(Product product, List<String> tagIds) {
        for (String group : tagIds) {
            List<String> wanted = Arrays.asList(group.split(","));
            boolean found = false;
            for (ProductTag tag : product.getTagList()) {
                found |= wanted.contains(String.valueOf(tag.getId())) || wanted.contains(tag.getName());
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.products_filter, Menu.NONE, R.string.products_filter).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.products_filter) {
            return super.onOptionsItemSelected(item);
        }
        if (filter == null) {
            filter = new ProductTagFilter(this, false, this);
        }
        filter.collectTags(String.valueOf(getTitle()), products);
        filter.showDialog();
        return true;
    }

    @Override
    public void onFilterConfirmed(int categoryId, ArrayList<String> tagIds, int targetId) {
        load(categoryId > 0 ? categoryId : getIntent().getIntExtra("id", 0), tagIds);
    }

    /**
     * 购物车变了：刷新卡片上的件数
     */
    public void refreshCart() {
        adapter.notifyDataSetChanged();
    }
}
