/*
 * Lazily created singleton that builds the request for a member's form submissions. It passes the
 * request to the shared ApiClient together with the Gson type used to parse the reply.
 */
package com.ixdelin.mobile.module.formset.api;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.formset.models.FormsetInfo;

/**
 * 表单模块的接口：会员提交的表单，经 ApiClient 请求
 */
public class FormsetApi {

    private static FormsetApi instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized FormsetApi getInstance() {
        if (instance == null) {
            instance = new FormsetApi();
        }
        return instance;
    }

    /**
     * 会员 userId 提交的表单，新的在前
     */
    public void getFormsets(String userId, ApiCallbacks.ApiCallback<MaxResponse<FormsetInfo>> callback) {
        // The anonymous TypeToken subclass keeps the generic MaxResponse<FormsetInfo> type at
        // runtime, which a plain class literal would erase.
        ApiClient.getInstance().request("GET", "/members/" + userId + "/formsets?order=-createdAt", null,
                new TypeToken<MaxResponse<FormsetInfo>>() {
                }.getType(), callback);
    }
}
