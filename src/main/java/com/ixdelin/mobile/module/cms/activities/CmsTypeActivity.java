/*
 * Lists one category's articles in a vertical RecyclerView built in code. The same ArrayList is
 * given to the adapter and filled when CmsApi returns, followed by a full refresh. A failed
 * request leaves the list empty and shows an error toast. The is_secondary extra, which defaults
 * to false, picks whether the id is sent as a secondary-category or a top-level category filter.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapter.CmsRecyclerAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;

/**
 * 一个分类的文章（extras title、id，is_secondary 为二级分类）
 */
public class CmsTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        RecyclerView recyclerView = new RecyclerView(this);
        // Views created in code have no id. Setting one lets the framework save and restore the
        // list's state, such as scroll position.
        recyclerView.setId(R.id.cms_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final ArrayList<Cms> articles = new ArrayList<>();
        final CmsRecyclerAdapter adapter = new CmsRecyclerAdapter(this, articles);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        CmsApi.getInstance().getCategoryArticles(getIntent().getStringExtra("id"), getIntent().getBooleanExtra("is_secondary", false),
                new ApiCallbacks.ApiCallback<MaxResponse<Cms>>() {
                    @Override
                    public void onSuccess(MaxResponse<Cms> result) {
                        // Appends rather than replaces, so results are added to whatever the list
                        // already holds.
                        articles.addAll(result.getResults());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable error) {
                        ToastUtils.showError(CmsTypeActivity.this, error);
                    }
                });
    }
}
