/*
 * Read-only description of one custom field filled in when reserving; ReserveCustomAttrView
 * renders and validates it.
 */
package com.ixdelin.mobile.module.reverse.model;

/**
 * 预约时填写的自定义字段：名称、是否必填；type 2 为图片，其余为文字
 */
public class ReserveCustomAttr {
    private String name;
    private int type;
    private boolean required;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }
}
