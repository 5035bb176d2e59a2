/*
 * Holds one selectable value of a spec, pairing its display text with an id; two values are the
 * same option whenever their ids match, whatever their text.
 */
package com.ixdelin.mobile.module.common.models;

import android.text.TextUtils;

/**
 * 规格的一个可选值：文字和 id，按 id 比较
 */
public class ProductAttrValue {
    private String val;
    private String id;

    public ProductAttrValue(String val, String id) {
        this.val = val;
        this.id = id;
    }

    public String getVal() {
        return val;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals accepts nulls, so two values whose ids are both null count as equal.
        return o instanceof ProductAttrValue && TextUtils.equals(id, ((ProductAttrValue) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone so the hash agrees with equals, and a null id gives 0.
        return id == null ? 0 : id.hashCode();
    }
}
