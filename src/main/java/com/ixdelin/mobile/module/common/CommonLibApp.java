package com.ixdelin.mobile.module.common;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.ixdelin.mobile.module.common.helper.CheckInManager;
import com.maxleap.im.MLParrot;

public class CommonLibApp extends Application {

    private static CommonLibApp instance;

    public static int shopCategoryLevel;
    public static int shopCategoryMode;

    public int imUnreadCount;

    public static CommonLibApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void onLoginSuccess() {
        CheckInManager.autoCheckIn(this);
    }

    public void clearImData() {
        getSharedPreferences("im_message_ts_file", MODE_PRIVATE).edit().clear().apply();
    }

    public void stopImService() {
        MLParrot.getInstance().destroy();
    }

    public void clearImNotifications() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }
}
