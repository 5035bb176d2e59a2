package com.ixdelin.mobile.module.common.models;

/**
 * 会员等级权益中的优惠券
 */
public class MemberVoucher extends Voucher {
}
