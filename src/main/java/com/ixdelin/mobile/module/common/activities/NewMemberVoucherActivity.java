package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 新人礼包：领取 member_voucher（HomeVoucherResponse）中的优惠券
 */
public class NewMemberVoucherActivity extends AppCompatActivity {
}
