package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;

/**
 * 商城首页的一个区域：推荐区的 key 和它的设置
 */
public class Area {
    private String recommendArea;
    private HPVisualConfigBBC.Block.Config config;
    private int panicShowType;
    private String alias;
    private String defaultName;
    private int showType;

    public String getRecommendArea() {
        return recommendArea;
    }

    public HPVisualConfigBBC.Block.Config getConfig() {
        return config;
    }

    public int getPanicShowType() {
        return panicShowType;
    }

    public String getAlias() {
        return alias;
    }

    public String getDefaultName() {
        return defaultName;
    }

    /**
     * 商品的排列：1 单列，2 双列（抢购、拼团横排），3 大图单列
     */
    public int getShowType() {
        return showType;
    }
}
