/*
 * Lazily created, process-wide singleton that hands out the reservation configuration string
 * through getConfigValue; getInstance is synchronized so concurrent first calls share one
 * instance.
 */
package com.ixdelin.mobile.module.reverse.api;

/**
 * 预约模块的配置：configValue 为后台下发的预约配置，未下发时为空（评价按钮只看 reserve_is_comment_available）
 */
public class ReserveApiManager {

    private static ReserveApiManager instance;

    private String configValue;

    public static synchronized ReserveApiManager getInstance() {
        if (instance == null) {
            instance = new ReserveApiManager();
        }
        return instance;
    }

    public String getConfigValue() {
        return configValue;
    }
}
