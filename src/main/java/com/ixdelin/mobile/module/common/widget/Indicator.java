/*
 * Draws a row of dots, one per page, sized in dp and using a changeable background drawable.
 * setCount rebuilds every dot with the current drawable, so setBgDrawableId has to come before
 * setCount to affect them. setCurrentIndex then marks one dot selected, which the drawable can
 * show through its selected state.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.PriceText;

/**
 * 轮播页码指示：每页一个圆点，当前页的圆点为选中状态
 */
public class Indicator extends LinearLayout {

    private int bgDrawableId = R.drawable.ic_indicator_dot_primary_color;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setBgDrawableId(int bgDrawableId) {
        this.bgDrawableId = bgDrawableId;
    }

    public void setCount(int count) {
        removeAllViews();
        // A 6dp square; with half of it as left and right margin, neighbouring dots sit 6dp apart.
        int size = PriceText.dpToPx(getContext(), 6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(bgDrawableId);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
    }

    public void setCurrentIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // The index wraps by modulo: with 3 dots, index 4 selects dot 1. A negative index such
            // as -1 gives -1 and selects none. With no dots the loop does not run, so there is no
            // division by zero.
            getChildAt(i).setSelected(i == index % getChildCount());
        }
    }
}
