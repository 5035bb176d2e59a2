/*
 * Plain data holder for one article: its id, display fields, an optional secondary category,
 * counters and flags for clicks and comments, payment fields and time values. Apart from setPay,
 * nothing in this class assigns a field, so each value keeps whatever the object was filled with.
 * pay is the only one that can be changed in place. getId reads objectId.
 */
package com.ixdelin.mobile.module.cms.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章：type 2 为图集，3 为视频，其余为普通文章；isPay 为付费内容，pay 为当前用户已付费（积分 xIntegral，原价 yIntegral）
 */
public class Cms {
    private String objectId;
    private String title;
    private int type;
    private String img;
    private String describe;
    /**
     * There are two image collections of different shapes: images holds plain strings, while pics
     * holds PicItem objects that each wrap one pic string.
     */
    private List<String> images;
    private ArrayList<PicItem> pics;
    private CmsSecondary cmsSecondary;
    private boolean hideBaseNumber;
    private int clickNumber;
    private boolean supportComment;
    private int replyEnableCount;
    private boolean isPay;
    private boolean pay;
    private long xIntegral;
    private long yIntegral;
    private long begin;
    private boolean top;
    private String model;
    private long serviceTime;
    private long expirationTime;

    public String getId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getDescribe() {
        return describe;
    }

    public List<String> getImages() {
        return images;
    }

    public ArrayList<PicItem> getPics() {
        return pics;
    }

    public CmsSecondary getCmsSecondary() {
        return cmsSecondary;
    }

    public boolean isHideBaseNumber() {
        return hideBaseNumber;
    }

    public int getClickNumber() {
        return clickNumber;
    }

    public boolean isSupportComment() {
        return supportComment;
    }

    public int getReplyEnableCount() {
        return replyEnableCount;
    }

    /**
     * getIsPay reads isPay and getPay reads pay; the two names differ only by "Is", so choose the
     * right one.
     */
    public boolean getIsPay() {
        return isPay;
    }

    public boolean getPay() {
        return pay;
    }

    /**
     * The only mutator: lets pay be flipped on an existing instance without refetching the
     * article.
     */
    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public long getXIntegral() {
        return xIntegral;
    }

    public long getYIntegral() {
        return yIntegral;
    }

    public long getBegin() {
        return begin;
    }

    public boolean isTop() {
        return top;
    }

    public String getModel() {
        return model;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    /**
     * 图集中的一张图
     */
    public static class PicItem {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
