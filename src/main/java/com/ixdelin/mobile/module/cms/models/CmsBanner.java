/*
 * Read-only holder of one banner image address, used by the banner pager.
 */
package com.ixdelin.mobile.module.cms.models;

/**
 * 文章模块的轮播图
 */
public class CmsBanner {
    private String bannerImageUrl;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }
}
