/*
 * Read-only menu entry with no setters. Its fields are filled from outside, and isShow tells
 * callers whether to render it.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 快捷菜单项：图标、名称与点击打开的链接
 */
public class Quick {
    private String icon;
    private String name;
    private String url;
    /**
     * Starts as true, so an entry whose show value is never set counts as visible.
     */
    private boolean show = true;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 后台关掉的菜单项不显示
     */
    public boolean isShow() {
        return show;
    }
}
