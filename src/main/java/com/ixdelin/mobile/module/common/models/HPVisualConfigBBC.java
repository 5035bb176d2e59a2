/*
 * Home page layout configuration read as one tree. Settings holds page-wide style values, and each
 * Block describes one section with its own Config. All fields are private with getters only, so
 * the tree is filled from outside and is read-only to the code that renders the page.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * 首页可视化配置：整体设置和各区块
 */
public class HPVisualConfigBBC {
    private Settings settings;
    private List<Block> blocks;

    public Settings getSettings() {
        return settings;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    /**
     * Page-wide settings. Absent ints read 0 and absent booleans false, and the color and image
     * stay strings for the caller to interpret.
     */
    public static class Settings {
        private int indexUIStyle;
        private int cardRadius;
        private int searchLayout;
        private int indexBgType;
        private String bgColor;
        private String bgImg;
        /**
         * The getter adds is to the full field name, giving isHasHotRecommend.
         */
        private boolean hasHotRecommend;

        public int getIndexUIStyle() {
            return indexUIStyle;
        }

        public int getCardRadius() {
            return cardRadius;
        }

        public int getSearchLayout() {
            return searchLayout;
        }

        public int getIndexBgType() {
            return indexBgType;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getBgImg() {
            return bgImg;
        }

        public boolean isHasHotRecommend() {
            return hasHotRecommend;
        }
    }

    /**
     * One home section: type says which kind it is, recommendArea and config tune it, and hidden
     * can drop it.
     */
    public static class Block {
        private int type;
        private String recommendArea;
        /**
         * Not initialized, so it is null when a block arrives without options and must be
         * null-checked before use.
         */
        private Config config;
        /**
         * Defaults to false, so a block that lacks this value is shown.
         */
        private boolean hidden;

        public int getType() {
            return type;
        }

        /**
         * 后台关掉的区块：首页不显示
         */
        public boolean isHidden() {
            return hidden;
        }

        public String getRecommendArea() {
            return recommendArea;
        }

        public Config getConfig() {
            return config;
        }

        /**
         * Holds the options for every block kind side by side. Absent ints read 0, which falls
         * into the "other" case of the style comments below: bannerStyle 0 gives text page
         * numbers, and reserveStyle 0 gives a vertical list.
         */
        public static class Config {
            private boolean supportBgColor;
            private boolean rectBanner;
            private int separateHeight;
            private int advStyle;
            private int panicMode;
            private String titleName;
            private String moreBtnText;
            /**
             * The only single style value that is boxed, so an absent value stays distinct from 0;
             * assigning a null result to an int throws NullPointerException.
             */
            private Integer panicStyle;
            private int reserveStyle;
            private int bannerStyle;
            private int quickMenuStyle;
            private int quickMenuSingleMax;
            /**
             * Has no default list, so it is null when absent, and unboxing a null entry into an
             * int throws.
             */
            private List<Integer> channelStyle;

            public boolean isSupportBgColor() {
                return supportBgColor;
            }

            public boolean isRectBanner() {
                return rectBanner;
            }

            public int getSeparateHeight() {
                return separateHeight;
            }

            public int getAdvStyle() {
                return advStyle;
            }

            public int getPanicMode() {
                return panicMode;
            }

            public String getTitleName() {
                return titleName;
            }

            public String getMoreBtnText() {
                return moreBtnText;
            }

            /**
             * 抢购区样式：1 横排，2 单列，3 双列；没有设置时为 null
             */
            public Integer getPanicStyle() {
                return panicStyle;
            }

            /**
             * 预约项目区样式：1 横排热门，其余为纵向列表
             */
            public int getReserveStyle() {
                return reserveStyle;
            }

            /**
             * 轮播的指示器：1 圆点，2 长条，3 数字，其余为文字页码
             */
            public int getBannerStyle() {
                return bannerStyle;
            }

            /**
             * 快捷菜单图标：1 圆形
             */
            public int getQuickMenuStyle() {
                return quickMenuStyle;
            }

            /**
             * 1 时快捷菜单每行 5 个，否则 4 个
             */
            public int getQuickMenuSingleMax() {
                return quickMenuSingleMax;
            }

            /**
             * 频道区各行的格子排法
             */
            public List<Integer> getChannelStyle() {
                return channelStyle;
            }
        }
    }
}
