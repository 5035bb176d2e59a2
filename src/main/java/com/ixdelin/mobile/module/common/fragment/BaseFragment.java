/*
 * Fragment base whose onRetry hook does nothing unless a subclass overrides it.
 */
package com.ixdelin.mobile.module.common.fragment;

import androidx.fragment.app.Fragment;

/**
 * 模块页面的基类：onRetry 为加载失败后重试，由子类实现
 */
public class BaseFragment extends Fragment {

    public void onRetry() {
    }
}
