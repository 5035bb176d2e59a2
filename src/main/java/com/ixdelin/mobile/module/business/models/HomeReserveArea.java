/*
 * Home area holding the reservation items from the reserve module, parsed by Gson.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

/**
 * 商城首页的预约项目区：区中的预约项目
 */
public class HomeReserveArea extends Area {
    private List<ReserveItem> items;

    public List<ReserveItem> getItems() {
        return items;
    }
}
