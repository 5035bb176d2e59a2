/*
 * Shows an article's title and summary and opens its replies. If the launching intent already
 * carries a title, the text comes straight from the extras with no request. Otherwise the article
 * is fetched by id through CmsApi and shown on success, or an error toast appears on failure.
 * Either way, the replies button forwards the same id extra to ReplyActivity.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;

/**
 * 文章（extras id、title、desc、imageUrl）：标题、摘要，点“评论”打开文章的回复；
 * 链接 module.cms.detail 只带 id，标题和摘要从后台读
 */
public class ArticleViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_article);
        // Checks only that the key exists, so a title extra put with a null value still takes this
        // branch and shows empty text.
        if (getIntent().hasExtra("title")) {
            show(getIntent().getStringExtra("title"), getIntent().getStringExtra("desc"));
        } else {
            CmsApi.getInstance().getArticle(getIntent().getStringExtra("id"), new ApiCallbacks.ApiCallback<Cms>() {
                @Override
                public void onSuccess(Cms cms) {
                    show(cms.getTitle(), cms.getDescribe());
                }

                @Override
                public void onFail(Throwable error) {
                    ToastUtils.showError(ArticleViewActivity.this, error);
                }
            });
        }
        findViewById(R.id.article_replies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ArticleViewActivity.this, ReplyActivity.class);
                // Passes the id from the intent, not from the fetched Cms, so replies can open
                // before or without a successful fetch.
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
            }
        });
    }

    /**
     * Fills both text views. Both the extras path and the fetch callback use it.
     */
    private void show(String title, String desc) {
        ((TextView) findViewById(R.id.article_title)).setText(title);
        ((TextView) findViewById(R.id.article_desc)).setText(desc);
    }
}
