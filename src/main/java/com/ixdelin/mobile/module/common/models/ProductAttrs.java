/*
 * Describes one spec combination: its chosen value texts and ids in parallel lists, plus price,
 * stock, image and point-shop figures. addAttr appends to both lists together, so position i in
 * attrs and ids refers to the same value. equals compares two combinations by ids when both sides
 * carry ids and by texts otherwise, and hashCode is kept constant to stay consistent with either
 * path.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 一种规格组合（各规格所选的值）的价格、库存和图片
 */
public class ProductAttrs {
    private List<String> attrs;
    private List<String> ids;
    private long price;
    private long presellPrice;
    private int stock;
    private String image;
    private long integralShopPrice;
    private int integralShopAmount;

    /**
     * 加入一个规格值：文字和 id
     */
    public void addAttr(String text, String id) {
        // Both lists are created together on first use, so after any addAttr call neither is null
        // and they have the same length.
        if (attrs == null) {
            attrs = new ArrayList<>();
            ids = new ArrayList<>();
        }
        attrs.add(text);
        ids.add(id);
    }

    /**
     * Replaces only the text list; ids keeps whatever it held before, so the two lists can differ
     * in length afterwards.
     */
    public void setAttrs(List<String> attrs) {
        this.attrs = attrs;
    }

    public List<String> getAttrs() {
        return attrs;
    }

    public List<String> getIds() {
        return ids;
    }

    public long getPrice() {
        return price;
    }

    /**
     * 未计会员价的价格
     */
    public long getLocalOriginPrice() {
        // Returns the same value as getPrice.
        return price;
    }

    public long getPresellPrice() {
        return presellPrice;
    }

    public int getStock() {
        return stock;
    }

    public String getImage() {
        return image;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    /**
     * 两边都有规格 id 时按 id 比较（购物车记的是 id），否则按规格文字比较
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProductAttrs)) {
            return false;
        }
        ProductAttrs other = (ProductAttrs) o;
        // Both sides need a non-empty id list before ids are used. For example, with ids ["3","7"]
        // on both sides the combinations are equal even if their texts differ.
        if (ids != null && !ids.isEmpty() && other.ids != null && !other.ids.isEmpty()) {
            return ids.equals(other.ids);
        }
        // A combination whose attrs is null equals nothing on this path.
        return attrs != null && attrs.equals(other.attrs);
    }

    @Override
    public int hashCode() {
        // A constant hash stays correct whether equals matched by ids or by texts, but every
        // instance lands in the same hash bucket.
        return 0;
    }
}
