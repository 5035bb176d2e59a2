/*
 * Home area holding the community pickup point currently chosen, parsed from its document.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 商城首页的社区自提点区：当前的自提点
 */
public class CommunityChooseArea extends Area {
    private DeliveryPoint deliveryPoint;

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }
}
