/*
 * Declares three callbacks with no return values; each implementer decides what to do with them.
 */
package com.ixdelin.mobile.module.common.listener;

import android.content.Intent;

/**
 * 页面事件监听：由 BaseActivity 转交新 Intent、页面结果和销毁
 */
public interface ActivityEventListener {

    void onNewIntent(Intent intent);

    void dispose();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
