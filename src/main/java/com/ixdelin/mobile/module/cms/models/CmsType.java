/*
 * Read-only category record. getId returns objectId, the value CmsUtils matches against saved ids
 * and CmsFragment passes as the id extra.
 */
package com.ixdelin.mobile.module.cms.models;

/**
 * 文章分类；selected 为用户选中的分类
 */
public class CmsType {
    private String objectId;
    private String name;
    private String ico;
    private boolean selected;

    public String getId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getIco() {
        return ico;
    }

    public boolean isSelected() {
        return selected;
    }
}
