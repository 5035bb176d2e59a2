/*
 * Shows, as a dialog, the logistics text and the products of one order taken from an OrderAdapter.
 * Callers must call setAdapter and supply an "orderPosition" int in the arguments before the
 * dialog is shown.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.OrderAdapter;
import com.ixdelin.mobile.module.business.adapters.banner.OrderProductAdapter;
import com.ixdelin.mobile.module.business.cart.OrderLogisticsUtils;
import com.ixdelin.mobile.module.business.models.Order;

/**
 * 订单详情对话框：订单列表中第 orderPosition 个订单的物流和商品
 */
public class OrderDetailDialogFragment extends DialogFragment {

    private OrderAdapter adapter;

    public void setAdapter(OrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is only ever set by a caller, never saved or restored, so after recreation
        // it is null.
        if (adapter == null) { // 由系统重建，没有订单列表可显示
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.mbusiness_dialog_order_detail, container, false);
        // The position must still point to the same order in the adapter when the view is built.
        Order order = adapter.getItem(getArguments().getInt("orderPosition"));
        ((TextView) view.findViewById(R.id.order_logistics)).setText(OrderLogisticsUtils.buildLogisticsText(order));
        RecyclerView list = (RecyclerView) view.findViewById(R.id.order_items);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new OrderProductAdapter(getContext(), order.getItems()));
        return view;
    }
}
