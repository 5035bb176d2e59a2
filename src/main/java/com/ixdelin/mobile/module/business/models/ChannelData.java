/*
 * A channel tile as parsed from JSON; style sets the tile width and each Pic pairs an image url
 * with the url opened when tapped.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

/**
 * 频道格子：标题、副标题和图片；style 为格子宽度（2 半行，3 三分之一，4 四分之一，0 不显示）
 */
public class ChannelData {
    private int style;
    private String title;
    private String subTitle;
    private List<Pic> picsData;

    public int getStyle() {
        return style;
    }

    /**
     * The only setter here, which lets code change a tile's width after parsing.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<Pic> getPicsData() {
        return picsData;
    }

    /**
     * One image of a tile and where tapping it leads.
     */
    public static class Pic {
        private String picUrl;
        private String jumpUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
