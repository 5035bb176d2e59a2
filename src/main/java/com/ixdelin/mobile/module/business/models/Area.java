/*
 * Base of every home area; Gson fills the fields by name from the area's JSON document, and each
 * subclass adds the list that area shows.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;

import java.util.List;

/**
 * 商城首页的一个区域：推荐区的 key 和它的设置
 */
public class Area {
    private String recommendArea;
    /**
     * Replaced after parsing by the matching config block's settings, so the value in the document
     * is not what is shown.
     */
    private HPVisualConfigBBC.Block.Config config;
    private int panicShowType;
    private String alias;
    private String defaultName;
    private int showType;
    private List<PanicPeriod> panicPeriodList;

    public String getRecommendArea() {
        return recommendArea;
    }

    public HPVisualConfigBBC.Block.Config getConfig() {
        return config;
    }

    /**
     * 区块的设置来自首页可视化配置中的同名区块
     */
    public void setConfig(HPVisualConfigBBC.Block.Config config) {
        this.config = config;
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

    /**
     * 非可视化配置的首页中，抢购区的各时段
     */
    public List<PanicPeriod> getPanicPeriodList() {
        return panicPeriodList;
    }
}
