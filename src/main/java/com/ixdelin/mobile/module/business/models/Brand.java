/*
 * A brand parsed from a label area's document: its id, background image url, title, subtitle,
 * label style and the products listed under it.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * 品牌：背景图、标题和它的商品
 */
public class Brand {
    private String objectId;
    private String title;
    private String subtitle;
    private String url;
    private int labelStyle;
    /**
     * Products shown beneath the brand's image.
     */
    private List<Product> products;

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 0 时在背景图上显示标题
     */
    public int getLabelStyle() {
        return labelStyle;
    }

    public List<Product> getProducts() {
        return products;
    }
}
