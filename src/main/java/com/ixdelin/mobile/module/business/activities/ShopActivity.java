package com.ixdelin.mobile.module.business.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 店铺：extra id 的店铺
 */
public class ShopActivity extends AppCompatActivity {
}
