/*
 * Builds the article module's REST calls. Each one goes to ApiClient with an HTTP method, a path,
 * an optional JSON body and the type to parse the reply into, and results arrive through the
 * caller's ApiCallback. One shared instance is created lazily. Calls that act for the current user
 * put the signed-in user id from AccountManager into the path.
 */
package com.ixdelin.mobile.module.cms.api;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.models.CmsBanner;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import okhttp3.ResponseBody;

/**
 * 文章模块的接口：文章、轮播图、分类、付费与回复，经 ApiClient 请求
 */
public class CmsApi {

    private static CmsApi instance;

    /**
     * synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized CmsApi getInstance() {
        if (instance == null) {
            instance = new CmsApi();
        }
        return instance;
    }

    /**
     * Uses the application context, so these calls need no Activity. The id is read anew on each
     * request.
     */
    private static String userId() {
        return AccountManager.getInstance().getUserId(CommonLibApp.getAppContext());
    }

    public void getArticles(String module, ApiCallbacks.ApiCallback<MaxResponse<Cms>> callback) {
        // The anonymous TypeToken subclass keeps the generic type MaxResponse<Cms> at runtime,
        // which a plain class literal would lose to erasure. The module goes in the model query
        // parameter.
        ApiClient.getInstance().request("GET", "/cms/articles?model=" + module, null, new TypeToken<MaxResponse<Cms>>() {
        }.getType(), callback);
    }

    /**
     * 一个分类（secondary 时为二级分类）的文章
     */
    public void getCategoryArticles(String id, boolean secondary, ApiCallbacks.ApiCallback<MaxResponse<Cms>> callback) {
        // secondary true sends secondaryId=id and false sends typeId=id. For example, id 7 with
        // false gives /cms/articles?typeId=7.
        ApiClient.getInstance().request("GET", "/cms/articles?" + (secondary ? "secondaryId=" : "typeId=") + id, null, new TypeToken<MaxResponse<Cms>>() {
        }.getType(), callback);
    }

    public void getArticle(String id, ApiCallbacks.ApiCallback<Cms> callback) {
        // A single article parses straight into Cms, so a class literal is enough.
        ApiClient.getInstance().request("GET", "/cms/articles/" + id, null, Cms.class, callback);
    }

    public void getBanners(String module, ApiCallbacks.ApiCallback<MaxResponse<CmsBanner>> callback) {
        ApiClient.getInstance().request("GET", "/cms/banners?model=" + module, null, new TypeToken<MaxResponse<CmsBanner>>() {
        }.getType(), callback);
    }

    public void getCategories(String module, ApiCallbacks.ApiCallback<MaxResponse<CmsType>> callback) {
        ApiClient.getInstance().request("GET", "/cms/categories?model=" + module, null, new TypeToken<MaxResponse<CmsType>>() {
        }.getType(), callback);
    }

    /**
     * 当前用户用积分购买文章
     */
    public void payCms(String id, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // Sends a PUT with an empty JSON object as the body, and returns the reply body raw as
        // ResponseBody.
        ApiClient.getInstance().request("PUT", "/cms/articles/" + id + "/payments/" + userId(), new JsonObject(), ResponseBody.class, callback);
    }

    public void getReplies(String cmsId, ApiCallbacks.ApiCallback<MaxResponse<Reply>> callback) {
        ApiClient.getInstance().request("GET", "/cms/replies?cmsId=" + cmsId, null, new TypeToken<MaxResponse<Reply>>() {
        }.getType(), callback);
    }

    public void deleteReply(String id, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        ApiClient.getInstance().request("DELETE", "/cms/replies/" + id, null, ResponseBody.class, callback);
    }

    public void zanReply(String id, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // Like and unlike use the same path, keyed by reply and user: PUT adds the like and DELETE
        // removes it.
        ApiClient.getInstance().request("PUT", "/cms/replies/" + id + "/zans/" + userId(), new JsonObject(), ResponseBody.class, callback);
    }

    public void unzanReply(String id, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        ApiClient.getInstance().request("DELETE", "/cms/replies/" + id + "/zans/" + userId(), null, ResponseBody.class, callback);
    }
}
