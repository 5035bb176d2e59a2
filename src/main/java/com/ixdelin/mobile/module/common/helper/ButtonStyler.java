/*
 * Static helpers that set button colors from resources, or share width by weight inside a
 * horizontal LinearLayout with equal side margins. The TextView variants also set the enabled
 * state along with the color.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

/**
 * 按钮的背景和在横排中的布局
 */
public class ButtonStyler {

    /**
     * 横排中按权重分宽，两侧留 marginDp 的间距
     */
    public static void applyWeightLayout(Context context, View view, int marginDp, int weight) {
        // The cast requires the view to sit in a LinearLayout and to already have layout params,
        // otherwise it throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // A width of zero lets the weight alone decide the share.
        params.width = 0;
        params.weight = weight;
        params.leftMargin = PriceText.dpToPx(context, marginDp);
        params.rightMargin = params.leftMargin;
        view.setLayoutParams(params);
    }

    /**
     * Uses the same color as setButtonBackground but leaves the enabled state unchanged.
     */
    public static void setConfirmBackground(View view) {
        view.setBackgroundColor(view.getResources().getColor(R.color.color_limit_buy));
    }

    public static void setRedBackground(Context context, View view) {
        view.setBackgroundColor(context.getResources().getColor(R.color.color_primary));
    }

    public static void setPanicBackground(TextView view) {
        view.setEnabled(true);
        view.setBackgroundColor(view.getResources().getColor(R.color.color_primary));
    }

    public static void setButtonBackground(TextView view) {
        view.setEnabled(true);
        view.setBackgroundColor(view.getResources().getColor(R.color.color_limit_buy));
    }

    /**
     * 不可点的灰色按钮
     */
    public static void setDisabledButtonBackground(TextView view) {
        view.setEnabled(false);
        view.setBackgroundColor(Color.LTGRAY);
    }
}
