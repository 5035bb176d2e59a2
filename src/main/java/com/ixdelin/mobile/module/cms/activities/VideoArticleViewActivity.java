package com.ixdelin.mobile.module.cms.activities;

import androidx.appcompat.app.AppCompatActivity;

/** 视频文章（extras id、title、desc、imageUrl） */
public class VideoArticleViewActivity extends AppCompatActivity {
}
