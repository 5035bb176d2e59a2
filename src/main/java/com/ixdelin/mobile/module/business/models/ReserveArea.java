/*
 * Describes one block of the reservation home page as read-only data: identifying strings, a
 * display style number and a Result carrying the block's lists. Callers read name to pick the
 * block type and then read the matching Result list. Nothing here checks that name and the filled
 * list agree.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

/**
 * 预约首页的一个区块：name 决定区块类型，result 中是该区块的数据
 */
public class ReserveArea {
    /**
     * Block type key that callers switch on to choose which Result list to read.
     */
    private String name;
    private String alias;
    private String defaultName;
    private int showType;
    /**
     * Stays null if never set, and getResult then returns null.
     */
    private Result result;

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public int getShowType() {
        return showType;
    }

    public Result getResult() {
        return result;
    }

    /**
     * 区块数据，按区块类型只有其中一项
     */
    public static class Result {
        /**
         * Every list not filled for this block stays null, so check each getter's result for null
         * before iterating. Three lists here hold NewBanner elements, so the getter used, not the
         * element type, says which block the list belongs to.
         */
        private List<NewBanner> topBannerResults;
        private List<Quick> quickMenuResults;
        private List<Cms> articleResults;
        private List<NewBanner> adsAreaResults;
        private List<NewBanner> slidingAdsAreaResults;
        private List<ReserveCategory> boutiqueResults;
        private List<BusinessShop> mallAreaResults;
        /**
         * Five lists hold ReserveItem elements. A list of ReserveItem does not tell which block it
         * came from, so go by the getter that returned it.
         */
        private List<ReserveItem> popularAreaResults;
        private List<ReserveItem> newAreaResults;
        private List<ReserveItem> homePageBottomResults;
        private List<ReserveItem> searchPageBottomResults;
        private List<ReserveItem> reserveItems;

        public List<NewBanner> getTopBannerResults() {
            return topBannerResults;
        }

        public List<Quick> getQuickMenuResults() {
            return quickMenuResults;
        }

        public List<Cms> getArticleResults() {
            return articleResults;
        }

        public List<NewBanner> getAdsAreaResults() {
            return adsAreaResults;
        }

        public List<NewBanner> getSlidingAdsAreaResults() {
            return slidingAdsAreaResults;
        }

        public List<ReserveCategory> getBoutiqueResults() {
            return boutiqueResults;
        }

        public List<BusinessShop> getMallAreaResults() {
            return mallAreaResults;
        }

        public List<ReserveItem> getPopularAreaResults() {
            return popularAreaResults;
        }

        public List<ReserveItem> getNewAreaResults() {
            return newAreaResults;
        }

        public List<ReserveItem> getHomePageBottomResults() {
            return homePageBottomResults;
        }

        public List<ReserveItem> getSearchPageBottomResults() {
            return searchPageBottomResults;
        }

        public List<ReserveItem> getReserveItems() {
            return reserveItems;
        }
    }
}
