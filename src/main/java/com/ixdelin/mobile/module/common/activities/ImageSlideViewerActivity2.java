package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 图片浏览：extra pics 中的图片
 */
public class ImageSlideViewerActivity2 extends AppCompatActivity {
}
