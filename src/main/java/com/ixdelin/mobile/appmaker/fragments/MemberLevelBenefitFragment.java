package com.ixdelin.mobile.appmaker.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.appmaker.adapters.LevelVoucherAdapter;
import com.ixdelin.mobile.module.common.adapters.FragmentTitlePagerAdapter;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.fragment.BaseFragment;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MemberLevel;
import com.ixdelin.mobile.module.common.models.MemberVoucher;
import com.ixdelin.mobile.module.common.models.ScrollToBottomEvent;
import com.ixdelin.mobile.module.common.widget.RecyclerLoadMoreListener;
import com.ixdelin.mobile.module.common.widget.WrapHeightViewPager;
import com.yczz.yc.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class MemberLevelBenefitFragment extends BaseFragment implements View.OnClickListener {

    public AppCompatActivity activity;
    private View rootView = null;
    private String memberId;
    private int currentLevelId;
    private boolean isBBC;

    private LinearLayoutCompat shipCardLayout;
    private ImageView cardImage;
    private TabLayout tabLayout;
    public WrapHeightViewPager viewPager;
    private FragmentTitlePagerAdapter pagerAdapter;
    private List<MemberLevel> levels = new ArrayList<>();
    private List<MemberVoucher> vouchers = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    private LinearLayoutCompat voucherLayout;
    private RecyclerView voucherRecycler;
    private LevelVoucherAdapter voucherAdapter;
    private volatile boolean voucherInitialized;

    private int currentPage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (AppCompatActivity) context;

        memberId = AccountManager.getInstance().getUserId(activity);
        Object level = AccountManager.getInstance().getNestedAccountField(activity, "level", "id");
        if (level != null) {
            currentLevelId = (int) level;
        } else {
            currentLevelId = -1;
        }
        if (getArguments() != null) {
            isBBC = getArguments().getBoolean("isBBC");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.maccount_fragment_member_level_benefits2, container, false);
        }

        bindViews(rootView);
        initListeners(rootView);
        initShipCard(rootView);
        initVoucherList(rootView);
        initProductTabs(rootView);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    private void bindViews(View rootView) {
    }

    private void initListeners(View rootView) {
        // 页面滚到底部时，当前分页的商品加载下一页
        ((NestedScrollView) rootView).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!v.canScrollVertically(1)) {
                    EventBus.getDefault().post(new ScrollToBottomEvent(currentPage));
                }
            }
        });
    }

    private void initShipCard(View rootView) {
        shipCardLayout = rootView.findViewById(R.id.layout_member_level_benefit_ship_card);
        cardImage = rootView.findViewById(R.id.iv_level_benefit_card);
    }

    private void initVoucherList(View rootView) {
        voucherLayout = rootView.findViewById(R.id.layout_level_benefit_voucher);
        if (!voucherInitialized) {
            voucherRecycler = rootView.findViewById(R.id.rv_level_benefit_voucher);
            voucherRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            voucherRecycler.addOnScrollListener(new RecyclerLoadMoreListener() {
                @Override
                public void onLoadMore() {

                }
            });
            voucherAdapter = new LevelVoucherAdapter(activity, vouchers, isBBC);
            voucherRecycler.setAdapter(voucherAdapter);
            ApiClient.getInstance().getMemberLevel(currentLevelId, new ApiCallbacks.ApiCallback<MemberLevel>() {
                @Override
                public void onSuccess(MemberLevel level) {
                    vouchers.addAll(level.getVouchers());
                    voucherAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(Throwable error) {
                    voucherLayout.setVisibility(View.GONE);
                }
            });

            voucherInitialized = true;
        }
    }


    private void initProductTabs(View rootView) {

        tabTitles.add("特价商品");
        tabTitles.add("专属商品");
        tabLayout = rootView.findViewById(R.id.tab_level_benefit_product);
        viewPager = rootView.findViewById(R.id.vp_level_benefit_product);
        fragments.clear();
        fragments.add(LevelBenefitProductFragment.newInstance(0));
        fragments.add(LevelBenefitProductFragment.newInstance(1));
        for (Fragment fragment : fragments) {
            ((LevelBenefitProductFragment) fragment).setLevelId(currentLevelId);
        }
        pagerAdapter = new FragmentTitlePagerAdapter(getChildFragmentManager(),
                fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    updateTabStyle(tab, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    updateTabStyle(tab, false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                ((LevelBenefitProductFragment) fragments.get(currentPage)).autoRefresh();
                viewPager.requestLayout();
                ToastUtils.logInfo("mProductViewpager-->onPageSelected-->" + currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((LevelBenefitProductFragment) fragments.get(0)).autoRefresh();
    }

    private View createTabView(int position) {

        View tabView = LayoutInflater.from(activity).inflate(R.layout.mcommon_tab_text_item, null);
        TextView textView = tabView.findViewById(R.id.tv_tab_item);
        textView.setText(tabTitles.get(position));
        if (position == 0) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(Color.parseColor("#333333"));
        }

        return tabView;
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (isSelected) {
            View tabView = tab.getCustomView();
            TextView title = tabView.findViewById(R.id.tv_tab_item);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextColor(Color.parseColor("#333333"));
            title.setText(tab.getText());
        } else {
            View tabView = tab.getCustomView();
            TextView title = tabView.findViewById(R.id.tv_tab_item);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setTextColor(Color.parseColor("#666666"));
            title.setText(tab.getText());
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
    }

    @Override
    public void onDestroy() {
        activity = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

}
