package com.ixdelin.mobile.module.business.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 推荐店铺列表（extra title、is_reserve）。
 */
public class RecommendShopListActivity extends AppCompatActivity {
}
