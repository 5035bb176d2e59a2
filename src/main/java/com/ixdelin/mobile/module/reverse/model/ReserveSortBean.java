/*
 * Immutable pair of a sort option's display name and the order value passed to
 * ReserveApi.getItems.
 */
package com.ixdelin.mobile.module.reverse.model;

/**
 * 预约项目的排序方式：名称与后台的 order 参数
 */
public class ReserveSortBean {
    private String name;
    private String order;

    public ReserveSortBean(String name, String order) {
        this.name = name;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public String getOrder() {
        return order;
    }
}
