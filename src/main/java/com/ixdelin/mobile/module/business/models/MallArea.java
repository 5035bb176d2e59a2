/*
 * Home area holding a list of stores; MallFragment fills it from JSON through Gson.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.BusinessShop;

import java.util.List;

/**
 * 商城首页的店铺区：区中的店铺
 */
public class MallArea extends Area {
    private List<BusinessShop> malls;

    /**
     * Lets code build a store area straight from a list without parsing a document.
     */
    public MallArea(List<BusinessShop> malls) {
        this.malls = malls;
    }

    public List<BusinessShop> getMalls() {
        return malls;
    }
}
