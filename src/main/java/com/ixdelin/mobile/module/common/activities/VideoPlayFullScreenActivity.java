package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 全屏播放 intent_key_video_path 的视频，从 intent_key_video_current 处开始
 */
public class VideoPlayFullScreenActivity extends AppCompatActivity {
}
