package com.ixdelin.mobile.module.reverse.model;

import java.util.ArrayList;

/**
 * 预约项目：图片、名称、定金（分）、已预约数、标签、可用优惠券、距离，openUp 为 1 时店铺已打烊
 */
public class ReserveItem {
    private String objectId;
    private String mallId;
    private String pic;
    private String rectanglePic;
    private String name;
    private String subTitle;
    private long deposit;
    private int totalReserveNum;
    private ArrayList<String> tags;
    private boolean existsUsableVoucher;
    private double distance;
    private int openUp;

    public String getId() {
        return objectId;
    }

    public String getMallId() {
        return mallId;
    }

    public String getPic() {
        return pic;
    }

    public String getRectanglePic() {
        return rectanglePic;
    }

    public String getName() {
        return name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public long getDeposit() {
        return deposit;
    }

    public int getTotalReserveNum() {
        return totalReserveNum;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public boolean isExistsUsableVoucher() {
        return existsUsableVoucher;
    }

    public double getDistance() {
        return distance;
    }

    public int getOpenUp() {
        return openUp;
    }
}
