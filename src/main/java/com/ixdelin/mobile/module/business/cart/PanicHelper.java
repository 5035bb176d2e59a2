/*
 * Builds the status text shown for a flash-sale period and fills in the empty-cart hint.
 * buildPanicPeriodText compares the current time with the period's start and end. It also compares
 * the start with the last millisecond of today, taken from getDayEndMillis, to choose one of four
 * status lines under the title. setEmptyCartText works on its own: it puts a tab label into a
 * string template.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.PanicPeriod;

import java.util.Calendar;
import java.util.Date;

public class PanicHelper {

    /**
     * Picks the status by time. Before the start, a start after today's end gives the tomorrow
     * text, for example a start of 09:00 tomorrow against today's end of 23:59:59.999; a start
     * later today gives the will-start text. From the start up to, but not including, the end
     * gives the happening text. At or after the end gives the over text.
     */
    public static SpannableString buildPanicPeriodText(Context context, PanicPeriod panicPeriod) {
        SpannableString spannable;
        long now = System.currentTimeMillis();
        long dateEnd = getDayEndMillis();
        //判断各自的状态
        if (now < panicPeriod.getStart()) {
            //将要开始
            if (panicPeriod.getStart() > dateEnd) {
                //明天
                spannable = new SpannableString(panicPeriod.getTitle() + "\n"
                        + context.getResources().getString(R.string.panic_period_tomorrow_begin));
            } else {
                spannable = new SpannableString(panicPeriod.getTitle() + "\n"
                        + context.getResources().getString(R.string.pro_product_adapter_will_start));
            }
        } else if (now < panicPeriod.getEnd()) {
            //已经开始
            spannable = new SpannableString(panicPeriod.getTitle() + "\n"
                    + context.getResources().getString(R.string.panic_period_happening));
        } else {
            //结束
            spannable = new SpannableString(panicPeriod.getTitle() + "\n"
                    + context.getResources().getString(R.string.panic_period_over));
        }
        // Scales characters 0 through 4 to 1.4 times the normal size, counted from the start of
        // the combined text whatever the title's length.
        spannable.setSpan(new RelativeSizeSpan(1.4f), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Returns 23:59:59.999 of the current day in the default time zone, so any start later than
     * this value falls on another day.
     */
    public static long getDayEndMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public static void setEmptyCartText(TextView textView) {

        // A null view is ignored.
        if (textView == null) return;

        Context context = textView.getContext();

        String hintTemplate = context.getResources()
                .getString(R.string.activity_cart_empty_tip);

        // Uses the navigation label for the cart, or the tab label when the navigation string is
        // empty.
        String hintText = context.getResources().
                getString(R.string.activity_main_nav_bcart);
        // 如果未设置,则显示tab中的文字
        if (TextUtils.isEmpty(hintText)) {
            hintText = context.getResources().
                    getString(R.string.activity_main_tab_bcart);
        }
        // Puts the chosen label into the template's format specifier.
        hintText = String.format(hintTemplate, hintText);
        textView.setText(hintText);
    }
}
