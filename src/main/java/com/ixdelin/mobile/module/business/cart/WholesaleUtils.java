/*
 * Decides whether a product is a flash-sale wholesale item and reads its tiered wholesale data.
 * Both lookups use the tier list stored under customAttrIds when that key exists and otherwise use
 * the "default" entry. Price lookup walks the tiers by purchase count. The minimum-count lookup
 * reads the first tier.
 */
package com.ixdelin.mobile.module.business.cart;

import android.text.TextUtils;

import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;
import java.util.Map;

public class WholesaleUtils {
    /**
     * 是否是抢购批发
     */
    public static boolean isPanicWholesale(Product product) {
        // True only when the panic switch is on, the promotion type is 8, and the price map exists
        // and is not empty.
        return product.isPanicSwitch() &&
                product.getPromotionType() == 8 &&
                product.getWholesalePricesData() != null &&
                product.getWholesalePricesData().getWholesalePrices() != null &&
                product.getWholesalePricesData().getWholesalePrices().size() > 0;
    }

    /**
     * 获取批发价
     */
    public static long getWholesalePrice(Product.WholesalePricesData wholesalePricesData, String customAttrIds, int count) {
        ToastUtils.logTrace("customAttrIds +   " + customAttrIds);
        long wholesalePrice = 0;
        //多规格模式
        Map<String, List<Product.WholesalePrices>> wholesalePricesMap = wholesalePricesData.getWholesalePrices();
        List<Product.WholesalePrices> wholesalePricesList = null;
        // An empty id or an id not in the map falls back to "default"; the map itself is read
        // directly, so it must not be null.
        if (!TextUtils.isEmpty(customAttrIds) && wholesalePricesMap.containsKey(customAttrIds)) {
            wholesalePricesList = wholesalePricesMap.get(customAttrIds);
        } else {
            wholesalePricesList = wholesalePricesMap.get("default");
        }
        long tmpPrice = 0;
        if (wholesalePricesList != null && wholesalePricesList.size() > 0) {
            // Keeps the price of the last tier whose start count is at or below count. With tiers
            // (10 → 500) and (50 → 450), a count of 60 gives 450 and a count of 20 gives 500.
            for (Product.WholesalePrices prices : wholesalePricesList) {
                if (count >= prices.getStartWholesaleCount()) {
                    tmpPrice = prices.getWholesalePrice();
                }
            }
            // When no tier matched, or the matched price was 0, the first tier's price is used, so
            // a count of 5 gets 500. A missing or empty list returns 0.
            if (tmpPrice > 0) {
                wholesalePrice = tmpPrice;
            } else {
                wholesalePrice = wholesalePricesList.get(0).getWholesalePrice();
            }
        }

        return wholesalePrice;
    }

    public static long getWholesalePriceOrDefault(Product.WholesalePricesData wholesalePricesData, String customAttrIds, int count,long defaultPrice) {
        // A result of 0 or less is replaced with defaultPrice.
        long result=getWholesalePrice(wholesalePricesData,customAttrIds,count);
        if(result>0){
            return result;
        }else{
            return defaultPrice;
        }
    }

    /**
     * 批发最小起购数
     */
    public static int getStartWholesaleCount(Product.WholesalePricesData wholesalePricesData, String customAttrIds) {
        Map<String, List<Product.WholesalePrices>> wholesalePricesMap = wholesalePricesData.getWholesalePrices();
        List<Product.WholesalePrices> wholesalePricesList = null;
        // Same list choice as in getWholesalePrice.
        if (!TextUtils.isEmpty(customAttrIds) && wholesalePricesMap.containsKey(customAttrIds)) {
            wholesalePricesList = wholesalePricesMap.get(customAttrIds);
        } else {
            wholesalePricesList = wholesalePricesMap.get("default");
        }
        //批发时候，索引0为最低的批发数量
        if(wholesalePricesList!=null&&wholesalePricesList.size()>0){
            return wholesalePricesList.get(0).getStartWholesaleCount();
        }
        return 1;
    }
}
