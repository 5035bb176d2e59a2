/*
 * Loads one article's replies into a ListView built in code and lets replies be deleted. The
 * replies list is shared with ReplyAdapter, which also gets the signed-in user id from
 * AccountManager. Each change to the list is followed by notifyDataSetChanged. deleteReply asks
 * the server first and removes the row locally only after it succeeds.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapter.ReplyAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * 文章（extra id）的回复：点赞，删除自己的回复
 */
public class ReplyActivity extends AppCompatActivity {

    private final ArrayList<Reply> replies = new ArrayList<>();
    private ReplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setId(R.id.cms_list);
        // The user id is read once at creation, so signing in or out while the screen is open is
        // not reflected.
        adapter = new ReplyAdapter(this, replies, AccountManager.getInstance().getUserId(this));
        listView.setAdapter(adapter);
        setContentView(listView);
        CmsApi.getInstance().getReplies(getIntent().getStringExtra("id"), new ApiCallbacks.ApiCallback<MaxResponse<Reply>>() {
            @Override
            public void onSuccess(MaxResponse<Reply> result) {
                replies.addAll(result.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReplyActivity.this, error);
            }
        });
    }

    /**
     * 删除一条回复
     */
    public void deleteReply(final int position) {
        // position must index an existing reply, or get throws IndexOutOfBoundsException before
        // any request is sent. On failure the list is left unchanged and an error toast is shown.
        CmsApi.getInstance().deleteReply(replies.get(position).getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                // Removes by the position captured when the deletion started.
                replies.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReplyActivity.this, error);
            }
        });
    }
}
