package com.ixdelin.mobile.module.feed.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 图片帖详情（extra intent_key_post_id）
 */
public class DetailPicScrollActivity extends AppCompatActivity {
}
