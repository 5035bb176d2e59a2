/*
 * Read-only pair of objectId and name; unlike the other models, its id getter is named
 * getObjectId.
 */
package com.ixdelin.mobile.module.cms.models;

/**
 * 二级分类：文章列表中作为分类标题出现
 */
public class CmsSecondary {
    private String objectId;
    private String name;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }
}
