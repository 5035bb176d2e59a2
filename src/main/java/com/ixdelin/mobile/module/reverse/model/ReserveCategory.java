/*
 * Category as parsed from the backend, adding an icon and a nested list of children of this same
 * type, so the tree can be walked recursively.
 */
package com.ixdelin.mobile.module.reverse.model;

import java.util.List;

/**
 * 预约分类（与 common.models.ReserveCategory 为同一后台类型），带图标与子分类
 */
public class ReserveCategory extends com.ixdelin.mobile.module.common.models.ReserveCategory {
    private String icon;
    private List<ReserveCategory> children;

    public String getIcon() {
        return icon;
    }

    public List<ReserveCategory> getChildren() {
        return children;
    }
}
