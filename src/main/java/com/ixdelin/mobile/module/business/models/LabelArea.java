/*
 * Home area whose labels list holds each brand with its products.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

/**
 * 商城首页的品牌区：各品牌及其商品
 */
public class LabelArea extends Area {
    private List<Brand> labels;

    public List<Brand> getLabels() {
        return labels;
    }
}
