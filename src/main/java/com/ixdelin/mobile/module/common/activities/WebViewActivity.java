package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 网页：intent_key_url 的页面，标题 intent_key_title
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("intent_key_title"));
        webView.loadUrl(getIntent().getStringExtra("intent_key_url"));
    }
}
