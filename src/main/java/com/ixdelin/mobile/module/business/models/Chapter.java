/*
 * One lesson section read from the server: id, title, audio url and whether it can be played
 * without buying.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 课程的一节：标题、音频地址，free 为未购买也可试听
 */
public class Chapter {
    private String objectId;
    private String title;
    private String url;
    private boolean free;

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFree() {
        return free;
    }
}
