/*
 * Wraps a caller's RecyclerView adapter in a FooterAdapter and gives it a footer view inflated
 * from the common footer layout, returning the wrapper to be set on the list.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapters.FooterAdapter;

/**
 * 用于创建各种recyclerview的adapter
 */
public class AdapterFactory {


    public static FooterAdapter createFooterAdapter(Context context, RecyclerView.Adapter adapter) {
        final FooterAdapter warpedAdapter = new FooterAdapter(adapter);
        // Inflated with a null parent, so the footer is not attached here and the FooterAdapter
        // decides where it goes.
        View footer = LayoutInflater.from(context).inflate(R.layout.mcommon_recyclerview_footer, null);
        warpedAdapter.setFooterView(footer);
        return warpedAdapter;
    }
}
