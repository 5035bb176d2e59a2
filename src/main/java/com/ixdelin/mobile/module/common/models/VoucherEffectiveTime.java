/*
 * Holds one validity period as begin and end millisecond values, with getters only and no check
 * that begin precedes end.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 优惠券的一段有效期（毫秒时间）
 */
public class VoucherEffectiveTime implements Serializable {
    private long begin;
    private long end;

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }
}
