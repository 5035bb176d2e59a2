package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 扫码：intent_key_need_result 时把结果交回
 */
public class ScannerActivity extends AppCompatActivity {
}
