/*
 * Shop grid built entirely on ShopAdapter, which it constructs with the flag true and the caller's
 * shop list.
 */
package com.ixdelin.mobile.module.business.adapters;

import com.ixdelin.mobile.module.business.adapters.banner.ShopAdapter;
import com.ixdelin.mobile.module.common.models.BusinessShop;

import java.util.List;

/**
 * 店铺宫格：每格是店铺小卡片（logo、名称、评分），点击打开店铺
 */
public class MallGridAdapter extends ShopAdapter {

    public MallGridAdapter(List<BusinessShop> shops) {
        super(true, shops);
    }
}
