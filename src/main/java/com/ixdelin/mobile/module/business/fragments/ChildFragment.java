package com.ixdelin.mobile.module.business.fragments;

import androidx.fragment.app.Fragment;

/**
 * 商品分类页中的一个子分类
 */
public class ChildFragment extends Fragment {

    /**
     * 刷新界面上的购物车内容：此界面尚无
     */
    public void refreshCart() {
    }
}
