/*
 * Shows one picture post. The list starts empty and getPostDetail fills it with the single fetched
 * post. Any action the adapter reports opens the comment page for that post.
 */
package com.ixdelin.mobile.module.feed.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.feed.adapter.PicPostDetailAdapter;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.PostDetail;

import java.util.ArrayList;

/**
 * 图片帖详情（extra intent_key_post_id）：PicPostDetailAdapter 显示该帖；点评论框打开评论页；可分享（BaseActivity）
 */
public class DetailPicScrollActivity extends BaseActivity implements PicPostDetailAdapter.OnItemActionListener {

    private final ArrayList<PostDetail> posts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built in code and used as the whole content view.
        final RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PicPostDetailAdapter(this, posts, this));
        setContentView(list);
        FeedApi.getInstance().getPostDetail(getIntent().getStringExtra("intent_key_post_id"), new ApiCallbacks.ApiCallback<PostDetail>() {
            @Override
            public void onSuccess(PostDetail result) {
                // The adapter holds this same list, so adding to it and notifying shows the post.
                posts.add(result);
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                // On failure the list stays empty and only an error toast shows.
                ToastUtils.showError(DetailPicScrollActivity.this, error);
            }
        });
    }

    @Override
    public void onItemAction(String postId, String inputText, String replyId, int position) {
        // Only postId is passed on; the comment page loads and sends comments on its own.
        startActivity(new Intent(this, CommentActivity.class).putExtra("intent_key_post_id", postId));
    }
}
