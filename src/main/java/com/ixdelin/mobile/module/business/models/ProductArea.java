/*
 * Home area holding its products, shown in the layout its showType selects.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * 商城首页的商品区：区域设置和其中的商品
 */
public class ProductArea extends Area {
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }
}
