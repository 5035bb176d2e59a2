package com.ixdelin.mobile.appmaker.adapters;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.adapters.PopupVoucherAdapter;
import com.ixdelin.mobile.module.common.models.MemberVoucher;

import java.util.List;

/**
 * 会员等级权益中的优惠券：面值或折扣、名称、使用门槛，适用于商城（isBBC 为多商户商城，单商户亦同）
 */
public class LevelVoucherAdapter extends PopupVoucherAdapter {

    public LevelVoucherAdapter(AppCompatActivity activity, List<MemberVoucher> vouchers, boolean isBBC) {
        super(vouchers, false);
    }
}
