/*
 * Dialog whose settings all live in a Builder; the private constructor makes build the only way to
 * create one. Nothing is applied until onCreate, which Dialog runs on first show. It applies the
 * layout, then the window width, then outside-touch cancelling, then the bind callback.
 */
package com.ixdelin.mobile.module.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 由 Builder 配置的对话框：布局、是否占满宽度、点外部关闭，显示时回调 OnBindViewListener 绑定视图
 */
public class CustomDialog extends Dialog {

    private final Builder builder;

    private CustomDialog(Builder builder) {
        super(builder.activity, builder.themeResId);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated only here, so getView finds nothing before the dialog is first
        // shown.
        setContentView(builder.layoutResId);
        if (builder.fullWidth) {
            // Width fills the window's container while height follows the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
        if (builder.bindViewListener != null) {
            // Runs last, so the listener can look up views from the layout and wire them.
            builder.bindViewListener.onBind(this);
        }
    }

    public <T extends View> T getView(int id) {
        // T is inferred from the caller's target type, so a wrong type fails with
        // ClassCastException at the call site.
        return (T) findViewById(id);
    }

    public interface OnBindViewListener {
        void onBind(CustomDialog dialog);
    }

    public static class Builder {
        private final Activity activity;
        private final int themeResId;
        private int layoutResId;
        private boolean fullWidth;
        private boolean cancelOnTouchOutside;
        private OnBindViewListener bindViewListener;

        public Builder(Activity activity, int themeResId) {
            this.activity = activity;
            this.themeResId = themeResId;
        }

        public Builder setLayout(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder fullWidth() {
            fullWidth = true;
            return this;
        }

        public Builder cancelOnTouchOutside() {
            cancelOnTouchOutside = true;
            return this;
        }

        public Builder setOnBindViewListener(OnBindViewListener bindViewListener) {
            this.bindViewListener = bindViewListener;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
