/*
 * Menu entry filled through setters; page is the only field that has a getter. visible and split
 * stay false until they are set.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;

/**
 * 会员中心菜单项，配置取自 raw/custom 的 member_menu
 */
public class MemberMenuItem {
    private String icon;
    private String name;
    private String oname;
    private String page;
    private boolean visible;
    private boolean split;
    private int type;
    /**
     * The setter stores the given list itself, not a copy, so later changes by the caller show up
     * here.
     */
    private ArrayList<Integer> levelBlackName;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevelBlackName(ArrayList<Integer> levelBlackName) {
        this.levelBlackName = levelBlackName;
    }
}
