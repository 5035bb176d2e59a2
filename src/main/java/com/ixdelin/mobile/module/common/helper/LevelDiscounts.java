/*
 * Scales a price by a percentage looked up for the account's level id. The price comes back
 * unchanged when there is no map, no level or no entry for the level, and negative results are
 * clamped to 0.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import java.util.Map;

public class LevelDiscounts {

    public static long applyLevelDiscount(Context c, Map<String, Float> discounts, long price) {
        if (discounts == null) {
            return price;
        }
        String level = null;
        Object socialLevel = AccountManager.getInstance().getNestedAccountField(c, "level", "id");
        if (socialLevel != null) {
            level = String.valueOf(socialLevel);
        }
        if (level != null && discounts.containsKey(level)) {
            float discount = discounts.get(level);
            // The map value is a percentage: price 1999 with discount 85 gives 1999 * 85 / 100 =
            // 1699.15, which is floored to 1699.
            price = (long) Math.floor(price * discount / 100.0F);
        }
        if (price < 0) {
            price = 0;
        }
        return (long) Math.floor(price);
    }
}
