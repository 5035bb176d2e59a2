/*
 * Holds a reservation category's object id, name and flag, with getters only.
 */
package com.ixdelin.mobile.module.common.models;

public class ReserveCategory {
    private String objectId;
    private String name;
    private int flag;

    /**
     * Exposes the objectId field under the name getId.
     */
    public String getId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }
}
