package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 地图上显示位置：intent_key_name、intent_key_address、intent_key_longitude、intent_key_latitude
 */
public class StoreMapActivity extends AppCompatActivity {
}
