/*
 * Serializable model of one reservation order, so a whole order can be put into an Intent extra,
 * as the order list does for the detail screen. Fields are filled from the backend and read
 * through getters. Money fields such as payMoney and retainageAmount are in fen. The only derived
 * value is the display form of the booking date.
 */
package com.ixdelin.mobile.module.reverse.model;

import android.content.Context;

import com.ixdelin.mobile.module.reverse.R;

import java.io.Serializable;

/**
 * 预约订单：预约的项目、时间（durationDate 为日期，跨天的为"起,止"；durationTime 为时段）、支付金额（分）与状态
 * （1 待支付、2 已支付、4/5 已预约、6/7 已取消、9 等待派工、10 已派工、17 等待确认、18/19 尾款）
 */
public class ReserveOrder implements Serializable {
    /**
     * Exposed as getId and used as the path id when the order status is changed.
     */
    private String objectId;
    private String billNum;
    private long reserveId;
    private String reservePic;
    private String reserveName;
    private String reserveSubTitle;
    private String durationDate;
    private String durationTime;
    private long expireDate;
    private String mallId;
    private long payMoney;
    private String aliasForDeposit;
    private int status;
    private int immutablePayType;
    private boolean immutablePayStatus;
    private boolean supportRetainage;
    private long retainagePayTime;
    private long retainageAmount;
    private int reserveType;

    public String getId() {
        return objectId;
    }

    public String getBillNum() {
        return billNum;
    }

    public long getReserveId() {
        return reserveId;
    }

    public String getReservePic() {
        return reservePic;
    }

    public String getReserveName() {
        return reserveName;
    }

    public String getReserveSubTitle() {
        return reserveSubTitle;
    }

    public String getDurationDate() {
        return durationDate;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public String getMallId() {
        return mallId;
    }

    public long getPayMoney() {
        return payMoney;
    }

    public String getAliasForDeposit() {
        return aliasForDeposit;
    }

    public int getStatus() {
        return status;
    }

    public int getImmutablePayType() {
        return immutablePayType;
    }

    public boolean isImmutablePayStatus() {
        return immutablePayStatus;
    }

    public boolean isSupportRetainage() {
        return supportRetainage;
    }

    public long getRetainagePayTime() {
        return retainagePayTime;
    }

    public long getRetainageAmount() {
        return retainageAmount;
    }

    public int getReserveType() {
        return reserveType;
    }

    /**
     * 预约日期，跨天的显示为"起 至 止"
     */
    public String getFormattedDurationDate(Context context) {
        // A single date has no comma and is returned unchanged; "A,B" splits into two parts that
        // fill the two placeholders of text_a_range_b, and any parts after the second are ignored.
        String[] range = durationDate.split(",");
        return range.length < 2 ? durationDate : String.format(context.getString(R.string.text_a_range_b), range[0], range[1]);
    }
}
