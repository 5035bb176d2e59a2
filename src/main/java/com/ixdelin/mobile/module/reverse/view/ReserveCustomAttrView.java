/*
 * Builds the input row for one custom reservation field, then validates and collects its value.
 * getView must be called first, because it stores the field and the value view that
 * onActivityResult, isValid and putValue all use. For image fields the text view is made
 * non-focusable and a click starts the image selector. The host activity must pass its results to
 * onActivityResult, which writes the first selected path into the view.
 */
package com.ixdelin.mobile.module.reverse.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCustomAttr;

/**
 * 预约的一个自定义字段：名称（必填的带 *）与填写框；图片字段点选后以 MultiImageSelector 选一张，
 * 结果（文件路径）以请求码 action + 字段序号回到界面，下单时由 ReserveDetailActivity 上传
 */
public class ReserveCustomAttrView {

    public String errorMessage;

    private Context context;
    private int requestCode;
    private ReserveCustomAttr attr;
    private TextView valueView;

    public ReserveCustomAttrView(Context context, int index, int action, boolean hasRefund) {
        this.context = context;
        // Offsets the caller's base code by the field index, so with action 100 the fields at
        // index 0 and 2 listen for codes 100 and 102.
        this.requestCode = action + index;
    }

    public View getView(ReserveCustomAttr attr) {
        this.attr = attr;
        View view = LayoutInflater.from(context).inflate(R.layout.mreserve_item_custom_attr, null);
        ((TextView) view.findViewById(R.id.tv_name)).setText(attr.isRequired() ? "*" + attr.getName() : attr.getName());
        valueView = (TextView) view.findViewById(R.id.et_value);
        if (attr.getType() == 2) {
            valueView.setFocusable(false);
            valueView.setHint(R.string.reserve_attr_pick_image);
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts context to Activity, so the view must be built with an Activity
                    // context for the picker to open.
                    MultiImageSelector.create(context).start((Activity) context, requestCode);
                }
            });
        }
        return view;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            valueView.setText(data.getStringArrayListExtra("select_result").get(0));
        }
    }

    public boolean isValid() {
        // Formatted on every call, so it only means something after isValid returns false.
        errorMessage = String.format(context.getString(R.string.reserve_attr_required), attr.getName());
        return !attr.isRequired() || valueView.getText().length() > 0;
    }

    /**
     * 填写的值，以字段名称为键放入 values
     */
    public void putValue(JsonObject values) {
        values.addProperty(attr.getName(), valueView.getText().toString());
    }
}
