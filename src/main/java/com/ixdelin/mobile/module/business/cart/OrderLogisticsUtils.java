/*
 * Decides whether an order carries tracking data and formats it as "(company name number)". Split
 * orders (split type 1 with a non-empty split list) are read from their splits; all other orders
 * are read from their own express code and number.
 */
package com.ixdelin.mobile.module.business.cart;

import android.text.TextUtils;

import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.business.models.OrderSplit;
import com.ixdelin.mobile.module.common.helper.ExpressTypes;

import java.util.ArrayList;

public class OrderLogisticsUtils {

    public static boolean hasLogistics(Order order) {
        ArrayList<OrderSplit> splitArrayList = order.getMemberOrderSplitLogisticsList();
        // True for a split order with any splits, even ones lacking a code, or for an order with
        // both code and number.
        return (order.getOrderSplitType() == 1 && splitArrayList != null && !splitArrayList.isEmpty()) || (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum()));
    }

    public static String buildLogisticsText(Order order) {
        String logistics = "";
        ArrayList<OrderSplit> mOrderSplitArrayList = order.getMemberOrderSplitLogisticsList();
        if (order.getOrderSplitType() == 1 && mOrderSplitArrayList != null && !mOrderSplitArrayList.isEmpty()) {
            // Takes the first split with both code and number: splits [none, X/123, Y/456] give
            // "(<name of X> 123)".
            for (OrderSplit orderSplit : mOrderSplitArrayList) {
                if (!TextUtils.isEmpty(orderSplit.getExpressCompanyCode()) && !TextUtils.isEmpty(orderSplit.getExpressNum())) {
                    logistics = "(" + ExpressTypes.getExpressName(orderSplit.getExpressCompanyCode()) + " " + orderSplit.getExpressNum() + ")";
                    break;
                }
            }
        } else {
            if (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())) {
                logistics = "(" + ExpressTypes.getExpressName(order.getExpressCompanyCode()) + " " + order.getExpressNum() + ")";
            }
        }
        // Empty string, not null, when nothing qualifies.
        return logistics;
    }
}
