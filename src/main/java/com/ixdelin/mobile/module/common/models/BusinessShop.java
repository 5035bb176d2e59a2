package com.ixdelin.mobile.module.common.models;

/**
 * 商城中的店铺
 */
public class BusinessShop {
    private String objectId;
    private String name;
    private String logo;
    private String background;
    private float score;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBackground() {
        return background;
    }

    public float getScore() {
        return score;
    }
}
