/*
 * Id-and-name pair; Product.contain matches levels by id alone, never by name.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 会员等级
 */
public class Level {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
