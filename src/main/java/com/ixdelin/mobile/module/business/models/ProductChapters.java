/*
 * Extends the paged chapter response from MaxResponse with a single haveBuy flag; results and
 * count come from the parent.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.MaxResponse;

/**
 * 课程的一页章节（results，共 count 节），及当前会员是否已购买该课程
 */
public class ProductChapters extends MaxResponse<Chapter> {
    private boolean haveBuy;

    public boolean isHaveBuy() {
        return haveBuy;
    }

    public void setHaveBuy(boolean haveBuy) {
        this.haveBuy = haveBuy;
    }
}
