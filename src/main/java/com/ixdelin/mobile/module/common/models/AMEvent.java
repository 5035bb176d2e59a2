package com.ixdelin.mobile.module.common.models;

/**
 * EventBus 事件
 */
public class AMEvent {

    public static class Logined {
    }

    public static class LocateFail {
    }

    /**
     * 外卖店铺的购物车有变化
     */
    public static class WaimaiCart {
    }
}
