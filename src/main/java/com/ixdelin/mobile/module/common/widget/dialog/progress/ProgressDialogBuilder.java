/*
 * Builds a CommonDialog from the stored context and layout resource. Each create call returns a
 * new dialog, and a layout that was never set stays 0.
 */
package com.ixdelin.mobile.module.common.widget.dialog.progress;

import android.app.Dialog;
import android.content.Context;

import com.ixdelin.mobile.module.common.widget.dialog.CommonDialog;

/**
 * 等待框：以给定布局建一个无标题对话框
 */
public class ProgressDialogBuilder {

    private final Context context;
    private int layoutRes;

    public ProgressDialogBuilder(Context context) {
        this.context = context;
    }

    public ProgressDialogBuilder setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public Dialog create() {
        return new CommonDialog.Builder(context).setLayout(layoutRes).build();
    }
}
