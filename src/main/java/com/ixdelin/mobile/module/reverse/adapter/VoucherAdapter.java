/*
 * Shows vouchers in a RecyclerView and lets the user claim an unclaimed one. Each card gives the
 * amount or discount, an optional threshold line, validity text, scope and an issuer label.
 * onCreateViewHolder stores the parent's context, which onBindViewHolder, formatValidTime and the
 * claim click handler all rely on. Claiming needs a logged-in user and then calls
 * ReserveApi.receiveVoucher. On success the Voucher in the list is marked as claimed, day-based
 * vouchers get the effective times from the response, and the whole list is rebound so the card
 * shows its new state.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.StringFormatUtils;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.models.VoucherEffectiveTime;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import okhttp3.ResponseBody;

/**
 * Description: 优惠券适配器
 */
public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder> {

    /**
     * Held by reference: claim results change these objects in place, and counting and binding
     * read the list directly.
     */
    private List<Voucher> vouchers;
    /**
     * Set in onCreateViewHolder; binding, time formatting and click handling read it afterwards.
     */
    private Context context;

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        return new VoucherViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mreserve_item_detail_get_voucher, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder voucherViewHolder, int position) {
        final Voucher voucher = vouchers.get(position);
        // Type 0 shows the face value divided by 100, with any ".00" removed from the formatted
        // text so whole amounts show without decimals. Other types show the discount string
        // instead.
        if (voucher.getVoucherType() == 0) {
            String value = String.format(context.getString(R.string.pro_activity_order_voucher_value), (voucher.getFaceValue() / 100f)).replace(".00", "");
            voucherViewHolder.valueText.setText(value);
            PriceText.replaceMoneyUnit(voucherViewHolder.valueText);
        } else {
            String discount = StringFormatUtils.formatString(context, R.string.text_voucher_discount, voucher.getDiscountStr());
            voucherViewHolder.valueText.setText(discount);
        }
        Drawable background = voucherViewHolder.leftLayout.getBackground();
        // mutate gives this row its own drawable state, so the colour filters set below do not
        // tint other cards that share the same background resource.
        background.mutate();
        //满减券
        if (voucher.isManJian()) {
            voucherViewHolder.statusText.setVisibility(View.VISIBLE);
            // The threshold amount gets the same divide-by-100 and ".00" removal as the face
            // value.
            String statusString = String.format(context.getString(R.string.activity_reserve_voucher_item_reach_money), (voucher.getManJianMoney() / 100f)).replace(".00", "");
            voucherViewHolder.statusText.setText(statusString);
        } else {
            voucherViewHolder.statusText.setVisibility(View.GONE);
        }
        //是否已领
        if (voucher.isGet()) {
            //已领
            voucherViewHolder.button.setText(R.string.activity_reserve_voucher_item_fetched);
            voucherViewHolder.button.setEnabled(false);
            voucherViewHolder.labelText.setBackgroundResource(R.drawable.bg_voucher_gray);
            // Claimed vouchers are greyed out, have the button disabled and list their concrete
            // validity ranges.
            background.setColorFilter(context.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
            String time = formatValidTime(voucher);
            voucherViewHolder.expireText.setText(time);
        } else {
            //可领
            voucherViewHolder.button.setText(R.string.activity_reserve_voucher_item_click_fetch);
            voucherViewHolder.button.setEnabled(true);
            voucherViewHolder.labelText.setBackgroundResource(R.drawable.bg_voucher_red);
            // Unclaimed cards are tinted yellow when use type is 1 and red otherwise.
            if (voucher.getUseType() == 1) {
                background.setColorFilter(context.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
            } else {
                background.setColorFilter(context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
            }
            // Validity type 1 counts days from claiming, so before a claim only the day count is
            // shown. The first occurrence of that number in the text is coloured red; for 7 days,
            // the first "7" is coloured.
            if (voucher.getVoucherEffectiveDateType() == 1) {
                String string = String.format(context.getString(R.string.text_voucher_get_by_day_range), voucher.getEffectiveDays());
                int start = string.indexOf(String.valueOf(voucher.getEffectiveDays()));
                SpannableString spannableString = new SpannableString(string);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.ixdelin.mobile.module.common.R.color.voucher_color_red)), start, start + String.valueOf(voucher.getEffectiveDays()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                voucherViewHolder.expireText.setText(spannableString);
            } else {
                String time = formatValidTime(voucher);
                voucherViewHolder.expireText.setText(time);
            }
        }
        // Applies the mutated, colour-filtered drawable back to the left layout.
        voucherViewHolder.leftLayout.setBackgroundDrawable(background);
        voucherViewHolder.titleText.setText(voucher.getName());
        if (voucher.getUseType() == 1) {
            voucherViewHolder.descText.setText(R.string.activity_reserve_voucher_item_use_range_all);
        } else {
            voucherViewHolder.descText.setText(R.string.activity_reserve_voucher_item_use_range_some);
        }
        // The issuer label appears only when a mall id is present: give source 2 selects the
        // platform label, and any other value selects the store label.
        if (!TextUtils.isEmpty(voucher.getMallId())) {
            voucherViewHolder.labelText.setVisibility(View.VISIBLE);
            if (voucher.getGiveSource() == 2) {
                voucherViewHolder.labelText.setText(R.string.voucher_label_plat);
            } else {
                voucherViewHolder.labelText.setText(R.string.voucher_label_store);
            }
        } else {
            voucherViewHolder.labelText.setVisibility(View.GONE);

        }
    }

    private String formatValidTime(Voucher voucher) {
        // Each range is appended as "begin - end," and the final character is then cut off,
        // removing the trailing comma. With null or no effective times, only one of the two
        // leading spaces remains.
        String time = "  ";
        // Each bound is a millisecond timestamp rendered as two-digit year, month and day.
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
        if (voucher.getEffectiveTimes() != null) {
            for (VoucherEffectiveTime t : voucher.getEffectiveTimes()) {
                time += format.format(new Date(t.getBegin())) + " - " + format.format(new Date(t.getEnd())) + ",";
            }
        }
        time = time.substring(0, time.length() - 1);
        return String.format(context.getString(R.string.pro_activity_order_voucher_valid_time), time);
    }

    public VoucherAdapter(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    public class VoucherViewHolder extends RecyclerView.ViewHolder {
        private AutofitTextView valueText;
        private AutofitTextView statusText;
        private TextView descText;
        private TextView titleText;
        private TextView expireText;
        private TextView button;
        private TextView labelText;
        private RelativeLayout leftLayout;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
            valueText = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
            valueText.setSizeToFit();
            statusText = (AutofitTextView) itemView.findViewById(R.id.voucher_status);
            statusText.setSizeToFit();
            titleText = (TextView) itemView.findViewById(R.id.voucher_title);
            descText = (TextView) itemView.findViewById(R.id.voucher_desc);
            expireText = (TextView) itemView.findViewById(R.id.voucher_expire);
            button = (TextView) itemView.findViewById(R.id.voucher_btn);
            labelText = (TextView) itemView.findViewById(R.id.voucher_label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing user id, or a session that needs login, opens the login screen and
                    // sends no request.
                    if (AccountManager.getInstance().getUserId(context) == null || AccountManager.getInstance().needsLogin(context)) {
                        LoginNavigator.startLogin(context);
                        return;
                    }
                    // getLayoutPosition picks the voucher this holder shows at click time, since
                    // holders are reused across positions.
                    final Voucher voucher = vouchers.get(getLayoutPosition());
                    ReserveApi.getInstance().receiveVoucher(voucher.getObjectId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            onResponse(responseBody);
                        }

                        public void onResponse(ResponseBody responseBody) {
                            // For day-based validity, the response body is parsed as a Voucher and
                            // only its effective times are copied, so formatValidTime can show
                            // real ranges once the card renders as claimed. Parse failures are
                            // printed and the claim still completes.
                            if (voucher.getVoucherEffectiveDateType() == 1) {
                                try {
                                    String string = responseBody.string();
                                    Gson gson = new Gson();
                                    Voucher mallVoucher = gson.fromJson(string, Voucher.class);
                                    //更新领取时间
                                    voucher.setEffectiveTimes(mallVoucher.getEffectiveTimes());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // These direct view changes are followed by notifyDataSetChanged,
                            // which rebinds every card from the updated get and received flags.
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText(R.string.activity_reserve_voucher_item_fetched);
                            button.setText(R.string.activity_reserve_voucher_item_fetched);
                            button.setEnabled(false);
                            voucher.setGet(true);
                            voucher.setReceived(true);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            // A failed claim is only logged; the voucher stays unclaimed and the
                            // button stays enabled for another attempt.
                            ToastUtils.logDebug("receiveVoucher throwable : " + throwable.getMessage());
                        }
                    });

                }
            });
        }
    }
}
