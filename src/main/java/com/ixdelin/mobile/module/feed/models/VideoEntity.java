/*
 * Serializable model of a post video's cover and its size. Only width and height have setters, so
 * the cover address cannot be changed through this class.
 */
package com.ixdelin.mobile.module.feed.models;

import java.io.Serializable;

/**
 * 帖子视频：封面及其宽高
 */
public class VideoEntity implements Serializable {

    private String cover;
    private int coverWidth;
    private int coverHeight;

    public String getCover() {
        return cover;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }
}
