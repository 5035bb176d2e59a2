package com.ixdelin.mobile.module.common.models;

public class Cms {
    private int type;

    public int getType() {
        return type;
    }
}
