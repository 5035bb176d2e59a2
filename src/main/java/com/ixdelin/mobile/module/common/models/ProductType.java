/*
 * Exposes the name of a product type, with no setter.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 商品类型
 */
public class ProductType {
    private String name;

    public String getName() {
        return name;
    }
}
