/*
 * Keeps a list of ActivityEventListener objects and passes three activity events to each one in
 * registration order: new intents, activity results and destruction, where each listener's dispose
 * is called. For intents and results, the superclass handler runs first. On destroy, the listeners
 * are disposed before the superclass runs.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.listener.ActivityEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：把 onNewIntent、onActivityResult 和页面销毁交给登记的监听（分享、网页桥、选文件）
 */
public class BaseActivity extends AppCompatActivity {

    private final List<ActivityEventListener> activityEventListeners = new ArrayList<>();

    /**
     * There is no duplicate check and no removal: a listener added twice receives each event
     * twice, and every listener stays registered until the activity is destroyed.
     */
    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Each listener is disposed before super.onDestroy, while the activity is still alive.
        for (ActivityEventListener listener : activityEventListeners) {
            listener.dispose();
        }
        super.onDestroy();
    }
}
