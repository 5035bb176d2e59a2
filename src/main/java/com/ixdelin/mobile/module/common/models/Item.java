/*
 * Serializable order line. The six-argument constructor fills the product id, title, cover,
 * attribute text, count and price, and the other fields arrive from elsewhere. The remark, minimum
 * buy number, wholesale flag and wholesale prices can also be changed later through setters.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 订单中的一项商品
 */
public class Item implements Serializable {
    private long price;
    private int integralShopAmount;
    private int productId;
    private String title;
    private String coverIcon;
    private String customAttrInfo;
    private String customAttrKey;
    private int count;
    private int groupId;
    private String remark;
    /**
     * additionalFee is kept beside price; nothing in this class adds the two.
     */
    private long additionalFee;
    private int specialOfferType;
    private String specialOfferId;
    private int minBuyNumber;
    private boolean wholesaleEnable;
    /**
     * Product.WholesalePricesData is itself Serializable, so it travels with the item when the
     * item is serialized.
     */
    private Product.WholesalePricesData wholesalePricesData;

    /**
     * Leaves every field at its default of null, 0 or false.
     */
    public Item() {
    }

    /**
     * Fields outside these six parameters, such as customAttrKey, groupId, additionalFee and the
     * special-offer values, stay at their defaults.
     */
    public Item(int productId, String title, String coverIcon, String customAttrInfo, int count, long price) {
        this.productId = productId;
        this.title = title;
        this.coverIcon = coverIcon;
        this.customAttrInfo = customAttrInfo;
        this.count = count;
        this.price = price;
    }

    public long getPrice() {
        return price;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public String getCustomAttrInfo() {
        return customAttrInfo;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public int getCount() {
        return count;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getAdditionalFee() {
        return additionalFee;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public void setMinBuyNumber(int minBuyNumber) {
        this.minBuyNumber = minBuyNumber;
    }

    public boolean isWholesaleEnable() {
        return wholesaleEnable;
    }

    public void setWholesaleEnable(boolean wholesaleEnable) {
        this.wholesaleEnable = wholesaleEnable;
    }

    public Product.WholesalePricesData getWholesalePricesData() {
        return wholesalePricesData;
    }

    public void setWholesalePricesData(Product.WholesalePricesData wholesalePricesData) {
        this.wholesalePricesData = wholesalePricesData;
    }
}
