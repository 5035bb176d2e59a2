/*
 * Remembers the last-used address id and, per address and delivery option, the last-chosen point
 * id, in two preference files through PrefsStore.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

/**
 * 上次使用的地址
 */
public class RecentAddressStore {

    public static void setRecentAddressId(Context context, String addressId) {
        PrefsStore.set(context, "recently_address_id", "address_id", addressId);
    }

    public static String getRecentAddressId(Context context) {
        return PrefsStore.get(context, "recently_address_id", "address_id", null);
    }

    public static String getDeliveryPoint(Context context, String addressId) {
        // Looks up the key delivery_<addressId>, which holds no delivery id, unlike the keys
        // setDeliveryPoint writes.
        return PrefsStore.get(context, "recent_delivery_point", String.format("delivery_%s", addressId), null);
    }

    public static void setDeliveryPoint(Context context, String addressId, String deliveryId, String pointId) {
        // The key joins both ids, e.g. address "12" and delivery "3" give delivery_12_3; a null id
        // is formatted as "null".
        PrefsStore.set(context, "recent_delivery_point", String.format("delivery_%s_%s", addressId, deliveryId), pointId);
    }

    public static String getDeliveryPoint(Context context, String addressId, String deliveryId) {
        return PrefsStore.get(context, "recent_delivery_point", String.format("delivery_%s_%s", addressId, deliveryId), null);
    }
}
