package com.ixdelin.mobile.module.reverse.api;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.models.ReserveArea;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

/**
 * 预约模块的后台接口
 */
public class ReserveApi {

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
        ApiClient.getInstance().request("GET", "/reserve/items?categories." + categoryId + "=true&order=" + order, null,
                new TypeToken<MaxResponse<ReserveItem>>() {
                }.getType(), callback);
    }
}
