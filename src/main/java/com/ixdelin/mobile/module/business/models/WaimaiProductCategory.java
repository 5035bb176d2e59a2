/*
 * Read-only pair of a category's objectId and display name, with no setters.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 外卖店铺的商品分类
 */
public class WaimaiProductCategory {
    private String objectId;
    private String name;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }
}
