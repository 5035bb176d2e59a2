/*
 * Courier company code and tracking number for one package of a split order.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 拆单发货的一个包裹的物流
 */
public class OrderSplit {
    private String expressCompanyCode;
    private String expressNum;

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }
}
