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
}
