/*
 * Category node that can hold child categories of the same type; hasSecond reports whether a
 * second level exists.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class Category {
    private int id;
    private String name;
    private String mallObjectId;
    private List<Category> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMallObjectId() {
        return mallObjectId;
    }

    public boolean hasSecond() {
        // A null list and an empty list both count as having no second level.
        return children != null && !children.isEmpty();
    }
}
