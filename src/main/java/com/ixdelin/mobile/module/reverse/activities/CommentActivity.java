/*
 * Loads the orders with the given bill number and lets the user score and describe each one in a
 * ListView. Image picking runs through pickImages, which stashes the row's current paths, and
 * onActivityResult, which appends the picks and hands the list back to the adapter for that row.
 * On submit the adapter builds the comments and all their local pictures are uploaded in one
 * batch. The returned URLs are written back in the same order, one request is sent per comment,
 * and the screen closes once every request succeeds.
 */
package com.ixdelin.mobile.module.reverse.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ImageCompressUploader;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.adapter.ReserveCommentAdapter;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.model.ReserveOrder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 评价一单（extra billNum）预约的各项目：评分、文字与从相册选的图片；图片先上传，评价带着图片的地址发给后台
 */
public class CommentActivity extends AppCompatActivity {

    /**
     * Null until the orders load; send() treats that the same as missing scores.
     */
    private ReserveCommentAdapter adapter;
    /**
     * Working copy of the pictures for the row being picked. It is set by pickImages and read in
     * onActivityResult, so only one pick can be in progress at a time.
     */
    private ArrayList<String> pickingPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mreserve_activity_comment);
        final String billNum = getIntent().getStringExtra("billNum");
        ReserveApi.getInstance().getOrders("billNum", billNum, new ApiCallbacks.ApiCallback<MaxResponse<ReserveOrder>>() {
            @Override
            public void onSuccess(MaxResponse<ReserveOrder> result) {
                // The adapter gets an LRU cache holding up to 20 bitmaps by entry count, keyed by
                // string.
                adapter = new ReserveCommentAdapter(CommentActivity.this, result.getResults(), billNum, new LruCache<String, Bitmap>(20));
                ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(CommentActivity.this, error);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * 为第 row 项再选图片，paths 为已选的
     */
    public void pickImages(int row, ArrayList<String> paths) {
        // Copied, so appending new picks does not change the list that was passed in.
        pickingPaths = new ArrayList<>(paths);
        // The row index is used as the request code; onActivityResult passes it to setPictures to
        // target the same row.
        MultiImageSelector.create(this).multi().start(this, row);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick leaves the row's pictures unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // 选图界面答文件路径，缩略图按 file:// 地址读
        for (String path : data.getStringArrayListExtra("select_result")) {
            pickingPaths.add(Uri.fromFile(new File(path)).toString());
        }
        adapter.setPictures(requestCode, pickingPaths);
    }

    private void send() {
        // A null from buildComments, or no adapter yet, is reported as missing scores and nothing
        // is sent.
        final List<Comment> comments = adapter == null ? null : adapter.buildComments();
        if (comments == null) {
            ToastUtils.showToast(this, R.string.reserve_comment_need_score);
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Comment comment : comments) {
            for (String pic : comment.getPics()) {
                paths.add(Uri.parse(pic).getPath());
            }
        }
        ImageCompressUploader.obtain(this).setSourcePaths(paths).setCallback(new ImageCompressUploader.NoRetryCallback() {
            @Override
            public void onUploaded(ArrayList<String> urls) {
                // The comments are walked in the same order the paths were collected, so each
                // uploaded URL replaces its own local address. For example, with 2 pictures on the
                // first comment and 1 on the second, urls 0 and 1 go to the first and url 2 to the
                // second.
                int next = 0;
                for (Comment comment : comments) {
                    for (int i = 0; i < comment.getPics().size(); i++) {
                        comment.getPics().set(i, urls.get(next++));
                    }
                }
                sendComments(comments);
            }

            // 上传失败：告知，不发评价
            @Override
            public void onFailed() {
                ToastUtils.showToast(CommentActivity.this, R.string.reserve_upload_failed);
            }
        }).compressAndUpload();
    }

    private void sendComments(final List<Comment> comments) {
        // A one-element array, so the anonymous callbacks can increment a shared counter.
        final int[] sent = {0};
        for (Comment comment : comments) {
            ReserveApi.getInstance().sendComment(comment, new ApiCallbacks.ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    // The screen finishes only when the count reaches the number of comments. A
                    // failed request shows an error and leaves the count short, so the screen
                    // stays open.
                    if (++sent[0] == comments.size()) {
                        ToastUtils.showToast(CommentActivity.this, R.string.reserve_comment_sent);
                        finish();
                    }
                }

                @Override
                public void onFail(Throwable error) {
                    ToastUtils.showError(CommentActivity.this, error);
                }
            });
        }
    }
}
