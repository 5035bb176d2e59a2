/*
 * Lists every review of one reservation item, named by the id extra, in a vertical RecyclerView.
 * One request in onCreate fetches the comments. On success a CommentAdapter is attached with the
 * comments, the item id and the total count; on failure the error is shown as a toast.
 */
package com.ixdelin.mobile.module.reverse.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.adapter.CommentAdapter;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;

/**
 * 预约项目（extra id）的全部评价
 */
public class ReviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mreserve_recycler);
        final String id = getIntent().getStringExtra("id");
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A limit of 0 sends no limit parameter, so every comment comes back, newest first.
        ReserveApi.getInstance().getComments(id, 0, new ApiCallbacks.ApiCallback<MaxResponse<Comment>>() {
            @Override
            public void onSuccess(MaxResponse<Comment> result) {
                recyclerView.setAdapter(new CommentAdapter(result.getResults(), id, result.getCount(), ReviewActivity.this));
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReviewActivity.this, error);
            }
        });
    }
}
