/*
 * Starts a product detail screen in one of two ways. openMallProduct passes the id to
 * DeepLinkRouter, while openProduct builds an implicit goto intent that carries the id extra and a
 * data URI made from the app_id string.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.R;

public class ProductNavigator {

    public static void openMallProduct(Context context, String productId) {
        DeepLinkRouter.openProductDetail(context, productId);
    }

    public static void openProduct(Context context, String productId) {
        Intent intent = new Intent("ixdelin.action.goto");
        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.detail")));
        intent.putExtra("id", productId);
        // startActivity throws ActivityNotFoundException when no activity matches this action and
        // URI.
        context.startActivity(intent);
    }
}
