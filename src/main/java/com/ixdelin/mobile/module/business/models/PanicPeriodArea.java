/*
 * Home area holding the flash-sale periods, each with its own products.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

/**
 * 商城首页的分时段抢购区：各抢购时段及其商品
 */
public class PanicPeriodArea extends Area {
    private List<PanicPeriod> panicPeriods;

    public List<PanicPeriod> getPanicPeriods() {
        return panicPeriods;
    }
}
