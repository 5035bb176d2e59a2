/*
 * Generic list result. results starts empty, so it is non-null by default, and count is stored
 * apart from results.size().
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表接口的返回：{"results":[...],"count":N}
 */
public class MaxResponse<T> {
    private List<T> results = new ArrayList<>();
    private int count;

    public List<T> getResults() {
        return results;
    }

    public int getCount() {
        return count;
    }
}
