/*
 * Binds each Voucher to a row showing its value, name, usage threshold and range. voucherType 0
 * shows a money amount after the currency unit, while any other type shows the discount string.
 * isManJian shows the amount needed to use the voucher; otherwise a no-threshold text appears. The
 * range label comes from one flag for the whole adapter, so an adapter lists either reserve or
 * mall vouchers, never a mix.
 */
package com.ixdelin.mobile.module.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.models.Voucher;

import java.util.List;

/**
 * 首页弹窗中的优惠券：面值或折扣、名称、使用门槛和适用范围（预约或商城）
 */
public class PopupVoucherAdapter extends RecyclerView.Adapter<PopupVoucherAdapter.VoucherViewHolder> {

    private List<? extends Voucher> vouchers;
    /**
     * True labels every row as a reserve voucher, false as a mall voucher.
     */
    private boolean reserveVouchers;

    public PopupVoucherAdapter(List<? extends Voucher> vouchers, boolean reserveVouchers) {
        this.vouchers = vouchers;
        this.reserveVouchers = reserveVouchers;
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoucherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mcommon_item_popup_voucher, parent, false));
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, int position) {
        Voucher voucher = vouchers.get(position);
        if (voucher.getVoucherType() == 0) {
            // The value from centsToYuan has its trailing zeros dropped and is printed without an
            // exponent, so 10.50 shows as 10.5, and 10.00 shows as 10 rather than 1E+1.
            holder.valueText.setText(holder.itemView.getContext().getString(R.string.money_unit) + PriceText.centsToYuan(voucher.getFaceValue()).stripTrailingZeros().toPlainString());
        } else {
            holder.valueText.setText(holder.itemView.getContext().getString(R.string.text_voucher_discount, voucher.getDiscountStr()));
        }
        holder.nameText.setText(voucher.getName());
        if (voucher.isManJian()) {
            // The threshold amount gets the same trimming, so a 100.00 threshold reads as 100.
            holder.conditionText.setText(holder.itemView.getContext().getString(R.string.text_voucher_reach_money, PriceText.centsToYuan(voucher.getManJianMoney()).stripTrailingZeros().toPlainString()));
        } else {
            holder.conditionText.setText(R.string.text_voucher_no_threshold);
        }
        holder.rangeText.setText(reserveVouchers ? R.string.text_voucher_range_reserve : R.string.text_voucher_range_mall);
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding does no view searches.
     */
    static class VoucherViewHolder extends RecyclerView.ViewHolder {
        TextView valueText;
        TextView nameText;
        TextView conditionText;
        TextView rangeText;

        VoucherViewHolder(View itemView) {
            super(itemView);
            valueText = (TextView) itemView.findViewById(R.id.voucher_value);
            nameText = (TextView) itemView.findViewById(R.id.voucher_name);
            conditionText = (TextView) itemView.findViewById(R.id.voucher_condition);
            rangeText = (TextView) itemView.findViewById(R.id.voucher_range);
        }
    }
}
