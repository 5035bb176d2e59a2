package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;

/**
 * 商城首页的一个区域：推荐区的 key 和它的设置
 */
public class Area {
    private String recommendArea;
    private HPVisualConfigBBC.Block.Config config;
    private int panicShowType;

    public String getRecommendArea() {
        return recommendArea;
    }

    public HPVisualConfigBBC.Block.Config getConfig() {
        return config;
    }

    public int getPanicShowType() {
        return panicShowType;
    }
}
