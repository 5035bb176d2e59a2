package com.ixdelin.mobile.module.business.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 二级分类的商品
 */
public class SecondCategoryActivity extends AppCompatActivity {

    /**
     * 刷新界面上的购物车内容：此界面尚无
     */
    public void refreshCart() {
    }
}
