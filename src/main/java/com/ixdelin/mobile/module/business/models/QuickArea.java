/*
 * Read-only area data that adds the quick-menu entries and a size level to what Area provides.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

/**
 * 商城首页的快捷菜单区：菜单项和图标大小档位（0 小，1 中，2 大）
 */
public class QuickArea extends Area {
    private List<Quick> quicks;
    private int quickMenuSize;

    public List<Quick> getQuicks() {
        return quicks;
    }

    public int getQuickMenuSize() {
        return quickMenuSize;
    }
}
