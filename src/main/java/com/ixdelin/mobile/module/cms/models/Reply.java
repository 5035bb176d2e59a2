/*
 * Read-only reply data, except for the like state and like count, which can be changed in place.
 * The count moves by one per call and never checks or updates zan, so a like toggle needs setIsZan
 * together with addZan or minusZan to keep the two consistent.
 */
package com.ixdelin.mobile.module.cms.models;

/**
 * 文章的回复；zan 为当前用户已点赞，userId 为空是匿名回复
 */
public class Reply {
    private String objectId;
    private String userId;
    private String nickname;
    private String ico;
    private String content;
    private long createdAt;
    private boolean zan;
    private int zanCount;

    public String getId() {
        return objectId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIco() {
        return ico;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isZan() {
        return zan;
    }

    public void setIsZan(boolean zan) {
        this.zan = zan;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void addZan() {
        zanCount++;
    }

    /**
     * Nothing stops the count from going below zero if minusZan is called more often than addZan.
     */
    public void minusZan() {
        zanCount--;
    }
}
