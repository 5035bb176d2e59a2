/*
 * Module subclass that adds article-list display settings, filled through setters. showIndex,
 * showAlias and topLevelCategoryDisplay have no getters. It inherits Serializable from Module, so
 * these settings go with the module when createFragment puts it into the fragment arguments.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 文章模块，配置取自 raw/custom 的 article
 */
public class CmsModule extends Module {
    private boolean showCategory;
    private int layout;
    private int listLayout;
    private boolean showIndex;
    private String showAlias;
    /**
     * validity is a string and forever a separate boolean; this class does not derive either one
     * from the other.
     */
    private String validity;
    private boolean forever;
    private boolean topLevelCategoryDisplay;

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setListLayout(int listLayout) {
        this.listLayout = listLayout;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public void setShowAlias(String showAlias) {
        this.showAlias = showAlias;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setForever(boolean forever) {
        this.forever = forever;
    }

    public void setTopLevelCategoryDisplay(boolean topLevelCategoryDisplay) {
        this.topLevelCategoryDisplay = topLevelCategoryDisplay;
    }

    public boolean isShowCategory() {
        return showCategory;
    }

    /**
     * 文章列表的样式：1 为卡片，其余为列表（listLayout 为 1 时双列）
     */
    public int getLayout() {
        return layout;
    }

    public int getListLayout() {
        return listLayout;
    }

    public String getValidity() {
        return validity;
    }

    public boolean isForever() {
        return forever;
    }
}
