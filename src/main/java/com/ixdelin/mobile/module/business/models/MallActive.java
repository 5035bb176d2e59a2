/*
 * Holds a store's special offers, each with its promotion tiers and the ids of the products taking
 * part.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Promotion;

import java.util.List;

/**
 * 店铺的优惠活动：每个特价活动的促销和参加的商品
 */
public class MallActive {
    private List<MallSpecialOffer> mallSpecialOfferList;

    public List<MallSpecialOffer> getMallSpecialOfferList() {
        return mallSpecialOfferList;
    }

    public static class MallSpecialOffer {
        private String objectId;
        private List<Promotion> info;
        /**
         * Product ids in the offer, used to tell which cart products a tier applies to.
         */
        private List<Integer> productIds;

        public String getObjectId() {
            return objectId;
        }

        public List<Promotion> getInfo() {
            return info;
        }

        public List<Integer> getProductIds() {
            return productIds;
        }
    }
}
