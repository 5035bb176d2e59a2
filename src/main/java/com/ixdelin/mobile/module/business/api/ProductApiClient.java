/*
 * Wraps the mall endpoints for products, areas, shops, categories, promotions, store activities,
 * gifts, comments and course chapters on top of the shared ApiClient. Most list calls receive a
 * MaxResponse and unwrap it with results, so callers get the plain list. Calls that need several
 * queries go through requestEach, which merges them into one response. Chapter fetches chain a
 * second request that checks the member's course orders before reporting. Every call reports
 * through the caller's callback, and any failure is passed on unchanged.
 */
package com.ixdelin.mobile.module.business.api;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.models.Gift;
import com.ixdelin.mobile.module.business.models.MallActive;
import com.ixdelin.mobile.module.business.models.MallArea;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.business.models.ProductCalcData;
import com.ixdelin.mobile.module.business.models.ProductChapters;
import com.ixdelin.mobile.module.business.models.WaimaiProductCategory;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.Promotion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城商品的后台接口：商品、促销、店铺优惠活动和赠品
 */
public class ProductApiClient {

    /**
     * Created lazily on the first getInstance call; the method is synchronized so two threads
     * cannot each create one.
     */
    private static ProductApiClient instance;

    public static synchronized ProductApiClient getInstance() {
        if (instance == null) {
            instance = new ProductApiClient();
        }
        return instance;
    }

    /**
     * Fetches one product by id, deserialised straight into Product with no unwrapping.
     */
    public void getProduct(String id, ApiCallbacks.ApiCallback<Product> callback) {
        ApiClient.getInstance().request("GET", "/mall/products/" + id, null, Product.class, callback);
    }

    /**
     * 首页某个商品区（key 为 recommendArea）及其商品；没有该区时为 null
     */
    public void getProductArea(String areaKey, final ApiCallbacks.ApiCallback<ProductArea> callback) {
        // The typed response is unwrapped to a list and then narrowed to its first area; an empty
        // list becomes a null success, not a failure.
        ApiClient.getInstance().request("GET", "/mall/areas?recommendArea=" + areaKey, null, new TypeToken<MaxResponse<ProductArea>>() {
        }.getType(), results(new ApiCallbacks.ApiCallback<List<ProductArea>>() {
            @Override
            public void onSuccess(List<ProductArea> areas) {
                callback.onSuccess(areas.isEmpty() ? null : areas.get(0));
            }

            @Override
            public void onFail(Throwable error) {
                callback.onFail(error);
            }
        }));
    }

    /**
     * 商城首页的可视化配置：整体设置和各区块
     */
    public void getHomeConfig(ApiCallbacks.ApiCallback<HPVisualConfigBBC> callback) {
        ApiClient.getInstance().request("GET", "/mall/home_config", null, HPVisualConfigBBC.class, callback);
    }

    /**
     * 首页的各区（key 为 recommendArea）及其数据；数据的字段随区的种类而不同
     */
    public void getHomeAreas(ApiCallbacks.ApiCallback<List<JsonObject>> callback) {
        // Areas come back as raw JSON objects, leaving each caller to read the fields its kind of
        // area carries.
        ApiClient.getInstance().request("GET", "/mall/areas", null, new TypeToken<MaxResponse<JsonObject>>() {
        }.getType(), results(callback));
    }

    /**
     * 首页店铺区的店铺：sortType 1 按距离由近到远，2 按月销量由高到低；recommend 为 true 时只取推荐的店铺
     */
    public void fetchMallArea(boolean recommend, int sortType, final ApiCallbacks.ApiCallback<MallArea> callback) {
        // Only 1 sorts by distance; 2 and any other value sort by monthly sales, highest first.
        String order = sortType == 1 ? "distance" : "-monthSalesVolume";
        ApiClient.getInstance().request("GET", "/mall/shops?recommend=" + recommend + "&order=" + order, null, new TypeToken<MaxResponse<BusinessShop>>() {
        }.getType(), results(new ApiCallbacks.ApiCallback<List<BusinessShop>>() {
            @Override
            public void onSuccess(List<BusinessShop> shops) {
                callback.onSuccess(new MallArea(shops));
            }

            @Override
            public void onFail(Throwable error) {
                callback.onFail(error);
            }
        }));
    }

