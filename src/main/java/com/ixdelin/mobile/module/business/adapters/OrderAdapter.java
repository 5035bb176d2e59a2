/*
 * Holds the orders list and returns the order at a list position; an out-of-range position throws
 * from List.get.
 */
package com.ixdelin.mobile.module.business.adapters;

import com.ixdelin.mobile.module.business.models.Order;

import java.util.List;

/**
 * 订单列表的订单，订单详情对话框按位置取
 */
public class OrderAdapter {

    private final List<Order> orders;

    public OrderAdapter(List<Order> orders) {
        this.orders = orders;
    }

    public Order getItem(int position) {
        return orders.get(position);
    }
}
