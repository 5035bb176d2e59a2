/*
 * Serves fixed lists of fragments and page titles to a ViewPager, matched by index.
 */
package com.ixdelin.mobile.module.common.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页：每页一个 Fragment，标题给 TabLayout
 */
public class FragmentTitlePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public FragmentTitlePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // this position yet, so the listed instance is used the first time, and the one already
        // held is reused after that.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows fragments only, so titles must have at least as many entries.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
