/*
 * Shows one user's posts in a two-column grid inside the user-home layout and wires the following
 * and fans entries to FollowListActivity. The id from the "user_id" extra is turned into a string
 * once. That same string goes to the adapter's author id, to both follow-list intents and to the
 * authorId query. The grid is added to the user_posts container before any post arrives, and
 * loadPosts fills the shared list later.
 */
package com.ixdelin.mobile.module.feed.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.adapter.FindPostAdapter;
import com.ixdelin.mobile.module.feed.fragments.FeedFragment;
import com.ixdelin.mobile.module.feed.models.Post;

import java.util.ArrayList;

/**
 * 用户主页（extra user_id，数字或字符串）：该用户的帖子，双列；"关注"、"粉丝"打开其关注的人与粉丝
 */
public class UserHomeActivity extends AppCompatActivity {

    private final ArrayList<Post> posts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // String.valueOf accepts a number or a string, so a Long 42 and the string "42" both give
        // "42". The activity must be started with extras, because getExtras() returns null when
        // there are none.
        final String userId = String.valueOf(getIntent().getExtras().get("user_id"));
        FindPostAdapter adapter = new FindPostAdapter(this, posts);
        adapter.setAuthorId(userId);
        setContentView(R.layout.mfeed_activity_user_home);
        ((ViewGroup) findViewById(R.id.user_posts)).addView(FeedFragment.findGrid(this, adapter));
        // One listener is added for each of the two entry views. entry is final so each listener
        // keeps its own id, and "fans" is true only for user_fans.
        for (final int entry : new int[]{R.id.user_following, R.id.user_fans}) {
            findViewById(entry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(UserHomeActivity.this, FollowListActivity.class)
                            .putExtra("user_id", userId).putExtra("fans", entry == R.id.user_fans));
                }
            });
        }
        FeedFragment.loadPosts(this, "authorId=" + userId, posts, adapter);
    }
}
