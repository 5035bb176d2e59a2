/*
 * Dialog that uses the CustomizeDialog style by default or a theme passed in.
 */
package com.ixdelin.mobile.module.common.widget;

import android.app.Dialog;
import android.content.Context;

import com.ixdelin.mobile.module.common.R;

/**
 * 无标题、透明背景的对话框，内容由 setContentView 给出
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // The one-argument form delegates so both constructors share a single super call.
        this(context, R.style.CustomizeDialog);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
