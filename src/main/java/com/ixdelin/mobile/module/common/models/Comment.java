/*
 * Serializable review record. Setters fill the order, reservation, shop and member ids plus the
 * name, score, text and pictures. Getters expose the name, score, text, pictures, attributes,
 * reply and time. Anonymity, attributes and the merchant reply have getters only, and the four ids
 * have setters only.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约项目的评价：评分、评价人（匿名的显示时隐去部分名字）、内容、图片、所选属性与商户回复
 */
public class Comment implements Serializable {
    private String billNum;
    private int reserveId;
    private String mallId;
    private int memId;
    private String userName;
    private boolean anonymous;
    private int score;
    private String content;
    /**
     * Starts empty, so getPics does not return null unless a null is written in from outside, and
     * addPics can append straight away.
     */
    private ArrayList<String> pics = new ArrayList<>();
    private String proCustomAttrInfo;
    private String businessReply;
    // 新写的评价以写下的时刻为时间，读到的评价由后台的值覆盖
    private long createdAt = System.currentTimeMillis();

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public void setReserveId(int reserveId) {
        this.reserveId = reserveId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public void setMemId(int memId) {
        this.memId = memId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPics() {
        // Returns the live list, so the caller's edits change this review.
        return pics;
    }

    public void addPics(ArrayList<String> pics) {
        // Appends to any pictures already present; a null argument makes addAll throw
        // NullPointerException.
        this.pics.addAll(pics);
    }

    public String getProCustomAttrInfo() {
        return proCustomAttrInfo;
    }

    public String getBusinessReply() {
        return businessReply;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
