/*
 * Data holder with a getter only; url has no setter or constructor argument.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 启动页广告配置：url 为广告图片
 */
public class AdvConfig {

    private String url;

    public String getUrl() {
        return url;
    }
}
