/*
 * Gives API callers a nested callback type with no members of its own.
 */
package com.ixdelin.mobile.module.common.api;

/**
 * 接口基础：回调与 ApiCallbacks.ApiCallback 相同
 */
public class BaseApi {

    public interface ApiCallback<T> extends ApiCallbacks.ApiCallback<T> {
    }
}
