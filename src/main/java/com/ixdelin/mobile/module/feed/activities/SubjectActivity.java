/*
 * Shows the posts of one topic in a two-column grid and titles the screen with the topic's name.
 * onCreate reads the "id" extra and builds the grid around a FindPostAdapter bound to the posts
 * list. It then starts two independent requests, one for the posts filtered by subjectId and one
 * for the topic itself. Either may finish first. If the topic request fails, only an error toast
 * appears and the default title stays.
 */
package com.ixdelin.mobile.module.feed.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.feed.adapter.FindPostAdapter;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.fragments.FeedFragment;
import com.ixdelin.mobile.module.feed.models.Post;
import com.ixdelin.mobile.module.feed.models.Subject;

import java.util.ArrayList;

/**
 * 话题页（yczz://module.feed.subject，extra id）：以话题名为标题，双列显示该话题的帖子
 */
public class SubjectActivity extends AppCompatActivity {

    /**
     * The adapter is bound to this exact list, and loadPosts clears and refills it in place, so
     * the list is never reassigned.
     */
    private final ArrayList<Post> posts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String subjectId = getIntent().getStringExtra("id");
        FindPostAdapter adapter = new FindPostAdapter(this, posts);
        setContentView(FeedFragment.findGrid(this, adapter));
        // A missing "id" extra leaves subjectId null, and the query then reads "subjectId=null".
        FeedFragment.loadPosts(this, "subjectId=" + subjectId, posts, adapter);
        FeedApi.getInstance().getSubject(subjectId, new ApiCallbacks.ApiCallback<Subject>() {
            @Override
            public void onSuccess(Subject result) {
                setTitle(result.getName());
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(SubjectActivity.this, error);
            }
        });
    }
}
