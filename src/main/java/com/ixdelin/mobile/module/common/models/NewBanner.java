package com.ixdelin.mobile.module.common.models;

/**
 * 首页横幅或广告：图片与点击打开的链接
 */
public class NewBanner {
    private String bannerImageUrl;
    private String jumpUrl;
    private String bannerName;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getBannerName() {
        return bannerName;
    }
}
