/*
 * Read-only model of a reservation item, parsed from both the item list and the single-item
 * endpoint and read through getters. The id is stored as objectId but exposed as getId.
 */
package com.ixdelin.mobile.module.reverse.model;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约项目：图片、名称、定金（分）、已预约数、标签、可用优惠券、距离，openUp 为 1 时店铺已打烊。
 * 详情另有图集与视频、可约日期（"日期$价格（分）"，不可约的只有日期）、时段的计法 mode（3 为按名额）、
 * 人数不足时的提示 limitFlag、服务人员与预约时填写的自定义字段
 */
public class ReserveItem {
    private String objectId;
    private String mallId;
    private String pic;
    private String rectanglePic;
    private String name;
    private String subTitle;
    /**
     * Amounts such as deposit are in fen, so 1999 means 19.99 yuan.
     */
    private long deposit;
    private int totalReserveNum;
    private ArrayList<String> tags;
    private boolean existsUsableVoucher;
    private double distance;
    private int openUp;
    private ArrayList<String> pics;
    private List<Product.ProductVideo> videos;
    /**
     * Splitting an entry on $ gives two parts, date then price, for a bookable day and a single
     * part for a day that cannot be booked.
     */
    private String[] dates;
    private int mode;
    private int limitFlag;
    private List<Waiter> waiters;
    private List<ReserveCustomAttr> customAttrs;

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

    public ArrayList<String> getPics() {
        return pics;
    }

    public List<Product.ProductVideo> getVideos() {
        return videos;
    }

    public String[] getDates() {
        return dates;
    }

    public int getMode() {
        return mode;
    }

    public int getLimitFlag() {
        return limitFlag;
    }

    public List<Waiter> getWaiters() {
        return waiters;
    }

    public List<ReserveCustomAttr> getCustomAttrs() {
        return customAttrs;
    }
}
