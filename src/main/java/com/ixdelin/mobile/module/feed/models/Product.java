/*
 * Serializable model of a product linked to a post; it has getters only, so nothing in this class
 * sets its fields.
 */
package com.ixdelin.mobile.module.feed.models;

import java.io.Serializable;

/**
 * 帖子关联的商品，价格以分计
 */
public class Product implements Serializable {

    private long id;
    private String title;
    private String coverIcon;
    /**
     * Held as a whole number of cents, so no fractional arithmetic is needed.
     */
    private long price;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public long getPrice() {
        return price;
    }
}
