/*
 * Holds a cart group's promotion state as filled in by setters; only the label, title and
 * satisfied flag can be read back.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 购物车中一组商品的促销状态：标签、说明，是否已满足门槛
 */
public class Active {
    private String label;
    private String title;
    private String doWhat;
    /**
     * True once the group's amount reaches the promotion's threshold, per the class description.
     */
    private boolean satisfied;
    private int preferential;
    private int type;
    private String id;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDoWhat(String doWhat) {
        this.doWhat = doWhat;
    }

    public boolean isSatisfied() {
        return satisfied;
    }

    public void setSatisfied(boolean satisfied) {
        this.satisfied = satisfied;
    }

    public void setPreferential(int preferential) {
        this.preferential = preferential;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
