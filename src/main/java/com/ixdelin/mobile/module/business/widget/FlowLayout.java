/*
 * Adds no behaviour to AutoNextLineLayout and offers only the constructor that layout inflation
 * calls with XML attributes.
 */
package com.ixdelin.mobile.module.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ixdelin.mobile.module.common.widget.AutoNextLineLayout;

/**
 * 流式布局：子 view 从左到右排列，一行放不下时换行（同 AutoNextLineLayout）
 */
public class FlowLayout extends AutoNextLineLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
