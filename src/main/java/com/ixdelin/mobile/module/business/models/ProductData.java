/*
 * Holds one cart row as a plain serializable bean: product listing, price, stock, purchase-limit
 * and shop data, plus the selected spec and the row's checked state. Rows are told apart only by
 * product id and spec key, so two rows for the same product and spec are equal whatever their
 * count, price or checked state. Every other member just stores or returns a field, with no range
 * or null checks. No serialVersionUID is declared, so Java derives one from the class shape, and
 * adding or changing fields makes rows serialized earlier unreadable.
 */
package com.ixdelin.mobile.module.business.models;

import android.text.TextUtils;

import com.ixdelin.mobile.module.common.models.PreSell;
import com.ixdelin.mobile.module.common.models.Product;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车中的一行：商品和所选规格（customAttrKey），同一商品同一规格为同一行
 */
public class ProductData implements Serializable {
    /**
     * Product id. Together with customAttrKey it decides equality, and on its own it gives the
     * hash code, so changing it while the row is in a HashSet or is a HashMap key leaves the row
     * in the wrong bucket.
     */
    private String id;
    /**
     * Quantity in the cart. It is not part of equals, so updating it leaves the row's identity and
     * hash unchanged.
     */
    private int count;
    private String imageUrl;
    /**
     * Current price as a long. Both getPrice and getLocalOriginPrice read this field.
     */
    private long price;
    private String title;
    /**
     * Kept apart from price and only returned by getOriginalPrice.
     */
    private long originalPrice;
    private boolean valid;
    private int stock;
    private int stockControl;
    /**
     * Selected spec key. equals treats null and the empty string as the same spec.
     */
    private String customAttrKey;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private String attrContent;
    private String label;
    /**
     * Row selection state. It is kept outside equality, so toggling it never changes which row an
     * object matches.
     */
    private boolean checked;
    private String freightId;
    private boolean needPost;
    private List<String> type;
    private boolean panic;
    private boolean hideBalancePay;
    private String mallId;
    private String mallTitle;
    private int postType;
    private Product.Mall mallScope;
    private boolean limitBuy;
    private int limitBuyNumber;
    private String serialNumber;
    private int minBuyNumber;
    private int addNumber;
    private long additionalFee;
    private String specialOfferId;
    private int specialOfferType;
    private boolean integralShopFlag;
    private int integralShopAmount;
    private long integralShopPrice;
    private boolean canNotUseGiftCardSwitch;
    private boolean supportShopCommunityGroupSwitch;
    private PreSell presell;
    private String storageId;
    private boolean supportDelivery;
    private int productDiscount;
    private String unit;
    private String attrText;
    private Product.WholesalePricesData wholesalePricesData;
    private boolean wholesaleEnable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getPrice() {
        return price;
    }

    /**
     * 本地所记的价格
     */
    public long getLocalOriginPrice() {
        // Reads price, not originalPrice, so it always returns the same value as getPrice and
        // follows every setPrice.
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public void setStockControl(int stockControl) {
        this.stockControl = stockControl;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public void setCustomAttrKey(String customAttrKey) {
        this.customAttrKey = customAttrKey;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public void setIntegralExchangePermit(boolean integralExchangePermit) {
        this.integralExchangePermit = integralExchangePermit;
    }

    public int getIntegralExchangeScale() {
        return integralExchangeScale;
    }

    public void setIntegralExchangeScale(int integralExchangeScale) {
        this.integralExchangeScale = integralExchangeScale;
    }

    public String getAttrContent() {
        return attrContent;
    }

    public void setAttrContent(String attrContent) {
        this.attrContent = attrContent;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getFreightId() {
        return freightId;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public void setNeedPost(boolean needPost) {
        this.needPost = needPost;
    }

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        // Stores the given list reference, so later changes the caller makes to that list show up
        // in this row.
        this.type = type;
    }

    public boolean isPanic() {
        return panic;
    }

    public void setPanic(boolean panic) {
        this.panic = panic;
    }

    public boolean isHideBalancePay() {
        return hideBalancePay;
    }

    public void setHideBalancePay(boolean hideBalancePay) {
        this.hideBalancePay = hideBalancePay;
    }

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getMallTitle() {
        return mallTitle;
    }

    public void setMallTitle(String mallTitle) {
        this.mallTitle = mallTitle;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public Product.Mall getMallScope() {
        return mallScope;
    }

    public void setMallScope(Product.Mall mallScope) {
        this.mallScope = mallScope;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public void setLimitBuy(boolean limitBuy) {
        this.limitBuy = limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public void setLimitBuyNumber(int limitBuyNumber) {
        this.limitBuyNumber = limitBuyNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public void setMinBuyNumber(int minBuyNumber) {
        this.minBuyNumber = minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public void setAddNumber(int addNumber) {
        this.addNumber = addNumber;
    }

    public long getAdditionalFee() {
        return additionalFee;
    }

    public void setAdditionalFee(long additionalFee) {
        this.additionalFee = additionalFee;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public void setIntegralShopFlag(boolean integralShopFlag) {
        this.integralShopFlag = integralShopFlag;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public void setIntegralShopAmount(int integralShopAmount) {
        this.integralShopAmount = integralShopAmount;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public void setIntegralShopPrice(long integralShopPrice) {
        this.integralShopPrice = integralShopPrice;
    }

    public boolean isCanNotUseGiftCardSwitch() {
        return canNotUseGiftCardSwitch;
    }

    public void setCanNotUseGiftCardSwitch(boolean canNotUseGiftCardSwitch) {
        this.canNotUseGiftCardSwitch = canNotUseGiftCardSwitch;
    }

    public boolean isSupportShopCommunityGroupSwitch() {
        return supportShopCommunityGroupSwitch;
    }

    public void setSupportShopCommunityGroupSwitch(boolean supportShopCommunityGroupSwitch) {
        this.supportShopCommunityGroupSwitch = supportShopCommunityGroupSwitch;
    }

    public PreSell getPresell() {
        return presell;
    }

    public void setPresell(PreSell presell) {
        this.presell = presell;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public boolean isSupportDelivery() {
        return supportDelivery;
    }

    public void setSupportDelivery(boolean supportDelivery) {
        this.supportDelivery = supportDelivery;
    }

    public int getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(int productDiscount) {
        this.productDiscount = productDiscount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setAttrText(String attrText) {
        this.attrText = attrText;
    }

    public void setWholesalePricesData(Product.WholesalePricesData wholesalePricesData) {
        this.wholesalePricesData = wholesalePricesData;
    }

    public void setWholesaleEnable(boolean wholesaleEnable) {
        this.wholesaleEnable = wholesaleEnable;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null. It admits subclasses, so a subclass row with the same id
        // and spec compares equal.
        if (!(o instanceof ProductData)) {
            return false;
        }
        ProductData other = (ProductData) o;
        // TextUtils.equals is null-safe, so two null ids count as equal. Example: "p1" with spec
        // null and "p1" with spec "" are equal, because attrKey maps null to "". "p1" with "red"
        // and "p1" with "blue" are not equal.
        return TextUtils.equals(id, other.id) && TextUtils.equals(attrKey(customAttrKey), attrKey(other.customAttrKey));
    }

    @Override
    public int hashCode() {
        // Uses only id, which equal rows always share, so the equals/hashCode contract holds. Rows
        // for one product in different specs share a hash and are told apart by equals. A null id
        // hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Maps null to the empty string so that a row with no spec matches one with an empty spec.
     */
    private static String attrKey(String key) {
        return key == null ? "" : key;
    }
}