    /**
     * 外卖店铺的商品分类
     */
    public void getShopCategories(String mallId, ApiCallbacks.ApiCallback<List<WaimaiProductCategory>> callback) {
        ApiClient.getInstance().request("GET", "/mall/waimai_categories?mallId=" + mallId + "&order=sort", null, new TypeToken<MaxResponse<WaimaiProductCategory>>() {
        }.getType(), results(callback));
    }

    /**
     * 外卖店铺某个分类下的商品
     */
    public void getCategoryProducts(String categoryId, ApiCallbacks.ApiCallback<List<Product>> callback) {
        ApiClient.getInstance().request("GET", "/mall/products?waimaiCategoryId=" + categoryId, null, new TypeToken<MaxResponse<Product>>() {
        }.getType(), results(callback));
    }

    /**
     * 商城某个分类下的商品
     */
    public void getMallCategoryProducts(int categoryId, ApiCallbacks.ApiCallback<List<Product>> callback) {
        ApiClient.getInstance().request("GET", "/mall/products?categoryId=" + categoryId, null, new TypeToken<MaxResponse<Product>>() {
        }.getType(), results(callback));
    }

    /**
     * Makes one request per id and merges them into a single response. Results arrive in response
     * order, not id order, and an empty array succeeds at once with an empty response.
     */
    public void getProductsByIds(int[] ids, ApiCallbacks.ApiCallback<MaxResponse<Product>> callback) {
        List<String> paths = new ArrayList<>();
        for (int id : ids) {
            paths.add("/mall/products?objectId=" + id);
        }
        requestEach(paths, new TypeToken<MaxResponse<Product>>() {
        }.getType(), callback);
    }

