// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which no registry here serves.
// The slide animations of a bottom panel are the app's own (anim/dialog_from_bottom_anim_in/out).
package com.bigkoo.pickerview.utils;

import android.view.Gravity;

import com.ixdelin.mobile.module.common.R;

public class PickerViewAnimateUtil {

    /** The animation of a panel shown at the given gravity sliding in (or out); -1 for other gravities. */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        if (gravity == Gravity.BOTTOM) {
            return isInAnimation ? R.anim.dialog_from_bottom_anim_in : R.anim.dialog_from_bottom_anim_out;
        }
        return -1;
    }
}
