package com.ixdelin.mobile.module.common.models;

import java.util.List;
import java.util.Map;

public class Product {
    private boolean panicSwitch;
    private int promotionType;
    private WholesalePricesData wholesalePricesData;
    private long price;
    private boolean integralShopFlag;
    private long integralShopPrice;
    private int integralShopAmount;
    private int productType;
    private List<ProductTag> tagList;

    public int getProductType() {
        return productType;
    }

    public List<ProductTag> getTagList() {
        return tagList;
    }

    public long getPrice() {
        return price;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public WholesalePricesData getWholesalePricesData() {
        return wholesalePricesData;
    }

    public static class WholesalePricesData {
        private Map<String, List<WholesalePrices>> wholesalePrices;

        public Map<String, List<WholesalePrices>> getWholesalePrices() {
            return wholesalePrices;
        }
    }

    public static class WholesalePrices {
        private int startWholesaleCount;
        private long wholesalePrice;

        public int getStartWholesaleCount() {
            return startWholesaleCount;
        }

        public long getWholesalePrice() {
            return wholesalePrice;
        }
    }
}
