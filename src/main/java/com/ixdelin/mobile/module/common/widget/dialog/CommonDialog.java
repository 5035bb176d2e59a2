/*
 * Dialog created only through its Builder, which records a layout resource and sets it as the
 * content view when build is called.
 */
package com.ixdelin.mobile.module.common.widget.dialog;

import android.content.Context;

import com.ixdelin.mobile.module.common.widget.CustomDialog;

/**
 * 以给定布局建的无标题对话框（如等待框）
 */
public class CommonDialog extends CustomDialog {

    private CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context);
            // The content view is set at build time, so views can be looked up before the dialog
            // is shown.
            dialog.setContentView(layoutRes);
            return dialog;
        }
    }
}
