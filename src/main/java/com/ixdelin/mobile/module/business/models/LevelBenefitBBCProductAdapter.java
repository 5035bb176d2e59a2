/*
 * Shows level-benefit products in two-column cards by reusing the home ProductAdapter.
 */
package com.ixdelin.mobile.module.business.models;

import android.content.Context;

import com.ixdelin.mobile.module.business.adapters.home.ProductAdapter;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * 会员等级权益的商品（多商户商城）：两列的商品卡片，会员 LevelBenefitProductFragment 按类名加载
 */
public class LevelBenefitBBCProductAdapter extends ProductAdapter {

    /**
     * Takes the product list first and the context second, reorders them for the parent and always
     * passes 3 as its third argument.
     */
    public LevelBenefitBBCProductAdapter(List<Product> products, Context context) {
        super(context, products, 3);
    }
}
