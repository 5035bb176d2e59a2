package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 图片浏览：extra pics 中的图片，从 position 开始
 */
public class ImageSlideViewerActivity extends AppCompatActivity {
}