    public void getProductsByIds(List<Integer> ids, ApiCallbacks.ApiCallback<MaxResponse<Product>> callback) {
        // Unboxes into an array and reuses the array overload.
        int[] array = new int[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        getProductsByIds(array, callback);
    }

    /**
     * 商品参加的促销
     */
    public void getPromotions(String productId, ApiCallbacks.ApiCallback<List<Promotion>> callback) {
        ApiClient.getInstance().request("GET", "/mall/promotions?productId=" + productId, null, new TypeToken<MaxResponse<Promotion>>() {
        }.getType(), results(callback));
    }

    /**
     * 各店铺的优惠活动
     */
    public void getMallActives(ArrayList<String> mallIds, ApiCallbacks.ApiCallback<List<MallActive>> callback) {
        // One request per shop; the merged response is then unwrapped to a plain list.
        List<String> paths = new ArrayList<>();
        for (String mallId : mallIds) {
            paths.add("/mall/actives?mallId=" + mallId);
        }
        requestEach(paths, new TypeToken<MaxResponse<MallActive>>() {
        }.getType(), results(callback));
    }

    /**
     * 店铺中这些商品可选的赠品活动
     */
    public void getGifts(String mallId, List<ProductCalcData> products, ApiCallbacks.ApiCallback<List<Gift>> callback) {
        List<String> paths = new ArrayList<>();
        // One query per product against the same shop, merged in arrival order.
        for (ProductCalcData product : products) {
            paths.add("/mall/gifts?mallId=" + mallId + "&productId=" + product.getProductId());
        }
        requestEach(paths, new TypeToken<MaxResponse<Gift>>() {
        }.getType(), results(callback));
    }

    /**
     * 商品的评价，新的在前
     */
    public void fetchProductComments(String productId, ApiCallbacks.ApiCallback<MaxResponse<Comment>> callback) {
        // Passes the whole response, not just the list, so the caller still sees its other fields
        // such as the count.
        ApiClient.getInstance().request("GET", "/mall/comments?productId=" + productId + "&order=-createdAt", null, new TypeToken<MaxResponse<Comment>>() {
        }.getType(), callback);
    }

    /**
     * 课程第 page 页（从 0 开始，每页 pageSize 节）的章节
     */
    public void fetchProductChapters(String productId, int page, int pageSize, ApiCallbacks.ApiCallback<ProductChapters> callback) {
        // Page is 0-based: page 2 with a pageSize of 10 skips 20 chapters and asks for 10.
        fetchChapters(productId, page * pageSize, pageSize, callback);
    }

    /**
     * 课程从第 offset 节起的 20 节
     */
    public void fetchProductChapters(String productId, int offset, ApiCallbacks.ApiCallback<ProductChapters> callback) {
        fetchChapters(productId, offset, 20, callback);
    }

    /**
     * 章节按 sort 排序；当前会员有该课程的订单即为已购买
     */
    private void fetchChapters(final String productId, int skip, int limit, final ApiCallbacks.ApiCallback<ProductChapters> callback) {
        ApiClient.getInstance().request("GET", "/mall/chapters?productId=" + productId + "&order=sort&skip=" + skip + "&limit=" + limit, null, ProductChapters.class, new ApiCallbacks.ApiCallback<ProductChapters>() {
            @Override
            public void onSuccess(final ProductChapters chapters) {
                // The member id is read only after the chapters arrive, just before the order
                // check.
                String memberId = AccountManager.getInstance().getUserId(CommonLibApp.getAppContext());
                // The chapters reach the caller only after this second request; if it fails, the
                // whole fetch fails even though the chapters loaded.
                ApiClient.getInstance().request("GET", "/mall/course_orders?productId=" + productId + "&memberId=" + memberId, null, MaxResponse.class, new ApiCallbacks.ApiCallback<MaxResponse>() {
                    @Override
                    public void onSuccess(MaxResponse orders) {
                        // Any order count above zero marks the course as bought.
                        chapters.setHaveBuy(orders.getCount() > 0);
                        callback.onSuccess(chapters);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        callback.onFail(error);
                    }
                });
            }

            @Override
            public void onFail(Throwable error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * Adapts a list callback to the MaxResponse the request delivers by forwarding only
     * getResults; failures pass straight through.
     */
    private static <T> ApiCallbacks.ApiCallback<MaxResponse<T>> results(final ApiCallbacks.ApiCallback<List<T>> callback) {
        return new ApiCallbacks.ApiCallback<MaxResponse<T>>() {
            @Override
            public void onSuccess(MaxResponse<T> result) {
                callback.onSuccess(result.getResults());
            }

            @Override
            public void onFail(Throwable error) {
                callback.onFail(error);
            }
        };
    }

    /**
     * 逐个请求各列表，全部返回后把结果合成一个列表；有一个失败即回调失败
     */
    private <T> void requestEach(List<String> paths, Type type, final ApiCallbacks.ApiCallback<MaxResponse<T>> callback) {
        // One response collects every list, and the caller receives this same object.
        final MaxResponse<T> merged = new MaxResponse<>();
        // A one-element array lets the anonymous callbacks share and decrement the count; it also
        // acts as a done flag once it reaches zero.
        final int[] pending = {paths.size()};
        // With no paths, no request is made and the caller gets an empty merged response straight
        // away.
        if (paths.isEmpty()) {
            callback.onSuccess(merged);
            return;
        }
        // All requests are started in this loop without waiting for earlier ones, so their results
        // are appended in the order they come back.
        for (String path : paths) {
            ApiClient.getInstance().request("GET", path, null, type, new ApiCallbacks.ApiCallback<MaxResponse<T>>() {
                @Override
                public void onSuccess(MaxResponse<T> result) {
                    // Once a failure has zeroed the counter, later successes are dropped so the
                    // caller is not also told of success.
                    if (pending[0] <= 0) {
                        return;
                    }
                    merged.getResults().addAll(result.getResults());
                    // For three paths the counter goes 3, 2, 1, 0, and success is reported only on
                    // the third response.
                    if (--pending[0] == 0) {
                        callback.onSuccess(merged);
                    }
                }

                @Override
                public void onFail(Throwable error) {
                    // Only the first failure is reported; zeroing the counter stops later failures
                    // and successes from calling back again.
                    if (pending[0] > 0) {
                        pending[0] = 0;
                        callback.onFail(error);
                    }
                }
            });
        }
    }
}
