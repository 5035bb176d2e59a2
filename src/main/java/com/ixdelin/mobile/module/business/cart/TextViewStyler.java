/*
 * Sets a TextView's background, then tints its left compound drawable and its hint text with the
 * same color resource.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class TextViewStyler {

    public static void applyTextStyle(TextView editText, int textColor, int backgroudResId){
        editText.setBackgroundResource(backgroudResId);

        Context context = editText.getContext();
        // Index 0 is the left drawable; the view must already have one.
        Drawable drawable = editText.getCompoundDrawables()[0];

        // Mutating first keeps the color filter from spreading to other views that share this
        // drawable's state.
        drawable.mutate();
        drawable.setColorFilter(editText.getResources().getColor(textColor), PorterDuff.Mode.SRC_ATOP);

        editText.setHintTextColor(context.getResources().getColor(textColor));

        editText.setCompoundDrawables(drawable, null, null, null);

    }

}
