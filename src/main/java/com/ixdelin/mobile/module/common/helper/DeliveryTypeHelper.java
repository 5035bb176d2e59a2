/*
 * Maps an integer delivery-type code to a label string from the app's resources.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;

public class DeliveryTypeHelper {

    /**
     * Handles the negative codes -10, -1 and -2 as well as 0 through 7. For example, 5 returns the
     * activity_order_confirm_self_fetch string.
     */
    public static String getDeliveryTypeName(Context context, int type) {
        String result = "";
        switch (type) {
            case -10:
                result = context.getString(R.string.activity_order_confirm_free);
                break;
            case 0:
                result = context.getString(R.string.activity_order_confirm_express);
                break;
            case 1:
                result = context.getString(R.string.activity_order_confirm_ems);
                break;
            case 2:
                result = context.getString(R.string.activity_order_confirm_common);
                break;
            case 3:
                result = context.getString(R.string.bbc_frag_cart_pager_title_deliver);
                break;
            case 4:
                result = context.getString(R.string.activity_order_confirm_deliver_home);
                break;
            case 5:
                result = context.getString(R.string.activity_order_confirm_self_fetch);
                break;
            case 6:
                result = context.getString(R.string.bbc_activity_order_detail_deliver_third);
                break;
            case 7:
                result = context.getString(R.string.bbc_activity_order_detail_shop_get_type);
                break;
            case -1:
                result = context.getString(R.string.activity_detail_address_choose_not_support);
                break;
            case -2:
                result = context.getString(R.string.bbc_activity_order_detail_deliver_no_type);
                break;
            // Any other code, such as 8, leaves result as the empty string, so callers get "" and
            // never null.
            default:
                break;
        }
        return result;
    }

}
