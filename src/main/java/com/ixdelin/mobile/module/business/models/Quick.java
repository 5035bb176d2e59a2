package com.ixdelin.mobile.module.business.models;

/**
 * 快捷菜单项：图标、名称与点击打开的链接
 */
public class Quick {
    private String icon;
    private String name;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
