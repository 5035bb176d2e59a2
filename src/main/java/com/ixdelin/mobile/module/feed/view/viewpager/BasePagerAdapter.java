package com.ixdelin.mobile.module.feed.view.viewpager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 动态模块翻页适配器的基类
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
