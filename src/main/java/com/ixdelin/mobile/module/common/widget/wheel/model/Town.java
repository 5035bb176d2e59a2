/*
 * Plain record with public id, name and code string fields and no behavior.
 */
package com.ixdelin.mobile.module.common.widget.wheel.model;

/**
 * 区县（地区库 t_address_town）
 */
public class Town {
    public String id;
    public String name;
    public String code;
}
