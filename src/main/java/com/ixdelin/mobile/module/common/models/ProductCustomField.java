/*
 * Holds a key, text and unit, filled only through setters; nothing here reads them back.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 商品详情展示的自定义字段
 */
public class ProductCustomField {
    private String key;
    private String text;
    private String unit;

    public void setKey(String key) {
        this.key = key;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
