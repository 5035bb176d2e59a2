/*
 * One product line sent for discount calculation: product id, quantity as int and unit price as
 * long, so price times quantity is computed in long.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 计算优惠用的商品：id、数量和单价
 */
public class ProductCalcData {
    private int productId;
    private int count;
    private long price;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
