/*
 * Pages a fixed list of prebuilt grids, one per page. The page object handed to the pager is the
 * grid view itself, which is why isViewFromObject compares by identity.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 每页一个 GridView 的翻页 adapter（快捷菜单）
 */
public class GridPagerAdapter extends PagerAdapter {

    private List<GridView> pages;

    public GridPagerAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same grid is added again each time it is shown; destroyItem removes it first, since
        // a view can have only one parent.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
