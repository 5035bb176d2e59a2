/*
 * Attribute name with its list of values; val has no default and is null when not supplied.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * 商品的一种规格（如颜色）及其可选值
 */
public class CustomAttr {
    private String text;
    private List<ProductAttrValue> val;

    public String getText() {
        return text;
    }

    public List<ProductAttrValue> getVal() {
        return val;
    }
}
