package com.ixdelin.mobile.appmaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixdelin.mobile.appmaker.fragments.MoreFragment;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.helper.BadgeCounter;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.models.Module;
import com.yczz.yc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 主界面：设置中打开的模块，有 fragment 的前四个成为 tab（fragment 以模块名为 tag，无名的模块以其 tag），其余在“更多”中；extra page_position 选中 tab
 */
public class MainActivity extends AppCompatActivity {

    private final ArrayList<Fragment> pages = new ArrayList<>();
    private LinearLayout tabBar;
    private View moreBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);

        ArrayList<Module> modules = new ArrayList<>(UrlRouter.loadModules(this));
        Collections.sort(modules, new Comparator<Module>() {
            @Override
            public int compare(Module m1, Module m2) {
                return m1.getOrder() - m2.getOrder();
            }
        });
        ArrayList<Module> more = new ArrayList<>();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Module module : modules) {
            if (module.getOrder() >= 1000) {
                continue;
            }
            Fragment fragment = pages.size() < 4 ? module.createFragment() : null;
            if (fragment == null) {
                more.add(module);
            } else {
                addPage(transaction, fragment, TextUtils.isEmpty(module.getName()) ? module.getTag() : module.getName(), module.getDrawableResID(), module.getTitle());
            }
        }
        MoreFragment moreFragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putSerializable("key", more);
        moreFragment.setArguments(args);
        moreBadge = addPage(transaction, moreFragment, "more", R.mipmap.btn_more_normal, getString(R.string.activity_main_tab_more));
        CommonLibApp.getInstance().setMoreBadgeView(moreBadge);
        transaction.commitNow();
        selectPage(getIntent().getIntExtra("page_position", 0));
    }

    private View addPage(FragmentTransaction transaction, Fragment fragment, String tag, int icon, String title) {
        final int position = pages.size();
        Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
        pages.add(restored != null ? restored : fragment);
        if (restored == null)
            transaction.add(R.id.main_content, fragment, tag);
        View tab = LayoutInflater.from(this).inflate(R.layout.item_main_tab, tabBar, false);
        ((ImageView) tab.findViewById(R.id.iv_tab_icon)).setImageResource(icon);
        ((TextView) tab.findViewById(R.id.tv_tab_title)).setText(title);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(position);
            }
        });
        tabBar.addView(tab);
        return tab.findViewById(R.id.iv_tab_badge);
    }

    private void selectPage(int position) {
        if (position < 0 || position >= pages.size()) {
            position = 0;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            if (i == position) {
                transaction.show(pages.get(i));
            } else {
                transaction.hide(pages.get(i));
            }
            tabBar.getChildAt(i).setSelected(i == position);
        }
        transaction.commitNow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectPage(intent.getIntExtra("page_position", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        BadgeCounter.fetchUnreadCount(new BadgeCounter.BadgeCallback() {
            @Override
            public void onUnread() {
                moreBadge.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoUnread() {
                moreBadge.setVisibility(View.GONE);
            }
        });
    }
}
