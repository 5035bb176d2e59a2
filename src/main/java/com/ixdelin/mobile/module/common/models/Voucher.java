/*
 * Holds one voucher's fields for display and claiming. Every field has a getter, but only
 * received, get and effectiveTimes can be changed afterwards. It implements Serializable together
 * with VoucherEffectiveTime, so a voucher with its validity periods can be passed whole through
 * Java serialization, provided the list given to setEffectiveTimes is itself serializable. For a
 * full-reduction voucher, manJianMoney is the threshold; faceValue holds the amount deducted,
 * while discountStr keeps the discount as text.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券：voucherType 0 为抵扣金额（分），否则为折扣；满减券有使用门槛。
 * useType 1 为全部项目可用；voucherEffectiveDateType 1 为领取后 effectiveDays 天内有效，否则在 effectiveTimes 内有效；
 * mallId 为空的是平台券，giveSource 2 为平台发放；get 为已领取
 */
public class Voucher implements Serializable {
    private String name;
    private int voucherType;
    private long faceValue;
    private String discountStr;
    private boolean manJian;
    private long manJianMoney;
    /**
     * Separate from get, and each has its own setter, so updating one leaves the other as it was.
     */
    private boolean received;
    private String objectId;
    private String mallId;
    private int useType;
    private int giveSource;
    private int voucherEffectiveDateType;
    private int effectiveDays;
    /**
     * Used when voucherEffectiveDateType is not 1. It may hold several periods, and a null list
     * means none were provided.
     */
    private List<VoucherEffectiveTime> effectiveTimes;
    private boolean get;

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

    public void setReceived(boolean received) {
        this.received = received;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getMallId() {
        return mallId;
    }

    public int getUseType() {
        return useType;
    }

    public int getGiveSource() {
        return giveSource;
    }

    public int getVoucherEffectiveDateType() {
        return voucherEffectiveDateType;
    }

    public int getEffectiveDays() {
        return effectiveDays;
    }

    public List<VoucherEffectiveTime> getEffectiveTimes() {
        return effectiveTimes;
    }

    /**
     * Replaces the stored list reference itself, so later changes to the caller's list show
     * through here.
     */
    public void setEffectiveTimes(List<VoucherEffectiveTime> effectiveTimes) {
        this.effectiveTimes = effectiveTimes;
    }

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }
}
