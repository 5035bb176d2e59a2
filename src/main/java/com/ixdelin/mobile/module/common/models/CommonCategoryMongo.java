/*
 * Name-and-flag pair with getters only; the class itself gives flag no meaning.
 */
package com.ixdelin.mobile.module.common.models;

public class CommonCategoryMongo {
    private String name;
    private int flag;

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }
}
