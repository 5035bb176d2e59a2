/*
 * Builds one row view per custom attribute inside a given LinearLayout and keeps those row objects
 * so later calls can reach them. show must run first. After it, forwardActivityResult passes
 * activity results to every row, validate stops at the first invalid row and toasts its error, and
 * getValues merges every row's value into one JsonObject. Before show, or after a show with no
 * attributes, the row list is null or empty. In that state the other three methods do nothing,
 * return true, or return an empty object.
 */
package com.ixdelin.mobile.module.reverse.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.reverse.model.ReserveCustomAttr;
import com.ixdelin.mobile.module.reverse.view.ReserveCustomAttrView;

import java.util.ArrayList;
import java.util.List;

public class ReserveCustomAttrController {

    private Context context;

    /**
     * Rows built by the latest show call, in display order. It stays null until show first
     * receives a non-empty list.
     */
    private List<ReserveCustomAttrView> attrViews;

    public ReserveCustomAttrController(Context context) {
        this.context = context;
    }

    public void show(LinearLayout customLayout, List<ReserveCustomAttr> customAttrs, int action, boolean hasRefund, boolean hasUpload) {
        // Old rows are removed from the layout on every call, so calling show again replaces the
        // rows rather than adding to them.
        customLayout.removeAllViews();
        if (customAttrs == null || customAttrs.isEmpty()) {
            if (attrViews != null) {
                attrViews.clear();
            }
            customLayout.setVisibility(View.GONE);
        } else {
            if (attrViews == null) {
                attrViews = new ArrayList<>();
            } else {
                attrViews.clear();
            }
            customLayout.setVisibility(View.VISIBLE);
            //分隔横线
            if (hasUpload) {
                // A gap 10 dp high, filled with the main background colour, goes above the first
                // row only when hasUpload is true.
                View view = new View(context);
                int h = PriceText.dpToPx(context, 10);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
                view.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
                customLayout.addView(view);
            }
            for (int i = 0; i < customAttrs.size(); i++) {
                ReserveCustomAttr attr = customAttrs.get(i);
                // Null entries get no row. Later entries keep their own index, so for [a, null, b]
                // the rows get indices 0 and 2.
                if (attr != null) {
                    ReserveCustomAttrView attrView = new ReserveCustomAttrView(context, i, action, hasRefund);
                    customLayout.addView(attrView.getView(attr));
                    attrViews.add(attrView);
                }
            }
        }
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (attrViews != null && attrViews.size() > 0) {
            for (ReserveCustomAttrView attrView : attrViews) {
                // Every row receives every result; each row must ignore request codes it did not
                // start.
                attrView.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public boolean validate() {
        if (attrViews != null && attrViews.size() > 0) {
            for (ReserveCustomAttrView attrView : attrViews) {
                if (!attrView.isValid()) {
                    // Only the first failing row's errorMessage is shown, and the remaining rows
                    // are not checked.
                    ToastUtils.showToast(context, attrView.errorMessage);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 各字段填写的值，以字段名称为键
     */
    public JsonObject getValues() {
        JsonObject values = new JsonObject();
        // The loop condition also guards against a null list, so calling this before show returns
        // an empty object.
        for (int i = 0; attrViews != null && i < attrViews.size(); i++) {
            attrViews.get(i).putValue(values);
        }
        return values;
    }
}
