package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 播放 video_url 的视频
 */
public class VideoPlayerActivity extends AppCompatActivity {
}
