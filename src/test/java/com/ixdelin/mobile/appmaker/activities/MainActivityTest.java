package com.ixdelin.mobile.appmaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.activities.ModuleActivity;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImMessageTimestamps;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.models.Module;
import com.yczz.yc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        // Logs out before each test so every test starts without an account saved by another.
        AccountManager.getInstance().logout(app);
    }

    /**
     * Use launched() instead when the test needs the controller to recreate, pause or resume.
     */
    private static MainActivity launch() {
        return launched().get();
    }

    private static ActivityController<MainActivity> launched() {
        Application app = RuntimeEnvironment.getApplication();
        // The app is started from its launcher intent, and the check below fails if that intent no
        // longer targets MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Starts the app from its launcher, as a user does, and taps the tab with that title. */
    public static MainActivity openTab(String title) {
        return openedTab(title).get();
    }

    /** As openTab, for a test that then pauses or resumes the app. */
    public static ActivityController<MainActivity> openedTab(String title) {
        ActivityController<MainActivity> main = launched();
        LinearLayout tabs = (LinearLayout) main.get().findViewById(R.id.tab_bar);
        // indexOf returns -1 for an absent title, so the error names the title that was asked for.
        int tab = tabTitles(tabs).indexOf(title);
        if (tab < 0) {
            throw new AssertionError("no tab " + title);
        }
        tabs.getChildAt(tab).performClick();
        // Runs the work posted by the tab click before returning.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    private static List<String> tabTitles(LinearLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Every tab child must contain tv_tab_title.
            titles.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The More list's adapter items are Module objects.
            titles.add(((Module) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter, so it works even when the list has not been laid
        // out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void launcherOpensTheModulesTheSettingsTurnOnInOrder() {
        MainActivity activity = launch();
        // the modules with a screen in the app, in order (at most four), then More
        assertEquals(Arrays.asList("商城", "预约", "动态", "客服", "更多"), tabTitles((LinearLayout) activity.findViewById(R.id.tab_bar)));
        // After launch the More tab is selected, so the toolbar shows its title.
        assertEquals("更多", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(Arrays.asList("我的", "资讯", "表单", "购物车"), titles(list));
    }

    @Test
    public void recreatedWithItsSavedStateShowsEachPageOnce() {
        // custom.json's 资讯 module, which has no name, made the first tab
        Module news = null;
        for (Module module : UrlRouter.loadModules(app)) {
            if ("资讯".equals(module.getTitle())) {
                news = module;
            }
        }
        // setOrder changes the module that UrlRouter hands out, so finally restores the order for
        // later tests.
        int order = news.getOrder();
        news.setOrder(0);
        try {
            // recreate() rebuilds the activity from its saved state. Five pages, one per tab
            // including More, must exist with only one shown, so no page is added twice.
            MainActivity activity = launched().recreate().get();
            assertEquals(Arrays.asList("资讯", "商城", "预约", "动态", "更多"), tabTitles((LinearLayout) activity.findViewById(R.id.tab_bar)));
            int pages = 0;
            int shown = 0;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.main_content) {
                    pages++;
                    shown += fragment.isHidden() ? 0 : 1;
                }
            }
            assertEquals(5, pages);
            assertEquals(1, shown);
        } finally {
            news.setOrder(order);
        }
    }

    @Test
    public void tappingAModuleOpensItAndTheAccountEntryAsksForLogin() {
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Row 3 is 购物车, which opens ModuleActivity with module mcart.
        list.performItemClick(row(list, 3), 3, 3);
        Intent module = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("mcart", ((Module) module.getSerializableExtra("module")).getModule());

        // The permissions are granted before the account entry is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Row 0 is 我的. When logged out, it routes to login through the goto action.
        list.performItemClick(row(list, 0), 0, 0);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin.action.goto", login.getAction());
        assertEquals("yczz://module.account.login", login.getDataString());
    }

    @Test
    public void unreadSupportMessageShowsTheBadges() {
        // Set before launch so the badges read it as the app starts.
        ImMessageTimestamps.setSupportRecentTimestamp(app, true);
        MainActivity activity = launch();
        View badge = CommonLibApp.getInstance().getMoreBadgeView();
        assertNotNull(badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_unread_dot).getVisibility()); // the member entry
        // Only the member entry shows the dot.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_unread_dot).getVisibility());
    }
}
