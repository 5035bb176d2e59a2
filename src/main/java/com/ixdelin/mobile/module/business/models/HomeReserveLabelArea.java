/*
 * Home area holding the reservation categories from the reserve module, parsed by Gson.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

/**
 * 商城首页的预约分类区：区中的预约分类
 */
public class HomeReserveLabelArea extends Area {
    private List<ReserveCategory> items;

    public List<ReserveCategory> getItems() {
        return items;
    }
}
