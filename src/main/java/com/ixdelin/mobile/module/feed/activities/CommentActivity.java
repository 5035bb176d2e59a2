/*
 * Lists a post's comments, loaded once in onCreate, and sends new ones from the input's send
 * action. onReply records which comment, and optionally which reply, the next send answers, and
 * shows that person in the hint. send posts the text to that target, then either prepends a new
 * comment or swaps the answered comment for the server's result. A send requires non-empty text
 * and a login.
 */
package com.ixdelin.mobile.module.feed.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.adapter.CommentAdapter;
import com.ixdelin.mobile.module.feed.adapter.PostDetailAdapter;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Comment;

import java.util.ArrayList;

/**
 * 帖子的评论（extra intent_key_post_id）：评论及其回复；点"回复"后输入框提示回复的是谁；
 * 输入框的发送把文字作为评论，或作为对所回复的评论、回复的回复发出
 */
public class CommentActivity extends AppCompatActivity implements PostDetailAdapter.OnReplyListener {

    private final ArrayList<Comment> comments = new ArrayList<>();
    private EditText input;
    private RecyclerView list;
    /**
     * The comment the next send answers; null sends a top-level comment.
     */
    private Comment replyComment;
    /**
     * With replyName, this is set only when onReply matched one of the comment's replies. Both
     * being null means the comment itself is being answered.
     */
    private String replyId;
    private String replyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfeed_activity_comment);
        input = (EditText) findViewById(R.id.comment_input);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Text is trimmed, so input that is only whitespace is dropped by send.
                    send(input.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        list = (RecyclerView) findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CommentAdapter(this, comments, this));
        FeedApi.getInstance().getComments(getIntent().getStringExtra("intent_key_post_id"), new ApiCallbacks.ApiCallback<MaxResponse<Comment>>() {
            @Override
            public void onSuccess(MaxResponse<Comment> result) {
                // Appends the fetched results to the list the adapter already holds.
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
        // There is no break, so if several comments share targetId, the last one wins.
        for (Comment comment : comments) {
            if (comment.getObjectId().equals(targetId)) {
                String name = comment.getCommenterName();
                replyComment = comment;
                replyId = null;
                replyName = null;
                // A comment with no replies gives an empty list to loop over.
                for (Comment reply : comment.getReplys() == null ? new ArrayList<Comment>() : comment.getReplys()) {
                    // targetName is compared with reply object ids: onReply("c1", null) matches no
                    // reply and answers comment c1 itself.
                    if (reply.getObjectId().equals(targetName)) {
                        name = reply.getCommenterName();
                        replyId = targetName;
                        replyName = name;
                    }
                }
                // The hint shows the reply's author when a reply matched, and the comment's author
                // otherwise.
                input.setHint(getString(R.string.mfeed_reply_hint, name));
                input.requestFocus();
            }
        }
    }

    private void send(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // When not logged in, this opens login and keeps the text in the input.
        if (AccountManager.getInstance().needsLogin(this)) {
            LoginNavigator.startLogin(this);
            return;
        }
        // Disabled during the request so a second send cannot start; both callbacks re-enable it.
        input.setEnabled(false);
        // Captured so the callback updates the comment this request answered, even if onReply
        // changes the field in the meantime.
        final Comment target = replyComment;
        FeedApi.getInstance().sendComment(getIntent().getStringExtra("intent_key_post_id"), target, replyId, replyName, content,
                new ApiCallbacks.ApiCallback<Comment>() {
                    @Override
                    public void onSuccess(Comment result) {
                        input.setEnabled(true);
                        input.setText("");
                        input.setHint(R.string.mfeed_comment_hint);
                        replyComment = null;
                        if (target == null) {
                            comments.add(0, result);
                        } else if (comments.contains(target)) {
                            // The server result replaces the answered comment in place; if that
                            // comment is gone from the list, nothing is added.
                            comments.set(comments.indexOf(target), result);
                        }
                        list.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable error) {
                        input.setEnabled(true);
                        ToastUtils.showError(CommentActivity.this, error);
                    }
                });
    }
}
