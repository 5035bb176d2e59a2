/*
 * Declares the single callback a page implements to answer a location request.
 */
package com.ixdelin.mobile.module.common.web;

/**
 * 网页请求定位时由所在页面响应
 */
public interface LocationCallback {

    void requestLocation();
}
