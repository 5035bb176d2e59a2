package com.ixdelin.mobile.module.common.models;

public class Item {
    private long price;
    private int integralShopAmount;

    public long getPrice() {
        return price;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }
}
