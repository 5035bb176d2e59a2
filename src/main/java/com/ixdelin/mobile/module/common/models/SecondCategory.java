/*
 * Holds a second-level category with a mutable selected flag. The other fields have only getters.
 */
package com.ixdelin.mobile.module.common.models;

public class SecondCategory {
    private int id;
    private String name;
    private int flag;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The only setter, so a list can toggle its selection in place.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
