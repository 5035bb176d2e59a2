/*
 * Maps the name of a home-page area, in either its "xxxResults" form or its "home_xxx" form, to an
 * integer layout code. The numbered "home_xxx_N" variants are recognized too. Two settings refine
 * the code: ad areas switch between codes 6 and 7 by ad style, and flash-sale areas switch between
 * codes 12 and 13 by display mode. getAreaCode takes these settings from the area object.
 * getAreaCodeByKey looks them up in the app's visual home-page configuration. Unknown names map to
 * 0.
 */
package com.ixdelin.mobile.module.business.cart;

import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;

import java.util.regex.Pattern;

/**
 * 首页不同区域代码
 */
public class HomeAreaType {
    /**
     * A missing area name becomes an empty string, which resolves to 0. The ad style defaults to 3
     * when the area has no config. An "advResults" area is always treated as style 1, so it gets
     * code 7.
     */
    public static int getAreaCode(Area area) {
        String recommendArea = "";
        if (area.getRecommendArea() != null) {
            recommendArea = area.getRecommendArea();
        }
        int advStyle = 3;
        if (area.getConfig() != null) {
            advStyle = area.getConfig().getAdvStyle();
        }
        return resolveAreaCode(recommendArea,
                "advResults".equals(area.getRecommendArea()) ? 1 : advStyle,
                area.getPanicShowType());
    }

    /**
     * 获取指定key下的style
     */
    public static int getAreaCodeByKey(String key) {
        // The flash-sale mode is taken from the first configured block whose area is any
        // flash-sale name, whichever flash-sale key was passed. If no block or config is found,
        // the mode stays 0 and the result is 12.
        int panicShowType = 0;
        if (key != null) {
            if (key.equals("panicResults") || key.equals("home_panic") || Pattern.compile("home_panic_\\d+").matcher(key).find()) {
                if (CommonLibApp.getInstance().getHPVisualConfigBBC() != null && CommonLibApp.getInstance().getHPVisualConfigBBC().getBlocks() != null) {
                    for (HPVisualConfigBBC.Block result : CommonLibApp.getInstance().getHPVisualConfigBBC().getBlocks()) {
                        if (result.getRecommendArea() != null && (result.getRecommendArea().equals("panicResults") || result.getRecommendArea().equals("home_panic") || Pattern.compile("home_panic_\\d+").matcher(result.getRecommendArea()).find())) {
                            if (result.getConfig() != null) {
                                panicShowType = result.getConfig().getPanicMode();
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Keys resolved this way always use ad style 3, so ad keys map to code 6.
        return resolveAreaCode(key == null ? "" : key,
                3,
                panicShowType);
    }

    /**
     * Checks are tried in order, and the first match wins. The numbered patterns use find, so they
     * match anywhere in the name. For example, "home_banner_12" resolves to 4, and "home_adv_2"
     * resolves to 7 only when advStyle is 1, otherwise 6.
     */
    private static int resolveAreaCode(String recommendArea, int advStyle, int panicShowType) {
        int type;
        if (recommendArea.equals("topBannerResults") || recommendArea.equals("home_banner") || Pattern.compile("home_banner_\\d+").matcher(recommendArea).find()) {
            type = 4;
        } else if (recommendArea.equals("quickMenuResults") || recommendArea.equals("home_menu") || Pattern.compile("home_menu_\\d+").matcher(recommendArea).find()) {
            type = 5;
        } else if (recommendArea.equals("articleResults") || recommendArea.equals("home_article") || Pattern.compile("home_article_\\d+").matcher(recommendArea).find()) {
            type = 3;
        } else if (recommendArea.equals("advResults") || recommendArea.equals("advFixedResults") || recommendArea.equals("home_adv") || Pattern.compile("home_adv_\\d+").matcher(recommendArea).find()) {
            if (advStyle == 1) {
                type = 7;
            } else {
                type = 6;
            }
        } else if (recommendArea.equals("panicResults") || recommendArea.equals("home_panic") || Pattern.compile("home_panic_\\d+").matcher(recommendArea).find()) {
            // Flash-sale mode 1 selects code 13. Every other mode selects 12.
            if (panicShowType == 1) {
                type = 13;
            } else {
                type = 12;
            }
        } else if (recommendArea.equals("groupResults") || recommendArea.equals("home_group") || Pattern.compile("home_group_\\d+").matcher(recommendArea).find()) {
            type = 14;
        } else if (recommendArea.equals("productResults") || recommendArea.equals("home_product") || Pattern.compile("home_product_\\d+").matcher(recommendArea).find()) {
            type = 2;
        } else if (recommendArea.equals("articleItemResults") || recommendArea.equals("home_article_item") || Pattern.compile("home_article_item_\\d+").matcher(recommendArea).find()) {
            type = 8;
        } else if (recommendArea.equals("home_channel") || Pattern.compile("home_channel_\\d+").matcher(recommendArea).find()) {
            type = 9;
        } else if (recommendArea.equals("mallResults") || recommendArea.equals("home_mall") || Pattern.compile("home_mall_\\d+").matcher(recommendArea).find()) {
            type = 10;
        } else if (recommendArea.equals("labelsResults") || recommendArea.equals("home_labels") || Pattern.compile("home_labels_\\d+").matcher(recommendArea).find()) {
            type = 11;
        } else if (recommendArea.equals("home_bottom")) {
            type = 15;
        } else if (recommendArea.equals("home_reserves") || Pattern.compile("home_reserves_\\d+").matcher(recommendArea).find()) {
            type = 16;
        } else if (recommendArea.equals("home_reserve_labels")) {
            type = 17;
        } else if (recommendArea.equals("community_choose_area")) {
            type = 106;
        } else {
            type = 0;
        }
        return type;
    }
}
