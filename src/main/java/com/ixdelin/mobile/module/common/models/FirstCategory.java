/*
 * First-level category for the expandable RecyclerView library. Its second-level list serves as
 * the child list shown under it, and it always starts collapsed. selected is local state that can
 * be changed through its setter.
 */
package com.ixdelin.mobile.module.common.models;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

/**
 * 商品一级分类，下有二级分类
 */
public class FirstCategory implements Parent<SecondCategory> {
    private int id;
    private String title;
    private boolean selected;
    private List<SecondCategory> secondary;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<SecondCategory> getSecondary() {
        return secondary;
    }

    public void setSecondary(List<SecondCategory> secondary) {
        this.secondary = secondary;
    }

    @Override
    public List<SecondCategory> getChildList() {
        // Returns the same list as getSecondary, so setSecondary also changes the children the
        // adapter sees; it is null if never set.
        return secondary;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every first-level category starts collapsed.
        return false;
    }
}
