/*
 * Dialog for an Activity that uses the ShareContentDialog theme; callers supply the panel through
 * setContentView.
 */
package com.ixdelin.mobile.module.common.widget;

import android.app.Activity;
import android.app.Dialog;

import com.ixdelin.mobile.module.common.R;

/**
 * 铺满屏幕的分享面板对话框，内容由 setContentView 给出
 */
public class ShareContentDialog extends Dialog {

    public ShareContentDialog(Activity activity) {
        super(activity, R.style.ShareContentDialog);
    }
}
