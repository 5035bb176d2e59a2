/*
 * Holds one promotion's values with getters only. preferential is a String, so the amount off or
 * the discount has to be parsed by the caller.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 促销：类型（1 满减，2 折扣，4 赠品）、门槛金额（分）和优惠（减的分数或折数）
 */
public class Promotion {
    private int type;
    private String specialOfferObjectId;
    /**
     * Threshold amount as a long, in fen per the class note.
     */
    private long conditionsAmount;
    private String preferential;

    public int getType() {
        return type;
    }

    public String getSpecialOfferObjectId() {
        return specialOfferObjectId;
    }

    public long getConditionsAmount() {
        return conditionsAmount;
    }

    public String getPreferential() {
        return preferential;
    }
}
