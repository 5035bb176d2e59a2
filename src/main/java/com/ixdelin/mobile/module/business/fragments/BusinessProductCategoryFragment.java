package com.ixdelin.mobile.module.business.fragments;

import androidx.fragment.app.Fragment;

/**
 * 商城的商品分类页
 */
public class BusinessProductCategoryFragment extends Fragment {

    /**
     * 刷新界面上的购物车内容：此界面尚无
     */
    public void refreshCart() {
    }
}
