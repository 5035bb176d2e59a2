package com.ixdelin.mobile.module.business.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 店铺首页（extra id 为店铺 id）。
 */
public class ShopActivity extends AppCompatActivity {
}
