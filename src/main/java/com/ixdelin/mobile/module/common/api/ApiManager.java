/*
 * Lazily creates one shared ApiManager and sends the share-code request through ApiClient's shared
 * instance, handing the raw response body to the caller's callback.
 */
package com.ixdelin.mobile.module.common.api;

import okhttp3.ResponseBody;

/**
 * 分享相关接口：小程序码
 */
public class ApiManager {

    private static ApiManager instance;

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * 商品的小程序码：{"mappQRCode": 图片地址}
     */
    public void getShareQrCode(String userId, String productId, int type, BaseApi.ApiCallback<ResponseBody> callback) {
        // productId goes into the path, while userId and type become query parameters.
        ApiClient.getInstance().request("GET", "/share/qrcodes/" + productId + "?userId=" + userId + "&type=" + type, null, ResponseBody.class, callback);
    }
}
