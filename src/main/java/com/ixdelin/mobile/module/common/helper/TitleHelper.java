/*
 * Picks a title for a toolbar or a text view in a fixed order. A non-empty "title" intent extra
 * wins; then a true hiddenTitleBool resource blanks the title; then the setTitle string is used
 * unless it is empty, in which case defaultString is used. Both methods follow this order and must
 * change together.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class TitleHelper {

    public static void setToolbarTitle(Activity activity, Toolbar toolbar, int hiddenTitleBool, int defaultString, int setTitle) {
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("title"))) {
            toolbar.setTitle(activity.getIntent().getStringExtra("title"));
        } else if (activity.getResources().getBoolean(hiddenTitleBool)) {
            toolbar.setTitle("");
        } else if (TextUtils.isEmpty(activity.getString(setTitle))) {
            toolbar.setTitle(defaultString);
        } else {
            toolbar.setTitle(setTitle);
        }
    }

    public static void setTextViewTitle(Activity activity, TextView textView,int hiddenTitleBool, int defaultString, int setTitle) {
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("title"))) {
            textView.setText(activity.getIntent().getStringExtra("title"));
        } else if (activity.getResources().getBoolean(hiddenTitleBool)) {
            textView.setText("");
        } else if (TextUtils.isEmpty(activity.getString(setTitle))) {
            textView.setText(defaultString);
        } else {
            textView.setText(setTitle);
        }

    }
}
