/*
 * Home area holding the banners of a carousel or ad slot, parsed by Gson.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.NewBanner;

import java.util.List;

/**
 * 商城首页的横幅区（轮播、广告位）：区中的横幅
 */
public class BannerArea extends Area {
    private List<NewBanner> banners;

    public List<NewBanner> getBanners() {
        return banners;
    }
}
