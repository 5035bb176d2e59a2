/*
 * Serializable presale data with getters only. All four values are primitives, so an absent field
 * reads as 0 rather than null.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 商品的预售：类型、起止时间和预售价
 */
public class PreSell implements Serializable {
    private int presellType;
    private long presellStartAt;
    private long presellEndAt;
    private long presellPrice;

    public int getPresellType() {
        return presellType;
    }

    public long getPresellStartAt() {
        return presellStartAt;
    }

    public long getPresellEndAt() {
        return presellEndAt;
    }

    public long getPresellPrice() {
        return presellPrice;
    }
}
