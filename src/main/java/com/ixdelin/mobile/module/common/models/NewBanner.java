/*
 * Banner holding a name, image URL, jump URL, type code and sort value, with its targets in nested
 * objects: a category id with a jump flag, a product or shop id, or a custom URL string.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 商城横幅：图片和点击后去的地方
 */
public class NewBanner {
    private String bannerName;
    private String bannerImageUrl;
    private String jumpUrl;
    /**
     * 类型，1:集合 2:商品 3:自定义 4:店铺
     */
    private int mallBannerType;
    /**
     * The target objects have no defaults and are null when not supplied.
     */
    private Category category;
    private Target product;
    private Target shop;
    private Custom custom;
    private int sort;

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getMallBannerType() {
        return mallBannerType;
    }

    public Category getCategory() {
        return category;
    }

    public Target getProduct() {
        return product;
    }

    public Target getShop() {
        return shop;
    }

    public Custom getCustom() {
        return custom;
    }

    /**
     * 轮播中的次序，小的在前
     */
    public int getSort() {
        return sort;
    }

    /**
     * Differs from models.Category: its id is a String, not an int, and it has no children.
     */
    public static class Category {
        private String id;
        private int jump;

        public String getId() {
            return id;
        }

        /**
         * 1 时打开全部分类
         */
        public int getJump() {
            return jump;
        }
    }

    /**
     * Shared by the product and shop targets; only the id is kept.
     */
    public static class Target {
        private String id;

        public String getId() {
            return id;
        }
    }

    public static class Custom {
        private String urlStr;

        public String getUrlStr() {
            return urlStr;
        }
    }
}
