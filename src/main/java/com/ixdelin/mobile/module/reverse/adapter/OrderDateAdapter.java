/*
 * Lists the dates of an order with a price per row. Each entry comes from a string array in which
 * "$" separates a date from an integer price passed to PriceText.centsToYuan. Entries without "$"
 * are shown as disabled dates with a zero price. In mode 2 each row shows a range from its own
 * date to the next entry's date, so there is one row fewer than entries; other modes show one date
 * per entry. A quantity other than 1 appends a multiplier to every price.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.reverse.R;

public class OrderDateAdapter extends BaseAdapter {

    private String[] dates;
    private Context context;
    private int mode;
    private int quantity;

    public OrderDateAdapter(Context context, String[] dates, int mode, int quantity) {
        this.dates = dates;
        this.context = context;
        this.mode = mode;
        this.quantity = quantity;
    }

    @Override
    public int getCount() {
        // A null or empty array gives 0 rows. Mode 2 drops the last entry because it only ends the
        // previous range, so 4 entries give 3 rows.
        return dates == null || dates.length == 0 ? 0 : mode == 2 ? dates.length - 1 : dates.length;
    }

    @Override
    public Object getItem(int position) {
        return dates[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mreserve_item_order_date_detail, parent, false);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.priceText = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String date = dates[position];
        // Quantity 1 adds nothing; quantity 3 appends " × 3" after the price.
        String quantityStr = quantity == 1 ? "" : " \u00d7 " + quantity;
        if (mode == 2) {
            if (date.contains("$")) {
                String text;
                try {
                    // The range uses the first 10 characters of this entry and of the next one. If
                    // formatting throws, the row falls back to this entry's first 10 characters
                    // alone.
                    text = String.format(context.getString(R.string.text_a_range_b), date.substring(0, 10), dates[position + 1].substring(0, 10));
                } catch (Exception e) {
                    text = date.substring(0, 10);
                }
                holder.dateText.setText(text);
                // Everything after the first "$" is parsed as an integer, so an entry ending in
                // "$1500" yields 1500 for the price text.
                int priceValue = Integer.valueOf(date.substring(date.indexOf("$") + 1));
                holder.priceText.setText(String.format(context.getString(R.string.activity_reserve_voucher_value),
                        PriceText.centsToYuan(priceValue)) + quantityStr);
                holder.dateText.setTextColor(context.getResources().getColor(R.color.r_color_major));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            } else {
                // An entry without "$" is shown in full with the disabled suffix, in the assist
                // colour, with a zero price.
                holder.dateText.setText(date.concat(context.getString(R.string.activity_reserve_order_date_disable)));
                holder.dateText.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceText.setText(String.format(context.getString(R.string.activity_reserve_voucher_value),
                        PriceText.centsToYuan(0L)) + quantityStr);
            }
        } else {
            if (date.contains("$")) {
                holder.dateText.setText(date.substring(0, 10));
                holder.dateText.setTextColor(context.getResources().getColor(R.color.r_color_major));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.r_color_major));
                int priceValue = Integer.valueOf(date.substring(date.indexOf("$") + 1));
                holder.priceText.setText(String.format(context.getString(R.string.activity_reserve_voucher_value),
                        PriceText.centsToYuan(priceValue)) + quantityStr);
            } else {
                holder.dateText.setText(date.concat(context.getString(R.string.activity_reserve_order_date_disable)));
                holder.dateText.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceText.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceText.setText(String.format(context.getString(R.string.activity_reserve_voucher_value),
                        PriceText.centsToYuan(0L)) + quantityStr);
            }
        }
        // Runs for every row after the price text is set, so each price branch gets the same
        // money-unit treatment.
        PriceText.replaceMoneyUnit(holder.priceText);
        return convertView;
    }

    static class ViewHolder {
        TextView dateText;
        TextView priceText;
    }
}
