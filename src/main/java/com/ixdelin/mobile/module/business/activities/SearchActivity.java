package com.ixdelin.mobile.module.business.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 商品搜索
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * 刷新界面上的购物车内容：此界面尚无
     */
    public void refreshCart() {
    }
}
