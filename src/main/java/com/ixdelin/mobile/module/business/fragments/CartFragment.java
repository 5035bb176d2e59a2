/*
 * Hosts the cart's two pages, express and same-city delivery, in a ViewPager with tabs, and wires
 * both pages and itself into the activity's CartSynchronizer. The synchronizer pushes product
 * lists into the pages and reports item counts back through onCountsChanged, which stores them and
 * redraws the tab titles. Resuming or being unhidden asks the synchronizer to refresh from the
 * server, and onDestroy clears the synchronizer instance for the activity.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.cart.CartSynchronizer;

/**
 * 购物车模块：快递配送和同城配送两页，页标题带商品数；打开时从后台刷新价格、库存和促销
 */
public class CartFragment extends Fragment implements CartSynchronizer.CartCountListener {

    /**
     * Default pages for a first creation; onCreateView replaces them with any pages the child
     * FragmentManager restored, so the synchronizer updates the pages actually on screen.
     */
    private NormalCartFragment normalFragment = new NormalCartFragment();
    private DeliveryCartFragment deliveryFragment = new DeliveryCartFragment();
    /**
     * Item counts per pager position: index 0 express, index 1 same-city; read by getPageTitle.
     */
    private final int[] counts = new int[2];
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mbusiness_fragment_cart, container, false);
        // 重建时页面由 FragmentManager 恢复，要刷新的是这些页面
        for (Fragment page : getChildFragmentManager().getFragments()) {
            // An exact class check is needed because DeliveryCartFragment extends
            // NormalCartFragment, so instanceof would match the delivery page here as well.
            if (page.getClass() == NormalCartFragment.class) {
                normalFragment = (NormalCartFragment) page;
            } else if (page instanceof DeliveryCartFragment) {
                deliveryFragment = (DeliveryCartFragment) page;
            }
        }
        pager = (ViewPager) view.findViewById(R.id.cart_pager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? normalFragment : deliveryFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // For example, counts {3, 0} formats the express title with 3 into the first tab.
                return getString(R.string.cart_pager_title_count, getString(position == 0
                        ? R.string.bbc_frag_cart_pager_title_normal : R.string.bbc_frag_cart_pager_title_deliver), counts[position]);
            }
        });
        ((TabLayout) view.findViewById(R.id.cart_tabs)).setupWithViewPager(pager);
        CartSynchronizer synchronizer = CartSynchronizer.getInstance(getActivity());
        synchronizer.setNormalFragment(normalFragment);
        synchronizer.setDeliveryFragment(deliveryFragment);
        synchronizer.setCountListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CartSynchronizer.getInstance(getActivity()).refreshProducts(getActivity());
    }

    /**
     * 作为主界面的 tab 切换回来时也刷新
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            CartSynchronizer.getInstance(getActivity()).refreshProducts(getActivity());
        }
    }

    @Override
    public void onCountsChanged(int normalCount, int deliveryCount) {
        counts[0] = normalCount;
        counts[1] = deliveryCount;
        // setupWithViewPager made TabLayout observe this adapter, so notifying makes it re-read
        // getPageTitle with the new counts.
        pager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        CartSynchronizer.clearInstance(getActivity());
        super.onDestroy();
    }
}
