package com.ixdelin.mobile.module.business.models;

/**
 * 店铺横幅：bannerTypes 1 打开店铺分类，2 打开店铺
 */
public class ShopBanner {
    private String bannerImageUrl;
    private String bannerName;
    /**
     * Callers read this number to decide whether to use category or mall.
     */
    private int bannerTypes;
    private Category category;
    private Mall mall;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getBannerName() {
        return bannerName;
    }

    public int getBannerTypes() {
        return bannerTypes;
    }

    public Category getCategory() {
        return category;
    }

    public Mall getMall() {
        return mall;
    }

    /**
     * The nested holders carry only an id: objectId for a category and id for a shop.
     */
    public static class Category {
        private String objectId;

        public String getObjectId() {
            return objectId;
        }
    }

    public static class Mall {
        private String id;

        public String getId() {
            return id;
        }
    }
}
