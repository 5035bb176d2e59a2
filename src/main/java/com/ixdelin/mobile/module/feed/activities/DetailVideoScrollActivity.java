/*
 * Shows a video post in a pager built in code. The post is fetched once, and the adapter is
 * created only after it arrives, so the pager is empty until then.
 */
package com.ixdelin.mobile.module.feed.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.adapter.PostDetailPagerAdapter;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.PostDetail;

import java.util.ArrayList;

/**
 * 视频帖详情（extra intent_key_post_id）：翻页显示帖子，每帖一个 PostDetailFragment
 */
public class DetailVideoScrollActivity extends AppCompatActivity {

    private final ArrayList<PostDetail> posts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ViewPager pager = new ViewPager(this);
        // A pager made in code has no id otherwise, and fragments placed in it by a
        // FragmentManager need a container id.
        pager.setId(R.id.view_pager);
        setContentView(pager);
        FeedApi.getInstance().getPostDetail(getIntent().getStringExtra("intent_key_post_id"), new ApiCallbacks.ApiCallback<PostDetail>() {
            @Override
            public void onSuccess(PostDetail result) {
                posts.add(result);
                // A new adapter is built on each success, over the list that now holds one post.
                pager.setAdapter(new PostDetailPagerAdapter(getSupportFragmentManager(), posts));
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(DetailVideoScrollActivity.this, error);
            }
        });
    }
}
