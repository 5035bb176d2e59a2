/*
 * Shows the same-city delivery part of the cart by reusing the express page's ordering, list and
 * promotion header through inheritance.
 */
package com.ixdelin.mobile.module.business.fragments;

import com.ixdelin.mobile.module.business.models.ProductData;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 购物车中同城配送的商品
 */
public class DeliveryCartFragment extends NormalCartFragment {

    /**
     * @param malls 这些商品所属的店铺
     */
    public void showProducts(ArrayList<ProductData> products, HashSet<String> malls) {
        showProducts(products);
    }
}
