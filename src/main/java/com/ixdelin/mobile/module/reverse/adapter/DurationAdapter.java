/*
 * Backs a list of reservable time slots. setData supplies the slot list, a reference time and a
 * day offset, and getView turns each DurationReserveState into a time range plus a status line,
 * colouring and enabling the row by availability. The rules differ by mode. Mode 3 checks the
 * slot's enable flag and remaining limit, while other modes compare the slot's person value with
 * the requested personCount and its full flag. Both paths grey out slots whose start has passed
 * when dayOffset is 0, and every slot when dayOffset is negative. The highlighted row lives in
 * selectedPosition, which callers set and read and which setData clears.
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
import com.ixdelin.mobile.module.reverse.model.DurationReserveState;

import java.util.ArrayList;
import java.util.Date;

public class DurationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DurationReserveState> states;
    /**
     * Index of the highlighted row, or -1 when none; it is not checked against the list size.
     */
    private int selectedPosition;
    private int personCount;
    /**
     * Chooses between the two person-limit messages in getView: 0 picks one string, any other
     * value picks the other.
     */
    private int limitFlag;
    /**
     * Reference time from setData. Only its hour, minute and second are used, as seconds since
     * midnight compared with each slot's start offset.
     */
    private Date date;
    /**
     * A negative value disables every non-selected slot. A value of 0 also disables slots whose
     * start is earlier than the time in date. A positive value applies neither rule.
     */
    private int dayOffset;
    /**
     * When 0, a slot with a positive price shows that price instead of the plain available text.
     */
    private int priceFlag;
    /**
     * Value 3 selects the limit-based availability rules in getView; any other value selects the
     * person-count rules.
     */
    private int mode;

    public DurationAdapter(Context context, int personCount, int limitFlag, int mode) {
        this.context = context;
        this.personCount = personCount;
        this.limitFlag = limitFlag;
        this.mode = mode;
    }

    public void setPriceFlag(int priceFlag) {
        this.priceFlag = priceFlag;
    }

    public void setData(long time, ArrayList<DurationReserveState> states, int dayOffset) {
        // Clears the selection so a highlight from the previous list never carries onto the new
        // one.
        selectedPosition = -1;
        this.dayOffset = dayOffset;
        date = new Date(time);
        this.states = states;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return states == null ? 0 : states.size();
    }

    @Override
    public Object getItem(int position) {
        return states == null ? null : states.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mreserve_item_duration_choose, parent, false);
            holder = new ViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.reserve_duration_item_time);
            holder.stateText = (TextView) convertView.findViewById(R.id.reserve_duration_item_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DurationReserveState state = states.get(position);
        // Offsets are seconds from the start of the day, so startOffset 34200 gives hour 9 and
        // minute 30, shown as 09:30.
        long startHour = state.getStartOffset() / 3600;
        long startMinute = state.getStartOffset() % 3600 / 60;
        // End offsets at or past 86400 fall on the next day. For example, 90000 sets isNextDay,
        // wraps to 3600, and prints the next-day label followed by 01:00.
        boolean isNextDay = state.getEndOffset() >= 24 * 3600;
        long endOffset = state.getEndOffset() % 86400;
        long endHour = endOffset / 3600;
        long endMinute = endOffset % 3600 / 60;
        String timeRange = String.valueOf(startHour < 10 ? "0" + startHour : startHour)
                .concat(":")
                .concat(String.valueOf(startMinute < 10 ? "0" + startMinute : startMinute))
                .concat("-")
                .concat(isNextDay ? context.getString(R.string.activity_reserve_next_day) : "")
                .concat(String.valueOf(endHour < 10 ? "0" + endHour : endHour))
                .concat(":")
                .concat(String.valueOf(endMinute < 10 ? "0" + endMinute : endMinute));
        holder.timeText.setText(timeRange);

        // The selected row shows the reserving text in white on the highlight colour and is
        // disabled, so it cannot be picked again.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.stateText.setText(context.getString(R.string.activity_date_choose_reserving));
            holder.stateText.setTextColor(context.getResources().getColor(R.color.white));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.white));
            convertView.setEnabled(false);
        } else {
            if (mode == 3) {
                // A null limit means no cap. Otherwise the slot is used up once currentLimit
                // reaches limit: limit 5 with currentLimit 5 gives 0 and disables the row.
                boolean disableForLimitCount = state.getLimit() != null && state.getLimit() - state.getCurrentLimit() <= 0;
                // Reference time as seconds since midnight. At 10:00 (36000) on dayOffset 0, a
                // slot starting at 34200 is shown as unavailable.
                if (dayOffset < 0 || (dayOffset == 0 && (date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds()) > state.getStartOffset())
                        || !state.isEnable() || disableForLimitCount) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.reserve_unable_bg));
                    holder.stateText.setText(context.getString(R.string.activity_date_choose_reserve_unable));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.reserve_unable));
                    holder.timeText.setTextColor(context.getResources().getColor(R.color.reserve_unable));
                    convertView.setEnabled(false);
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    if (state.getPrice() > 0 && priceFlag == 0) {
                        holder.stateText.setText(String.format(context.getString(R.string.activity_reserve_money) , PriceText.centsToYuan(state.getPrice())));
                    } else {
                        holder.stateText.setText(context.getString(R.string.activity_date_choose_reserve_able));
                    }
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                    holder.timeText.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                    convertView.setEnabled(true);
                }
            } else {
                // The slot's person value must be at least the requested personCount. Otherwise
                // the row is disabled and the message reports the slot's own person value.
                if (state.getPerson() >= personCount) {
                    if (state.isFull() || dayOffset < 0 || (dayOffset == 0 && (date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds()) > state.getStartOffset())) {
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.reserve_unable_bg));
                        holder.stateText.setText(context.getString(R.string.activity_date_choose_reserve_unable));
                        holder.stateText.setTextColor(context.getResources().getColor(R.color.reserve_unable));
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.reserve_unable));
                        convertView.setEnabled(false);
                    } else {
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                        if (state.getPrice() > 0 && priceFlag == 0) {
                            holder.stateText.setText(String.format(context.getString(R.string.activity_reserve_money) , PriceText.centsToYuan(state.getPrice())));
                        } else {
                            holder.stateText.setText(context.getString(R.string.activity_date_choose_reserve_able));
                        }
                        holder.stateText.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                        convertView.setEnabled(true);
                    }
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.reserve_unable_bg));
                    if (limitFlag == 0) {
                        holder.stateText.setText(String.format(context.getString(R.string.activity_date_choose_person_limit), state.getPerson()));
                    } else {
                        holder.stateText.setText(String.format(context.getString(R.string.activity_date_choose_no_limit), state.getPerson()));
                    }
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.reserve_unable));
                    holder.timeText.setTextColor(context.getResources().getColor(R.color.reserve_unable));
                    convertView.setEnabled(false);
                }
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView timeText;
        TextView stateText;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index and does not refresh the list, so the caller must notify the adapter
     * for the highlight to appear.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
