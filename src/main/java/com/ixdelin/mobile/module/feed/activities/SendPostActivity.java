/*
 * Lets a logged-in user write a post with text, up to nine local image paths and an optional
 * subject. Picked paths go into paths, which MediaAdapter shows. publish uploads a copy of them
 * through ImageCompressUploader, then sends the text, the returned urls and the subject with
 * sendPost. Success sets FeedFragment.needRefresh and closes the screen; any failure re-enables
 * the publish button.
 */
package com.ixdelin.mobile.module.feed.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageCompressUploader;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.listener.OnItemClickListener;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.adapter.MediaAdapter;
import com.ixdelin.mobile.module.feed.adapter.SubjectAdapter;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.fragments.FeedFragment;
import com.ixdelin.mobile.module.feed.models.Post;
import com.ixdelin.mobile.module.feed.models.Subject;

import java.util.ArrayList;

/**
 * 发帖（yczz://module.feed.send）：文字、至多九张图片（MediaAdapter，"+" 打开选图）与话题；
 * 发布时先经 ImageCompressUploader 上传图片，再把帖子与图片地址存到后台。未登录时先登录
 */
public class SendPostActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches for the image picker.
     */
    private static final int REQUEST_IMAGES = 1;

    /**
     * Local image paths in the order picked, at most nine, shared with MediaAdapter.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private MediaAdapter mediaAdapter;
    /**
     * Null until one is chosen and sent as is, so a post may have no subject.
     */
    private Subject subject;
    private TextView subjectView;
    private View publishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged-out users are sent to login and this screen closes, so they must reopen it
        // afterwards.
        if (AccountManager.getInstance().needsLogin(this)) {
            LoginNavigator.startLogin(this);
            finish();
            return;
        }
        setContentView(R.layout.mfeed_activity_send_post);
        mediaAdapter = new MediaAdapter(paths);
        mediaAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A position equal to the path count is the slot after the last image. Only that
                // slot opens the picker, with the camera on and multi-select.
                if (position == paths.size()) {
                    MultiImageSelector.create(SendPostActivity.this).showCamera(true).multi().start(SendPostActivity.this, REQUEST_IMAGES);
                }
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.media_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(mediaAdapter);
        subjectView = (TextView) findViewById(R.id.post_subject);
        subjectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseSubject();
            }
        });
        publishButton = findViewById(R.id.post_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the content field at click time, trimmed, so spaces alone count as empty.
                publish(((EditText) findViewById(R.id.post_content)).getText().toString().trim());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGES && resultCode == RESULT_OK) {
            // Caps at nine: with 7 held and 4 picked, the first 2 are added and the rest are
            // dropped.
            for (String path : data.getStringArrayListExtra("select_result")) {
                if (paths.size() < 9) {
                    paths.add(path);
                }
            }
            mediaAdapter.notifyDataSetChanged();
        }
    }

    private void chooseSubject() {
        FeedApi.getInstance().getSubjects(new ApiCallbacks.ApiCallback<MaxResponse<Subject>>() {
            @Override
            public void onSuccess(final MaxResponse<Subject> result) {
                RecyclerView list = new RecyclerView(SendPostActivity.this);
                list.setLayoutManager(new LinearLayoutManager(SendPostActivity.this));
                // Passes the current subject's id, or null, so the list can mark the current
                // choice.
                SubjectAdapter adapter = new SubjectAdapter(result.getResults(), subject == null ? null : subject.getObjectId());
                list.setAdapter(adapter);
                // show returns the dialog so the item click can dismiss it.
                final AlertDialog dialog = new AlertDialog.Builder(SendPostActivity.this).setTitle(R.string.mfeed_choose_subject).setView(list).show();
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The index points into the same result list the adapter shows.
                        subject = result.getResults().get(position);
                        subjectView.setText(subject.getName());
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(SendPostActivity.this, error);
            }
        });
    }

    private void publish(final String content) {
        // Needs text or at least one image; otherwise nothing happens.
        if (TextUtils.isEmpty(content) && paths.isEmpty()) {
            return;
        }
        // Stays disabled until the upload or the post fails or the screen closes, which prevents
        // duplicate posts.
        publishButton.setEnabled(false);
        // A copy of paths is uploaded, so changes made during the upload do not affect it.
        ImageCompressUploader.obtain(this).setSourcePaths(new ArrayList<>(paths)).setCallback(new ImageCompressUploader.NoRetryCallback() {
            @Override
            public void onUploaded(ArrayList<String> urls) {
                // Null urls become an empty list.
                FeedApi.getInstance().sendPost(content, urls == null ? new ArrayList<String>() : urls, subject, new ApiCallbacks.ApiCallback<Post>() {
                    @Override
                    public void onSuccess(Post result) {
                        FeedFragment.needRefresh = true;
                        finish();
                    }

                    @Override
                    public void onFail(Throwable error) {
                        publishButton.setEnabled(true);
                        ToastUtils.showError(SendPostActivity.this, error);
                    }
                });
            }

            // 上传失败：告知，不发帖
            @Override
            public void onFailed() {
                // An upload failure ends here: no post is sent, and the text and images stay for
                // another try.
                publishButton.setEnabled(true);
                ToastUtils.showToast(SendPostActivity.this, R.string.mfeed_upload_failed);
            }
        }).compressAndUpload();
    }
}
