/*
 * Plain record with public id, name and code strings and no behavior.
 */
package com.ixdelin.mobile.module.common.widget.wheel.model;

/**
 * 省（地区库 t_address_province）
 */
public class Province {
    public String id;
    public String name;
    public String code;
}
