/*
 * Sends every backend call through one generic request method. A path or full http address, an
 * optional body and a result type go in; the parsed result or an error comes back on the main
 * thread. The named endpoint methods only build the path, query and body and choose the result
 * type, using TypeToken when that type is generic. The base URL is looked up on each call, with
 * the settings preference taking priority over the string resource. One lazily created instance
 * owns the OkHttp client, the Gson parser and the main-thread Handler through which every callback
 * is posted.
 */
package com.ixdelin.mobile.module.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.PrefsStore;
import com.ixdelin.mobile.module.common.models.AdvConfig;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;
import com.ixdelin.mobile.module.common.models.CashierCreateRequest;
import com.ixdelin.mobile.module.common.models.Category;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.CommonCategoryMongo;
import com.ixdelin.mobile.module.common.models.Copyright;
import com.ixdelin.mobile.module.common.models.Domain;
import com.ixdelin.mobile.module.common.models.FirstCategory;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.MemberLevel;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ReserveCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.models.TagGroup;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 后台接口：请求发往设置 api_base_url（偏好 settings 中的值优先于资源）所指的服务器，结果在主线程回调
 */
public class ApiClient {

    /**
     * The media type for bodies that request serializes to JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created on first use inside the synchronized getInstance, so concurrent first calls still
     * get one instance.
     */
    private static ApiClient instance;

    /**
     * A single client for all calls, so connections and threads are shared between requests.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whatever thread
     * OkHttp answered on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void checkSign(String userId, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // Reads the sign state with GET and no body; checkSignStatus uses the same path with POST.
        request("GET", "/members/" + userId + "/sign", null, ResponseBody.class, callback);
    }

    public void checkSignStatus(String userId, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("result", true);
        // Sends the JSON body {"result": true}.
        request("POST", "/members/" + userId + "/sign", body, ResponseBody.class, callback);
    }

    public void loginWithAliToken(String token, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // The token goes in the path; an empty JSON object is sent as {} because OkHttp rejects a
        // POST that has no body.
        request("POST", "/login/aliAuth/" + token, new JsonObject(), ResponseBody.class, callback);
    }

    public void getMallSecondCategory(String id, ApiCallbacks.ApiCallback<SecondCategory> callback) {
        request("GET", "/mall/categories/" + id, null, SecondCategory.class, callback);
    }

    public void getProductSecondCategory(String id, ApiCallbacks.ApiCallback<SecondCategory> callback) {
        request("GET", "/product/categories/" + id, null, SecondCategory.class, callback);
    }

    public void getReserveCategory(String id, ApiCallbacks.ApiCallback<ReserveCategory> callback) {
        request("GET", "/reserve/categories/" + id, null, ReserveCategory.class, callback);
    }

    public void getShopCategory(String id, ApiCallbacks.ApiCallback<CommonCategoryMongo> callback) {
        request("GET", "/mallshop/categories/" + id, null, CommonCategoryMongo.class, callback);
    }

    public void getCategory(int id, ApiCallbacks.ApiCallback<Category> callback) {
        request("GET", "/categories/" + id, null, Category.class, callback);
    }

    public void getCms(String id, ApiCallbacks.ApiCallback<Cms> callback) {
        request("GET", "/cms/articles/" + id, null, Cms.class, callback);
    }

    public void getBoardInfo(String boardId, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        request("GET", "/forum/boards/" + boardId, null, ResponseBody.class, callback);
    }

    public void followBoard(String boardId, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JsonObject body = new JsonObject();
        // The member posted as follower is the current account's user id, read when the call is
        // made.
        body.addProperty("userId", AccountManager.getInstance().getUserId(CommonLibApp.getAppContext()));
        request("POST", "/forum/boards/" + boardId + "/followers", body, ResponseBody.class, callback);
    }

    public void getFeedDetail(String postId, int skip, int limit, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // skip 20 with limit 10 requests /feeds/ plus the post id plus ?skip=20&limit=10.
        request("GET", "/feeds/" + postId + "?skip=" + skip + "&limit=" + limit, null, ResponseBody.class, callback);
    }

    public void getMallProducts(String productId, ApiCallbacks.ApiCallback<MaxResponse<Product>> callback) {
        // The anonymous TypeToken keeps the type argument of MaxResponse<Product>, which a class
        // literal would lose, so Gson can build Product items. The product id is sent as the
        // objectId query value.
        request("GET", "/mall/products?objectId=" + productId, null, new TypeToken<MaxResponse<Product>>() {
        }.getType(), callback);
    }

    public void createCashier(CashierCreateRequest createRequest, ApiCallbacks.ApiCallback<CashierCreateInfo> callback) {
        request("POST", "/cashier/orders", createRequest, CashierCreateInfo.class, callback);
    }

    public void getTagGroups(ApiCallbacks.ApiCallback<MaxResponse<TagGroup>> callback) {
        request("GET", "/product/tagGroups", null, new TypeToken<MaxResponse<TagGroup>>() {
        }.getType(), callback);
    }

    public void getProductCategories(boolean showHidden, ApiCallbacks.ApiCallback<MaxResponse<FirstCategory>> callback) {
        // showHidden true requests every category; false adds ?hidden=false.
        request("GET", "/product/categories" + (showHidden ? "" : "?hidden=false"), null, new TypeToken<MaxResponse<FirstCategory>>() {
        }.getType(), callback);
    }

    public void getHomeVouchers(ApiCallbacks.ApiCallback<HomeVoucherResponse> callback) {
        request("GET", "/vouchers/home", null, HomeVoucherResponse.class, callback);
    }

    /**
     * 会员等级及其权益优惠券
     */
    public void getMemberLevel(int levelId, ApiCallbacks.ApiCallback<MemberLevel> callback) {
        request("GET", "/member/levels/" + levelId, null, MemberLevel.class, callback);
    }

