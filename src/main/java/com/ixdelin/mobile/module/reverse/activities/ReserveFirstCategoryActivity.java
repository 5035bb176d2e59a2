/*
 * Shows the children of one category, looked up by the id extra and titled by the title extra, in
 * a vertical list. The category is fetched once in onCreate. On success its child list goes into a
 * ReserveGroupAdapter, which is split into groups before it is attached. On failure the error is
 * shown as a toast.
 */
package com.ixdelin.mobile.module.reverse.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.adapter.ReserveGroupAdapter;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

/**
 * 分类（extra id、title）下的分类：无子分类的在一组宫格，有子分类的各成一组
 */
public class ReserveFirstCategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mreserve_recycler);
        setTitle(getIntent().getStringExtra("title"));
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ReserveApi.getInstance().getCategory(getIntent().getStringExtra("id"), new ApiCallbacks.ApiCallback<ReserveCategory>() {
            @Override
            public void onSuccess(ReserveCategory category) {
                ReserveGroupAdapter adapter = new ReserveGroupAdapter(ReserveFirstCategoryActivity.this, category.getChildren());
                // Grouping runs before setAdapter, so the adapter already holds its groups when
                // the RecyclerView first asks it for items.
                adapter.splitCategories();
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReserveFirstCategoryActivity.this, error);
            }
        });
    }
}
