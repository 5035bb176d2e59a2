package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 优惠券：voucherType 0 为抵扣金额（分），否则为折扣；满减券有使用门槛
 */
public class Voucher implements Serializable {
    private String name;
    private int voucherType;
    private long faceValue;
    private String discountStr;
    private boolean manJian;
    private long manJianMoney;
    private boolean received;

    public String getName() {
        return name;
    }

    public int getVoucherType() {
        return voucherType;
    }

    public long getFaceValue() {
        return faceValue;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public boolean isManJian() {
        return manJian;
    }

    public long getManJianMoney() {
        return manJianMoney;
    }

    public boolean isReceived() {
        return received;
    }
}
