/*
 * Serializable shop record with getters only, because nothing in the class sets its fields. Every
 * field is a String or a primitive, so default Java serialization covers the whole object.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 商家店铺：评分、地址、距离（千米）、月销量，openUp 为 1 时休息中
 */
public class BusinessShop implements Serializable {

    private String objectId;
    private String name;
    private String logo;
    private String background;
    private float score;
    private String address;
    private double distance;
    private int monthSalesVolume;
    /**
     * Stored as a raw int, and an absent value reads as 0.
     */
    private int openUp;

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

    public String getAddress() {
        return address;
    }

    public double getDistance() {
        return distance;
    }

    public int getMonthSalesVolume() {
        return monthSalesVolume;
    }

    public int getOpenUp() {
        return openUp;
    }
}
