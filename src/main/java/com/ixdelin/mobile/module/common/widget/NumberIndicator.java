/*
 * Text view showing "index/count". Each setter stores its value and redraws the text using the
 * other stored value, so either can be called first.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 图片页码指示："当前页/总页数"
 */
public class NumberIndicator extends AppCompatTextView {

    private int index;
    private int itemCount;

    public NumberIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index) {
        this.index = index;
        // The index is shown exactly as given, so a caller wanting "1/5" on the first page passes
        // 1. Before setItemCount the count shows as 0, so setIndex(2) displays "2/0".
        setText(index + "/" + itemCount);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        setText(index + "/" + itemCount);
    }
}
