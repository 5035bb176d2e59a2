/*
 * One flash-sale period with its title, start and end values and the products on sale; used by
 * PanicPeriodArea and Area's panicPeriodList.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

public class PanicPeriod {
    private String title;
    private long start;
    private long end;
    private List<Product> products;

    public String getTitle() {
        return title;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public List<Product> getProducts() {
        return products;
    }
}
