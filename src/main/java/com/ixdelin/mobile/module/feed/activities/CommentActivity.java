package com.ixdelin.mobile.module.feed.activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.adapter.CommentAdapter;
import com.ixdelin.mobile.module.feed.adapter.PostDetailAdapter;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Comment;

import java.util.ArrayList;

/**
 * 帖子的评论（extra intent_key_post_id）：评论及其回复；点"回复"后输入框提示回复的是谁
 */
public class CommentActivity extends AppCompatActivity implements PostDetailAdapter.OnReplyListener {

    private final ArrayList<Comment> comments = new ArrayList<>();
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfeed_activity_comment);
        input = (EditText) findViewById(R.id.comment_input);
        final RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CommentAdapter(this, comments, this));
        FeedApi.getInstance().getComments(getIntent().getStringExtra("intent_key_post_id"), new ApiCallbacks.ApiCallback<MaxResponse<Comment>>() {
            @Override
            public void onSuccess(MaxResponse<Comment> result) {
                comments.addAll(result.getResults());
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(CommentActivity.this, error);
            }
        });
    }

    /**
     * @param targetId   被回复的评论
     * @param targetName 被回复的回复（回复评论本身时为空）
     */
    @Override
    public void onReply(String targetId, String targetName) {
        for (Comment comment : comments) {
            if (comment.getObjectId().equals(targetId)) {
                String name = comment.getCommenterName();
                for (Comment reply : comment.getReplys() == null ? new ArrayList<Comment>() : comment.getReplys()) {
                    if (reply.getObjectId().equals(targetName)) {
                        name = reply.getCommenterName();
                    }
                }
                input.setHint(getString(R.string.mfeed_reply_hint, name));
                input.requestFocus();
            }
        }
    }
}
