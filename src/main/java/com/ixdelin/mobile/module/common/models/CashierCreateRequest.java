/*
 * Request body with setters only: all six fields can be set, but nothing in this class reads them
 * back.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 创建收银台订单的请求
 */
public class CashierCreateRequest {
    private String mallId;
    private String memberId;
    private long payPrice;
    private long totalPrice;
    private String title;
    /**
     * The caller supplies billNum; the class does not generate one.
     */
    private String billNum;

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setPayPrice(long payPrice) {
        this.payPrice = payPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }
}
