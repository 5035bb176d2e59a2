/*
 * Read-only model of a post topic: an object id and a display name.
 */
package com.ixdelin.mobile.module.feed.models;

/**
 * 发帖时可选的话题
 */
public class Subject {

    private String objectId;
    private String name;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }
}
