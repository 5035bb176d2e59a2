/*
 * Holds a dialog builder for DialogManager; each createDialog call builds a new dialog from it.
 */
package com.ixdelin.mobile.module.common.widget.dialog;

/**
 * 等待 DialogManager 显示的一个对话框
 */
public class DialogTask {

    private final CustomDialog.Builder builder;

    public DialogTask(CustomDialog.Builder builder) {
        this.builder = builder;
    }

    CustomDialog createDialog() {
        return builder.build();
    }
}
