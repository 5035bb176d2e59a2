/*
 * Shows a year-month-day picker dialog and hands the chosen date to the listener set on this
 * helper. The picker is built once, on the first showPicker call, and then reused. The layout's
 * done button calls returnData, which fires the builder's time-select callback, which forwards the
 * date to dateListener. The cancel button only dismisses. Selectable dates run from 1 January 1930
 * up to the moment the picker was first built.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ixdelin.mobile.module.common.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper {

    private Context context;
    private OnDateSelectListener dateListener;
    /**
     * Null until the first showPicker call. Later calls reuse it, so the default date and the
     * upper bound of the range stay fixed to when it was built.
     */
    private TimePickerView timePicker;

    public interface OnDateSelectListener {
        void onSelect(Date dateTime);//选择事件回调
    }

    public DatePickerHelper(Context context) {
        this.context = context;
    }

    public void showPicker() {
        if (timePicker == null) {
            // Holds the current time, which becomes the default selection.
            Calendar endCalendar = Calendar.getInstance();

            Calendar startCalendar = Calendar.getInstance();
            // Only the date fields change, so the time of day from getInstance stays in the lower
            // bound.
            startCalendar.set(1930, Calendar.JANUARY, 1);

            // Also the current time, so today is both the default and the latest selectable date.
            Calendar maxCalendar = Calendar.getInstance();

            timePicker = new TimePickerBuilder(context, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // dateListener is read when the callback fires, so a listener set after the
                    // picker is built is still used, and a null listener drops the selection.
                    if (dateListener != null) {
                        dateListener.onSelect(date);
                    }

                }
            })
                    .setDate(endCalendar)//默认是系统时间
                    .setRangDate(startCalendar, maxCalendar)
                    .setLayoutRes(R.layout.mcommon_dialog_date, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView tvSubmit = (TextView) v.findViewById(R.id.done);
                            TextView cancel = (TextView) v.findViewById(R.id.cancel);
                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // returnData must run before dismiss so the current wheel
                                    // values reach onTimeSelect and then dateListener.
                                    timePicker.returnData();
                                    timePicker.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    timePicker.dismiss();
                                }
                            });
                        }
                    })
                    .setType(new boolean[]{true, true, true, false, false, false})//年月日
                    .isCyclic(false)
                    .setLabel(context.getString(R.string.year), context.getString(R.string.month), context.getString(R.string.text_day), "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(context.getResources().getColor(R.color.r_color_divider_module))
                    .build();
        }
        timePicker.show();
    }

    /**
     * May be called before or after showPicker; the picker always calls whichever listener is set
     * at selection time.
     */
    public void setDateListener(OnDateSelectListener dateListener) {
        this.dateListener = dateListener;
    }
}
