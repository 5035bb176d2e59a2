/*
 * Lists the people a user follows, or that user's fans, in a list built in code and filled once
 * from getFollows.
 */
package com.ixdelin.mobile.module.feed.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.adapter.FollowAdapter;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Follow;

import java.util.ArrayList;

/**
 * 用户关注的人或粉丝（extras user_id、fans）：FollowAdapter 列出，可关注或取消关注
 */
public class FollowListActivity extends AppCompatActivity {

    private final ArrayList<Follow> follows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means false, so the following list is shown.
        boolean fans = getIntent().getBooleanExtra("fans", false);
        setTitle(fans ? R.string.mfeed_fans : R.string.mfeed_tab_following);
        final RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new FollowAdapter(follows));
        setContentView(list);
        // user_id and the fans flag decide which list is fetched.
        FeedApi.getInstance().getFollows(getIntent().getStringExtra("user_id"), fans, new ApiCallbacks.ApiCallback<ArrayList<Follow>>() {
            @Override
            public void onSuccess(ArrayList<Follow> result) {
                // Results are appended to the list FollowAdapter already holds, then the whole
                // list is redrawn.
                follows.addAll(result);
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                // On failure the list stays empty and an error toast shows.
                ToastUtils.showError(FollowListActivity.this, error);
            }
        });
    }
}
