/*
 * Home area whose dataList holds the channel tiles, each with its own width style.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

/**
 * 商城首页的频道区：各频道格子
 */
public class ChannelArea extends Area {
    private List<ChannelData> dataList;

    public List<ChannelData> getDataList() {
        return dataList;
    }
}
