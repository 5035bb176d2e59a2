/*
 * Wraps each reservation backend call as one request through ApiClient, giving the method, path,
 * optional JSON body, the type to parse into and the caller's callback. GET requests build their
 * query strings by plain concatenation of the arguments without encoding, so values must already
 * be URL-safe. List endpoints parse into MaxResponse through a Gson TypeToken, which keeps the
 * generic element type that a plain class literal would lose. Writes either send a small
 * JsonObject or serialize the given model, and hand back the raw ResponseBody.
 */
package com.ixdelin.mobile.module.reverse.api;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.models.ReserveArea;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.reverse.model.DurationReserveState;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;
import com.ixdelin.mobile.module.reverse.model.ReserveOrder;

import okhttp3.ResponseBody;

/**
 * 预约模块的后台接口
 */
public class ReserveApi {

    /**
     * Created lazily on the first getInstance call; the synchronized accessor keeps two concurrent
     * first calls from building two instances.
     */
    private static ReserveApi instance;

    public static synchronized ReserveApi getInstance() {
        if (instance == null) {
            instance = new ReserveApi();
        }
        return instance;
    }

    /**
     * 预约首页的各区块，按显示顺序
     */
    public void getAreas(ApiCallbacks.ApiCallback<MaxResponse<ReserveArea>> callback) {
        ApiClient.getInstance().request("GET", "/reserve/areas", null, new TypeToken<MaxResponse<ReserveArea>>() {
        }.getType(), callback);
    }

    /**
     * 分类及其子分类
     */
    public void getCategory(String id, ApiCallbacks.ApiCallback<ReserveCategory> callback) {
        ApiClient.getInstance().request("GET", "/reserve/categories/" + id, null, ReserveCategory.class, callback);
    }

    /**
     * 属于某分类的项目（项目的 categories 以它所属的各级分类 id 为键），order 为排序字段，空为默认顺序
     */
    public void getItems(String categoryId, String order, ApiCallbacks.ApiCallback<MaxResponse<ReserveItem>> callback) {
        // categoryId becomes part of the parameter name; for id 12 and order price the path is
        // /reserve/items?categories.12=true&order=price.
        ApiClient.getInstance().request("GET", "/reserve/items?categories." + categoryId + "=true&order=" + order, null,
                new TypeToken<MaxResponse<ReserveItem>>() {
                }.getType(), callback);
    }

    /**
     * 预约项目的详情
     */
    public void getItem(String id, ApiCallbacks.ApiCallback<ReserveItem> callback) {
        ApiClient.getInstance().request("GET", "/reserve/items/" + id, null, ReserveItem.class, callback);
    }

    /**
     * 项目在某天（yyyy-MM-dd）的各时段及其预约状态
     */
    public void getDurations(String reserveId, String date, ApiCallbacks.ApiCallback<MaxResponse<DurationReserveState>> callback) {
        ApiClient.getInstance().request("GET", "/reserve/durations?reserveId=" + reserveId + "&date=" + date, null,
                new TypeToken<MaxResponse<DurationReserveState>>() {
                }.getType(), callback);
    }

    /**
     * 店铺的优惠券，get 为会员已领
     */
    public void getVouchers(String mallId, ApiCallbacks.ApiCallback<MaxResponse<Voucher>> callback) {
        ApiClient.getInstance().request("GET", "/reserve/vouchers?mallId=" + mallId, null, new TypeToken<MaxResponse<Voucher>>() {
        }.getType(), callback);
    }

    /**
     * 领取优惠券，回答领到的券
     */
    public void receiveVoucher(String objectId, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JsonObject body = new JsonObject();
        // The body is only {"get": true}; the voucher to receive is chosen by objectId in the
        // path.
        body.addProperty("get", true);
        ApiClient.getInstance().request("POST", "/reserve/vouchers/" + objectId, body, ResponseBody.class, callback);
    }

    /**
     * 项目的评价，新的在前；limit 为 0 时取全部，count 总是全部条数
     */
    public void getComments(String reserveId, int limit, ApiCallbacks.ApiCallback<MaxResponse<Comment>> callback) {
        // With limit 5 the query ends in &order=-createdAt&limit=5; with 0 or any negative limit
        // the limit parameter is left out.
        ApiClient.getInstance().request("GET", "/reserve/comments?reserveId=" + reserveId + "&order=-createdAt" + (limit > 0 ? "&limit=" + limit : ""),
                null, new TypeToken<MaxResponse<Comment>>() {
                }.getType(), callback);
    }

    /**
     * 发表一条评价
     */
    public void sendComment(Comment comment, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        ApiClient.getInstance().request("POST", "/reserve/comments", comment, ResponseBody.class, callback);
    }

    /**
     * 预约订单中 field 等于 value 的（memberId：会员的全部订单；billNum：一单中的各项目）
     */
    public void getOrders(String field, String value, ApiCallbacks.ApiCallback<MaxResponse<ReserveOrder>> callback) {
        // field is used as the query parameter name, so getOrders("memberId", "7", cb) requests
        // /reserve/orders?memberId=7.
        ApiClient.getInstance().request("GET", "/reserve/orders?" + field + "=" + value, null, new TypeToken<MaxResponse<ReserveOrder>>() {
        }.getType(), callback);
    }

    /**
     * 下一张预约订单
     */
    public void createOrder(JsonObject order, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        ApiClient.getInstance().request("POST", "/reserve/orders", order, ResponseBody.class, callback);
    }

    /**
     * 改变订单状态（取消为 6）
     */
    public void updateOrderStatus(String id, int status, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JsonObject body = new JsonObject();
        // Only the status field goes into the PUT body, e.g. {"status": 6} to cancel.
        body.addProperty("status", status);
        ApiClient.getInstance().request("PUT", "/reserve/orders/" + id, body, ResponseBody.class, callback);
    }
}