    /**
     * 会员等级的特价商品，从第 skip 件起的一页
     */
    public void getPrimaryLevelProducts(int skip, int levelId, ApiCallbacks.ApiCallback<MaxResponse<Product>> callback) {
        // The page size is fixed at 10, so skip 0, 10 and 20 fetch the first three pages.
        request("GET", "/member/levels/" + levelId + "/special_products?skip=" + skip + "&limit=10", null, new TypeToken<MaxResponse<Product>>() {
        }.getType(), callback);
    }

    /**
     * 会员等级的专属商品，从第 skip 件起的一页
     */
    public void getSecondaryLevelProducts(int skip, int levelId, ApiCallbacks.ApiCallback<MaxResponse<Product>> callback) {
        // Same paging as getPrimaryLevelProducts, but against exclusive_products.
        request("GET", "/member/levels/" + levelId + "/exclusive_products?skip=" + skip + "&limit=10", null, new TypeToken<MaxResponse<Product>>() {
        }.getType(), callback);
    }

    public void getCopyright(ApiCallbacks.ApiCallback<Copyright> callback) {
        request("GET", "/copyright", null, Copyright.class, callback);
    }

    /**
     * 分享链接使用的域名
     */
    public void fetchDomain(ApiCallbacks.ApiCallback<Domain> callback) {
        request("GET", "/domain", null, Domain.class, callback);
    }

    /**
     * 启动页广告配置
     */
    public void fetchAdvConfig(ApiCallbacks.ApiCallback<AdvConfig> callback) {
        request("GET", "/adv/config", null, AdvConfig.class, callback);
    }

    /**
     * 下载 url（完整地址）的内容
     */
    public void downloadUrl(String url, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // Passed to request as the path; only a value starting with http is used as is, and
        // anything else gets the base URL in front.
        request("GET", url, null, ResponseBody.class, callback);
    }

    /**
     * 上传文件，回答 {"url": 文件地址}；每次上传存为各自的名字（前加随机串，保留原名与扩展名），同名的文件互不覆盖
     */
    public void uploadFile(File file, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // A RequestBody passes through request unchanged, so the file goes out as raw octet-stream
        // bytes, not as JSON. For example, report.pdf is posted to /files/ followed by a random
        // UUID, a dash and report.pdf.
        request("POST", "/files/" + UUID.randomUUID() + "-" + file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file), ResponseBody.class, callback);
    }

    /**
     * 下载一个文件（如图集中的 GIF），回调收到响应体
     */
    public void downloadFile(String url, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // The address is made absolute first, so downloadUrl sends it unchanged instead of adding
        // the base URL.
        downloadUrl(ImageUrlUtil.toAbsoluteUrl(url), callback);
    }

    /**
     * @param path 接口路径，或完整地址
     * @param body 请求体：RequestBody 原样发送，其它对象以 JSON 发送
     * @param type 回调结果的类型；ResponseBody 时回调收到响应体本身
     */
    public <T> void request(String method, String path, Object body, final Type type, final ApiCallbacks.ApiCallback<T> callback) {
        Context context = CommonLibApp.getAppContext();
        // Read on every call, so a changed settings value takes effect from the next request; the
        // string resource is the fallback.
        String baseUrl = PrefsStore.get(context, "settings", "api_base_url", context.getString(R.string.api_base_url));
        // GET endpoints pass null and send no body. A RequestBody is sent as given. Anything else,
        // including a JsonObject, is serialized by Gson with the JSON media type.
        RequestBody requestBody = body == null || body instanceof RequestBody ? (RequestBody) body : RequestBody.create(JSON, gson.toJson(body));
        Request request = new Request.Builder().url(path.startsWith("http") ? path : baseUrl + path).method(method, requestBody).build();
        // enqueue runs the call on OkHttp's own threads, so nothing below touches the callback
        // until it is posted to the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection and I/O failures reach onFail through the same main-thread path.
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is buffered first, so it can serve as the error text or as
                    // the source for the result.
                    byte[] bytes = response.body().bytes();
                    if (!response.isSuccessful()) {
                        // Any status outside 2xx becomes an IOException holding the code and the
                        // body text, which the catch below reports through onFail.
                        throw new IOException("HTTP " + response.code() + ": " + new String(bytes, "UTF-8"));
                    }
                    // The original body is consumed here and closed in finally, so a ResponseBody
                    // result is rebuilt from the buffered bytes with the same content type. Any
                    // other type is parsed by Gson from the UTF-8 text. Both casts are unchecked
                    // and rely on type matching T.
                    final T result = type == ResponseBody.class
                            ? (T) ResponseBody.create(response.body().contentType(), bytes)
                            : (T) gson.fromJson(new String(bytes, "UTF-8"), type);
                    // Only a fully parsed result is posted, so parse errors never reach onSuccess.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // HTTP errors, a missing body and parse errors all end here, so each response
                    // leads to exactly one of onSuccess or onFail.
                    fail(callback, e);
                } finally {
                    // Closing in finally frees the connection on success, on HTTP error and on
                    // parse failure.
                    response.close();
                }
            }
        });
    }

    private <T> void fail(final ApiCallbacks.ApiCallback<T> callback, final Throwable error) {
        // Failures are posted like results, so callers can update views in either callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(error);
            }
        });
    }
}
