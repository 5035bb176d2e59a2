package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.RequestOptions;
import com.ixdelin.mobile.module.common.R;

/**
 * 图片浏览：extra pics 中的图片
 */
public class ImageSlideViewerActivity2 extends AppCompatActivity {

    /**
     * 图片的加载选项：占位图、出错图，居中裁剪
     */
    public static RequestOptions imageOptions = new RequestOptions().placeholder(R.mipmap.def_item_details).error(R.mipmap.def_item_details).centerCrop();
}
