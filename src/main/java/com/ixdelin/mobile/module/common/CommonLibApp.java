package com.ixdelin.mobile.module.common;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixdelin.mobile.module.common.analytics.AnalyticsHelper;
import com.ixdelin.mobile.module.common.helper.AdvertisementLoader;
import com.ixdelin.mobile.module.common.helper.CheckInManager;
import com.ixdelin.mobile.module.common.helper.ImMessageTimestamps;
import com.ixdelin.mobile.module.common.helper.PrefsStore;
import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;
import com.maxleap.im.MLParrot;

/**
 * Holds app-wide state. onCreate stores the instance so the static getters can reach it.
 */
public class CommonLibApp extends Application {

    /**
     * Assigned in onCreate. Before that, getInstance returns null and getAppContext throws.
     */
    private static CommonLibApp instance;

    public static int shopCategoryLevel;
    public static int shopCategoryMode;

    public int imUnreadCount;

    private View moreBadgeView;

    private HPVisualConfigBBC hpVisualConfigBBC;

    public static CommonLibApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has run.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the helpers below run, so anything they call through getInstance or
        // getAppContext already finds the app.
        instance = this;
        AnalyticsHelper.init(this);
        AdvertisementLoader.loadAdvertisement(this);
        // Only resume and pause are forwarded to AnalyticsHelper, for every activity. The other
        // lifecycle events are ignored.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                AnalyticsHelper.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AnalyticsHelper.onPause(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 主界面“更多”tab 上的未读标记
     */
    public View getMoreBadgeView() {
        return moreBadgeView;
    }

    public void setMoreBadgeView(View moreBadgeView) {
        this.moreBadgeView = moreBadgeView;
    }

    /**
     * 首页的可视化配置（卡片样式、背景、各区块），商城首页从后台取得后设置；未设置时各处用默认样式
     */
    public HPVisualConfigBBC getHPVisualConfigBBC() {
        return hpVisualConfigBBC;
    }

    public void setHPVisualConfigBBC(HPVisualConfigBBC hpVisualConfigBBC) {
        this.hpVisualConfigBBC = hpVisualConfigBBC;
    }

    /**
     * 按区域经营时所在区域的 id（设置 settings 中的 zone_code_id）；没有时为 null
     */
    public String getZoneCodeId() {
        // Read from preferences on every call, so a newly stored zone shows without a restart.
        return PrefsStore.get(this, "settings", "zone_code_id", null);
    }

    /**
     * Resets the in-memory count and the stored IM timestamp flag. The support timestamp is left
     * to markSupportRead.
     */
    public void markImRead() {
        imUnreadCount = 0;
        ImMessageTimestamps.setRecentTimestamp(this, false);
    }

    public void markSupportRead() {
        ImMessageTimestamps.setSupportRecentTimestamp(this, false);
    }

    public void onLoginSuccess() {
        CheckInManager.autoCheckIn(this);
    }

    public void clearImData() {
        // Removes every entry in the im_message_ts_file preferences. apply writes to disk
        // asynchronously.
        getSharedPreferences("im_message_ts_file", MODE_PRIVATE).edit().clear().apply();
    }

    public void stopImService() {
        MLParrot.getInstance().destroy();
    }

    /**
     * cancelAll removes all notifications posted by this app, not only IM ones.
     */
    public void clearImNotifications() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }
}
