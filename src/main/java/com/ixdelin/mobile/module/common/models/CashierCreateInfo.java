/*
 * Read-only view of a created cashier order. payPrice is a whole number stored as a long.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 收银台订单
 */
public class CashierCreateInfo {
    private String objectId;
    private String billNum;
    private long payPrice;
    private String cashierName;
    private String mallId;
    private String mallName;

    /**
     * Exposes objectId under the name getId.
     */
    public String getId() {
        return objectId;
    }

    public String getBillNum() {
        return billNum;
    }

    public long getPayPrice() {
        return payPrice;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getMallId() {
        return mallId;
    }

    public String getMallName() {
        return mallName;
    }
}
