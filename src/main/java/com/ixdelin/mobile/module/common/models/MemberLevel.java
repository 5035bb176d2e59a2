/*
 * Level plus its voucher list; the list starts empty, so getVouchers is non-null unless it is
 * replaced from outside.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员等级及其权益优惠券
 */
public class MemberLevel extends Level {
    private List<MemberVoucher> vouchers = new ArrayList<>();

    public List<MemberVoucher> getVouchers() {
        return vouchers;
    }
}
