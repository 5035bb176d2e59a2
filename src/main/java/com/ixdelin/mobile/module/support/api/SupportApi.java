/*
 * Lazily created singleton whose methods each issue one request through ApiClient and hand the
 * parsed result to the caller's callback. getSupportConfig returns the raw JsonObject. List
 * endpoints parse into MaxResponse through a TypeToken that keeps the element type. sendMessage
 * posts the Message as the body and parses the reply into a Message.
 */
package com.ixdelin.mobile.module.support.api;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.support.models.CustomerService;
import com.ixdelin.mobile.module.support.models.Message;

/**
 * 客服模块的接口：服务电话、客服列表、与一位客服的会话，经 ApiClient 请求
 */
public class SupportApi {

    private static SupportApi instance;

    public static synchronized SupportApi getInstance() {
        if (instance == null) {
            instance = new SupportApi();
        }
        return instance;
    }

    /**
     * 客服设置：{"phone": 服务电话}
     */
    public void getSupportConfig(ApiCallbacks.ApiCallback<JsonObject> callback) {
        ApiClient.getInstance().request("GET", "/support/config", null, JsonObject.class, callback);
    }

    public void getCustomerServices(ApiCallbacks.ApiCallback<MaxResponse<CustomerService>> callback) {
        ApiClient.getInstance().request("GET", "/support/services", null, new TypeToken<MaxResponse<CustomerService>>() {
        }.getType(), callback);
    }

    /**
     * 与客服 serviceId 的消息，按时间先后
     */
    public void getMessages(String serviceId, ApiCallbacks.ApiCallback<MaxResponse<Message>> callback) {
        // serviceId goes into the query unencoded; order=timestamp returns the oldest message
        // first, matching the top-to-bottom list ChatActivity shows.
        ApiClient.getInstance().request("GET", "/support/messages?serviceId=" + serviceId + "&order=timestamp", null,
                new TypeToken<MaxResponse<Message>>() {
                }.getType(), callback);
    }

    public void sendMessage(Message message, ApiCallbacks.ApiCallback<Message> callback) {
        ApiClient.getInstance().request("POST", "/support/messages", message, Message.class, callback);
    }
}
