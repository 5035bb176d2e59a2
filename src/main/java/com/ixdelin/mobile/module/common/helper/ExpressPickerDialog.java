/*
 * Shows a bottom sheet with a number picker over the courier display names from ExpressTypes, and
 * reports a confirmed choice to the listener as a code and name pair. The picker only records the
 * scrolled position; the OK button turns it into the selection and calls the listener when it
 * differs from the previous one. The sheet is built on the first show and reused after that, so
 * the picker keeps its position between showings.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.widget.MyNumberPicker;

public class ExpressPickerDialog {
    private ExpressSelectListener listener;
    private BottomSheetDialog dialog;
    private Context context;
    private String[] displayNames;
    /**
     * selectedIndex stays -1 until OK is first pressed. pendingIndex follows the picker and starts
     * at 0, matching the picker's initial value.
     */
    private int selectedIndex = -1, pendingIndex = 0;

    public ExpressPickerDialog(Context context) {
        this.context = context;
        displayNames = ExpressTypes.getExpressNameArray();
    }

    public void show() {
        if (dialog == null) {
            dialog = new BottomSheetDialog(context);
            dialog.setContentView(R.layout.mcommon_view_choose_express);
            View ok = dialog.findViewById(R.id.tv_ok);
            dialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the first OK without scrolling, 0 differs from -1, so the first name is
                    // reported. Pressing OK again on the same entry reports nothing.
                    if (pendingIndex != selectedIndex) {
                        selectedIndex = pendingIndex;
                        if (listener != null) {
                            listener.onExpressSelected(ExpressTypes.getExpressCode(displayNames[selectedIndex])
                                    , displayNames[selectedIndex]);
                        }
                    }
                    dialog.dismiss();
                }
            });

            MyNumberPicker picker = (MyNumberPicker) dialog.findViewById(R.id.numberpicker);
            picker.setDisplayedValues(displayNames);
            picker.setMinValue(0);
            // The range is 0 to length - 1, so each picker value indexes displayNames directly.
            picker.setMaxValue(displayNames.length -1);
            picker.setValue(selectedIndex >= 0 ? selectedIndex : 0);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    pendingIndex = newVal;
                }
            });
        }
        dialog.show();
    }

    public void setSelectListener(ExpressSelectListener listener) {
        this.listener = listener;
    }

    public interface ExpressSelectListener {
        public void onExpressSelected(String code, String value);
    }
}
