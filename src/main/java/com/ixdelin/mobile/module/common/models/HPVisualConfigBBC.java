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

    public static class Settings {
        private int indexUIStyle;
        private int cardRadius;
        private int searchLayout;
        private int indexBgType;
        private String bgColor;
        private String bgImg;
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

    public static class Block {
        private int type;
        private String recommendArea;
        private Config config;

        public int getType() {
            return type;
        }

        public String getRecommendArea() {
            return recommendArea;
        }

        public Config getConfig() {
            return config;
        }

        public static class Config {
            private boolean supportBgColor;
            private boolean rectBanner;
            private int separateHeight;
            private int advStyle;
            private int panicMode;
            private String titleName;
            private String moreBtnText;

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
        }
    }
}
