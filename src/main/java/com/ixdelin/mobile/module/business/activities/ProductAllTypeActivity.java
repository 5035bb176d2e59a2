package com.ixdelin.mobile.module.business.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 全部商品分类：extra title
 */
public class ProductAllTypeActivity extends AppCompatActivity {
}
