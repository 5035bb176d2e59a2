package com.ixdelin.mobile.module.feed.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.feed.adapter.FindPostAdapter;
import com.ixdelin.mobile.module.feed.fragments.FeedFragment;
import com.ixdelin.mobile.module.feed.models.Post;

import java.util.ArrayList;

/**
 * 用户主页（extra user_id，数字或字符串）：该用户的帖子，双列
 */
public class UserHomeActivity extends AppCompatActivity {

    private final ArrayList<Post> posts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = String.valueOf(getIntent().getExtras().get("user_id"));
        FindPostAdapter adapter = new FindPostAdapter(this, posts);
        adapter.setAuthorId(userId);
        setContentView(FeedFragment.findGrid(this, adapter));
        FeedFragment.loadPosts(this, "authorId=" + userId, posts, adapter);
    }
}
