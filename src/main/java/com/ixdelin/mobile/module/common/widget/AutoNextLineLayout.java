/*
 * Flexbox layout forced to wrap its children onto new lines.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 子 view 一行排满后自动换行的布局（标签等），由 FlexboxLayout 排列
 */
public class AutoNextLineLayout extends FlexboxLayout {

    public AutoNextLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has read the XML attributes, so it overrides any flexWrap value given
        // in the layout file.
        setFlexWrap(FlexWrap.WRAP);
    }
}
