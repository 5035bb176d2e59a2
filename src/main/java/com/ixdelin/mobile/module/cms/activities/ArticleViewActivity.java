package com.ixdelin.mobile.module.cms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.cms.R;

/**
 * 文章（extras id、title、desc、imageUrl）：标题、摘要，点“评论”打开文章的回复
 */
public class ArticleViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_article);
        ((TextView) findViewById(R.id.article_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.article_desc)).setText(getIntent().getStringExtra("desc"));
        findViewById(R.id.article_replies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ArticleViewActivity.this, ReplyActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
            }
        });
    }
}
