/*
 * A gift offer tied to a special offer id: once the threshold amount is reached the listed gift
 * products can be chosen.
 */
package com.ixdelin.mobile.module.business.models;

import java.io.Serializable;
import java.util.List;

/**
 * 赠品活动：满 conditionsAmount（分）可选的赠品
 */
public class Gift {
    private String specialOfferObjectId;
    private long conditionsAmount;
    /**
     * Each entry carries its own checked state, so choosing a gift means setting that flag on one
     * entry.
     */
    private List<GiftProduct> giftProducts;

    public String getSpecialOfferObjectId() {
        return specialOfferObjectId;
    }

    public long getConditionsAmount() {
        return conditionsAmount;
    }

    public List<GiftProduct> getGiftProducts() {
        return giftProducts;
    }

    /**
     * 一件赠品，checked 为已选
     */
    public static class GiftProduct implements Serializable {
        private int productId;
        private String title;
        private String coverIcon;
        private boolean checked;
        private String selectSpecialOfferObjectId;

        public int getProductId() {
            return productId;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverIcon() {
            return coverIcon;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * Write-only here: records which special offer the chosen gift is counted against.
         */
        public void setSelectSpecialOfferObjectId(String selectSpecialOfferObjectId) {
            this.selectSpecialOfferObjectId = selectSpecialOfferObjectId;
        }
    }
}
