/*
 * Opens the order detail dialog for one row of the order list, passing the row position and the
 * mall id as fragment arguments and handing the list's adapter to the dialog.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.os.Bundle;

import com.ixdelin.mobile.module.business.activities.BusinessActivity;
import com.ixdelin.mobile.module.business.adapters.OrderAdapter;
import com.ixdelin.mobile.module.business.fragments.OrderDetailDialogFragment;

/**
 * 订单列表item->dialog
 */
public class OrderDialogLauncher {

    private OrderAdapter adapter;
    private BusinessActivity activity;

    public OrderDialogLauncher(Context context, OrderAdapter adapter) {
        // The cast requires the context to be a BusinessActivity; any other context throws
        // ClassCastException here, in the constructor.
        this.activity = (BusinessActivity) context;
        this.adapter = adapter;
    }

    public void showOrderDialog(int position,String mallId) {
        OrderDetailDialogFragment dialogFragment = new OrderDetailDialogFragment();
        Bundle args = new Bundle();
        args.putInt("orderPosition", position);
        args.putString("mallId",mallId);
        dialogFragment.setArguments(args);
        dialogFragment.setAdapter(adapter);
        // getTag() is still null because the fragment has not been added yet, so the dialog is
        // shown without a tag.
        dialogFragment.show(activity.getSupportFragmentManager(), dialogFragment.getTag());
    }
}
