/*
 * An order as read from the server: store, items, delivery type, whether it is a points-shop
 * order, and its logistics.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单：店铺、商品、配送方式和物流（orderSplitType 为 1 时按包裹拆单发货）
 */
public class Order {
    private String mallId;
    private String mallTitle;
    private List<Item> items;
    private int express;
    private boolean integralShopFlag;
    private String expressCompanyCode;
    /**
     * Single tracking number, used when the order is not split.
     */
    private String expressNum;
    private int orderSplitType;
    /**
     * One entry per package when orderSplitType is 1.
     */
    private ArrayList<OrderSplit> memberOrderSplitLogisticsList;

    public String getMallId() {
        return mallId;
    }

    public String getMallTitle() {
        return mallTitle;
    }

    public List<Item> getItems() {
        return items;
    }

    public int getExpress() {
        return express;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public int getOrderSplitType() {
        return orderSplitType;
    }

    public ArrayList<OrderSplit> getMemberOrderSplitLogisticsList() {
        return memberOrderSplitLogisticsList;
    }
}
