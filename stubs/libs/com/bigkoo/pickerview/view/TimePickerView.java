// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which no registry here serves.
// A dialog holding the caller's layout and Android's own DatePicker; returnData() hands the picked
// date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final DatePicker datePicker;
    private final View layout;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        layout = LayoutInflater.from(builder.context).inflate(builder.layoutRes, root, false);
        root.addView(layout);
        datePicker = new DatePicker(builder.context);
        if (builder.startDate != null) datePicker.setMinDate(builder.startDate.getTimeInMillis());
        if (builder.endDate != null) datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        datePicker.updateDate(builder.date.get(Calendar.YEAR), builder.date.get(Calendar.MONTH), builder.date.get(Calendar.DAY_OF_MONTH));
        root.addView(datePicker);
        dialog = new Dialog(builder.context);
        dialog.setContentView(root);
        if (builder.customListener != null) builder.customListener.customLayout(layout);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        // The picked date comes back at midnight, with the hour, minute and second cleared, and
        // the listener gets the inflated layout as its view, where the library passes the view
        // that was clicked.
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        builder.listener.onTimeSelect(picked.getTime(), layout);
    }
}
