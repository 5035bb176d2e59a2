package com.ixdelin.mobile.module.business.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 品牌的商品列表
 */
public class BrandProductListActivity extends AppCompatActivity {

    /**
     * 刷新界面上的购物车内容：此界面尚无
     */
    public void refreshCart() {
    }
}
