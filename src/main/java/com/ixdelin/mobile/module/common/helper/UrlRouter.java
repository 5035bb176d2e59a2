/*
 * Turns a link string into an in-app navigation. openUrl first sorts links that are not on the two
 * deep-link hosts by scheme or path keyword: the dialer, intent URIs, a WeChat mini program or
 * DeepLinkRouter. Links on those hosts are dispatched by the number of path segments to one of
 * four helpers, which build an "ixdelin.action.goto" intent whose data URI is the app id resource
 * plus a module route. Several routes fetch a category or article through ApiClient and start the
 * activity only inside the callback, so the helper returns true before the screen opens. A static
 * module list built once by loadModules serves the single-segment and maxh5/spa routes, while
 * openLink wraps openUrl with a browser or WebViewActivity fallback.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Category;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CommonCategoryMongo;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.models.ReserveCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method is static and takes the Context used both to read resources and to start
 * activities. A true return means the link was consumed here, even when the activity starts later
 * from a network callback. A false return tells the caller it may open the link some other way,
 * such as a web page.
 */
public class UrlRouter {

    /**
     * Holds the list being built by the most recent loadModules run. It is the object returned to
     * callers, who may then keep it in cachedModules.
     */
    private static ArrayList<Module> moduleList;
    /**
     * Module list filled on first use and shared by openUrl's maxh5/spa branch and
     * openSingleSegmentUrl. Once it is non-null, loadModules hands it back without rebuilding, so
     * resource values read after the first build are not seen again.
     */
    private static ArrayList<Module> cachedModules;
    /**
     * Millisecond timestamp compared with the current clock at the start of openUrl.
     */
    private static long lastOpenTime;

    /**
     * params[0] is the link and an optional params[1] is a title that ends up in the "title"
     * extra. The whole array is forwarded to the segment helpers, DeepLinkRouter and PayRouter, so
     * any further entries reach them unchanged. An empty array throws at params[0].
     */
    public static boolean openUrl(Context context, String... params) {
        // When less than 1000 ms separate now and lastOpenTime, the call returns false and the
        // timestamp moves to now. This branch is the only place in the class that writes
        // lastOpenTime.
        if (System.currentTimeMillis() - lastOpenTime < 1000L) {
            lastOpenTime = System.currentTimeMillis();
            return false;
        }
        String url = params[0];
        // Trimming runs only for non-empty strings, so a null link reaches the null check below
        // and returns false instead of throwing.
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
        }
        ToastUtils.logDebug("shouldOverrideUrlLoading url : " + url);
        if (url == null) {
            return false;
        }
        // Uri.parse does no validation, so even a malformed link yields a Uri whose path segments
        // drive the branches below.
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();

        // Links mentioning neither deep-link host are classified here by scheme or path keyword.
        // Only links containing one of the two hosts fall through to the segment-count dispatch
        // further down. The test is a substring match on the whole string, so host text that
        // appears anywhere, for instance inside a query parameter, also counts.
        if (!url.contains("www.deeplinks.example") && !url.contains("www.paylinks.example")) {
            // A scheme beginning with "gensee" is handed to whatever activity handles the Uri. A
            // failure to start is swallowed and true is still returned, so the caller does not try
            // to load the link as a page.
            if (uri.getScheme() != null && uri.getScheme().startsWith("gensee")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(intent);
                return true;
            } else if (url.startsWith("intent:")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                        return true;
                    } else {
                        // 打开Play Store
                        intent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        // The market intent built above took its package from the parsed intent,
                        // because the right-hand side is evaluated before the variable is
                        // reassigned.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                            return true;
                        }
                    }
                } catch (URISyntaxException e) {
                    // A malformed intent URI is reported as not handled, so openLink would show it
                    // in a web view.
                    return false;
                }
            } else if (segments != null && (segments.contains("maxh5") || segments.contains("spa"))) {
                if (cachedModules == null || cachedModules.isEmpty()) {
                    cachedModules = loadModules(context);
                }
                return DeepLinkRouter.route(context, cachedModules, params);
            } else if ((segments != null && segments.contains("maxMapp")) || url.contains("maxMapp")) {
                // Without a configured WeChat app id the link is reported as not handled.
                String wechatAppId = context.getString(R.string.wechat_app_id);
                if (!TextUtils.isEmpty(wechatAppId)) {
                    IWXAPI api = WXAPIFactory.createWXAPI(context, wechatAppId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = url.split("/")[2];
                    req.path = url.substring(Math.min(url.length(), url.indexOf(url.split("/")[2]) + url.split("/")[2].length() + 1));
                    // BuildEnv.mode selects the mini-program type sent with the request: 0 when
                    // mode equals 100, otherwise 1.
                    req.miniprogramType = BuildEnv.mode == 100 ? 0 : 1;
                    api.sendReq(req);
                    return true;
                } else {
                    return false;
                }
            } else if (!url.startsWith("https://") && !url.startsWith("http://")) {
                return true;
            }
            return false;
        }

        // Deep-link host links are routed only by their number of path segments, and zero or more
        // than four segments return false. Any exception a helper throws synchronously is printed
        // and turns into false, including an index past the segment list or a missing activity.
        // Exceptions inside API callbacks are not caught here because those callbacks run later.
        ToastUtils.logDebug("shouldOverrideUrlLoading segments : " + segments);
        if (segments != null && !segments.isEmpty()) {
            try {
                if (segments.size() == 4) {
                    return openFourSegmentUrl(context, params);
                } else if (segments.size() == 3) {
                    return openThreeSegmentUrl(context, params);
                } else if (segments.size() == 2) {
                    return openTwoSegmentUrl(context, params);
                } else if (segments.size() == 1) {
                    // Only the one-segment helper gets the bare link. The others receive params so
                    // the optional title travels with them.
                    return openSingleSegmentUrl(context, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Handles paths with four segments and never reads the second one. "mall" first with
     * "category" third looks up the second-level category whose id is the fourth segment. "gamble"
     * first opens a product detail using the third segment. Any other shape returns false.
     */
    private static boolean openFourSegmentUrl(final Context context, String... params) {
        final Uri uri = Uri.parse(params[0]);
        // With only the link passed, title stays null. A category name can then fill the extra
        // once the lookup answers.
        final String title = params.length >= 2 ? params[1] : null;
        List<String> segments = uri.getPathSegments();
        final Intent intent = new Intent();
        // Every in-app route in this class uses this custom action. The target screen is chosen by
        // the data URI "<app_id>://module...", with app_id read from the string resources.
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(3));
        intent.putExtra("title", title);
        // The lookup is asynchronous: true is returned at once, and the captured intent is started
        // only when getMallSecondCategory answers. On failure an error is shown and nothing opens.
        if (segments.get(0).equals("mall") && segments.get(2).equals("category")) {
            try {
                ApiClient.getInstance().getMallSecondCategory(segments.get(3), new ApiCallbacks.ApiCallback<SecondCategory>() {
                    @Override
                    public void onSuccess(SecondCategory data) {
                        handleSecondCategory(data);
                    }

                    // The category flag picks the screen. Flags 2 and 1 both open the platform
                    // super-category screen, with parentType 1 and 2 respectively. Any other flag
                    // opens the business category list with the shopId query parameter as shop_id.
                    // For example, flag 2 gives data
                    // "<app_id>://module.business.platform.super.category" and parentType 1. A
                    // null category opens the list with the id taken from the path.
                    public void handleSecondCategory(SecondCategory category) {
                        if (category != null) {
                            // The server's id replaces the path segment stored in the id extra
                            // earlier.
                            intent.putExtra("id", category.getId());

                            if (category.getFlag() == 2) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.platform.super.category")));
                                intent.putExtra("parentType", 1);
                            } else if (category.getFlag() == 1) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.platform.super.category")));
                                intent.putExtra("parentType", 2);
                            } else {
                                intent.putExtra("shop_id", uri.getQueryParameter("shopId"));
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                            }
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                        }
                        // A title passed by the caller wins. The category name is used only when
                        // the title is missing or empty and a category came back.
                        if (TextUtils.isEmpty(intent.getStringExtra("title")) && category != null) {
                            intent.putExtra("title", category.getName());
                        }
                        // CLEAR_TOP closes any activities above an existing instance of the target
                        // in the task, so repeated category links do not pile up copies of the
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        ToastUtils.showError(context, error);
                    }
                });
            } catch (Exception e) {
                // If starting the request throws before any callback runs, the business category
                // list opens directly with the id from the path.
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("gamble")) {
            // For gamble links the product id is the third segment, overwriting the fourth-segment
            // id set above.
            intent.putExtra("id", segments.get(2));
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.gamble.product.detail")));
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Handles paths with three segments. The second segment selects a sub-route and the third
     * usually carries an id or a search term. Most recognised first segments return true even when
     * no inner branch matches, so such links are consumed without opening anything. The member
     * branch passes on openAccountPage's own result, and an unknown first segment returns false.
     */
    private static boolean openThreeSegmentUrl(final Context context, String... params) {
        final Uri uri = Uri.parse(params[0]);
        final String title = params.length >= 2 ? params[1] : null;
        List<String> segments = uri.getPathSegments();
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(2));
        intent.putExtra("title", title);
        if (segments.get(0).equals("member")) {
            // The second and third segments are joined with no separator to form the account key.
            // /member/m/reserve gives "mreserve". /member/my/info gives "myinfo", which matches no
            // key and returns false.
            return openAccountPage(context, segments.get(1).concat(segments.get(2)));
        } else if (segments.get(0).contains("article")) {
            if (segments.get(1).equals("search")) {
                intent.putExtra("intent_key_module_key", segments.get(0));
                intent.putExtra("intent_key_search_key", Uri.decode(segments.get(2)));
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.search")));
                context.startActivity(intent);
            } else {
                // Other article paths open the CMS category screen, with the third segment already
                // in the id extra.
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.category")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("product")) {
            // Product search passes the third segment as the term, plus the tag query parameter.
            if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.search")));
                intent.putExtra("search", Uri.decode(segments.get(2)));
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("category")) {
                // "all" opens the full product listing. Any other third segment is treated as a
                // second-level product category id and resolved through the API.
                if (segments.get(2).equals("all")) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.all")));
                    context.startActivity(intent);
                } else {
                    try {
                        ApiClient.getInstance().getProductSecondCategory(segments.get(2), new ApiCallbacks.ApiCallback<SecondCategory>() {
                            @Override
                            public void onSuccess(SecondCategory data) {
                                handleSecondCategory(data);
                            }

                            // Uses the same flag rules as the mall category lookup in
                            // openFourSegmentUrl, but targets product screens and passes no shop
                            // id.
                            public void handleSecondCategory(SecondCategory category) {
                                if (category != null) {
                                    intent.putExtra("id", category.getId());
                                    if (category.getFlag() == 2) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.super.category")));
                                        intent.putExtra("parentType", 1);
                                    } else if (category.getFlag() == 1) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.super.category")));
                                        intent.putExtra("parentType", 2);
                                    } else {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.category")));
                                    }
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.category")));
                                }
                                if (TextUtils.isEmpty(intent.getStringExtra("title")) && category != null) {
                                    intent.putExtra("title", category.getName());
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onFail(Throwable error) {
                                ToastUtils.showError(context, error);
                            }
                        });
                    } catch (Exception e) {
                        // If the request cannot even be started, the product category list opens
                        // with the id taken from the path.
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.category")));
                        context.startActivity(intent);
                    }
                }
            }
            return true;
        } else if (segments.get(0).equals("mall")) {
            if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.search")));
                intent.putExtra("search", Uri.decode(segments.get(2)));
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("product")) {
                // Opening a product detail is delegated to DeepLinkRouter, with the third segment
                // as the product id.
                DeepLinkRouter.openProductDetail(context, segments.get(2));
            } else if (segments.get(1).equals("support")) {
                // A support chat needs needsLogin to be false. Otherwise the login screen opens
                // and the link still counts as handled.
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.startLogin(context);
                    return true;
                }
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.support.chat")));
                intent.putExtra("user_id", segments.get(2));
                intent.putExtra("isMall", true);
                context.startActivity(intent);
            } else if (segments.get(2).equals("introduction")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.shop.introduce")));
                intent.putExtra("id", segments.get(1));
                context.startActivity(intent);
            } else if (segments.get(2).equals("support")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.support.main")));
                // The shop support page takes the shop id as mallId, so the default id extra is
                // removed to avoid sending two ids.
                intent.removeExtra("id");
                intent.putExtra("mallId", segments.get(1));
                context.startActivity(intent);
            } else {
                // Any other third segment must be a numeric category id, so /mall/42/7 requests
                // category 7. Integer.valueOf throws NumberFormatException for text, and the catch
                // below turns that into opening the business category list with from_shop set.
                try {
                    ApiClient.getInstance().getCategory(Integer.valueOf(segments.get(2)), new ApiCallbacks.ApiCallback<Category>() {
                        @Override
                        public void onSuccess(Category data) {
                            handleCategory(data);
                        }

                        public void handleCategory(Category category) {
                            if (category != null) {
                                intent.putExtra("id", category.getId());
                                // A category with a second level opens the second-category screen,
                                // passing the mall id, the category id as a String and the
                                // category name. Categories without one, and a null result, open
                                // the business category list with from_shop.
                                if (category.hasSecond()) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.second.category")));
                                    intent.putExtra("intent_key_mall_id", category.getMallObjectId());
                                    intent.putExtra("intent_key_category_id", String.valueOf(category.getId()));
                                    intent.putExtra("intent_key_category_name", category.getName());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                                    intent.putExtra("from_shop", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                }
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                                intent.putExtra("from_shop", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onFail(Throwable error) {
                            ToastUtils.showError(context, error);
                        }
                    });
                } catch (Exception e) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                    intent.putExtra("from_shop", true);
                    context.startActivity(intent);
                }
            }
            return true;
        } else if (segments.get(0).equals("forum")) {
            // Forum routes test for a stored user id instead of calling needsLogin, and send users
            // without one to the login screen.
            if (TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
                LoginNavigator.startLogin(context);
                return true;
            }

            if (segments.get(1).equals("post")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.forum.post")));
                intent.putExtra("postId", segments.get(2));
                context.startActivity(intent);
            } else if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.forum.search")));
                intent.putExtra("query", segments.get(2));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("gamble")) {
            if (segments.get(1).equals("product")) {
                intent.putExtra("intent_key_product_id", segments.get(2));
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.gamble.detail")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("reservation")) {
            // Opens the reserve order list with an empty mallId. The mreservation branch below
            // opens the same screen with a non-empty mallId instead.
            if (segments.get(1).equals("order")) {
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.startLogin(context);
                    return true;
                }
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.reserve.order")));
                intent.putExtra("mallId", "");
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("mreservation")) {
            if (segments.get(1).equals("order")) {
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.startLogin(context);
                    return true;
                }
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.reserve.order")));
                intent.putExtra("mallId", "fakeId");
                context.startActivity(intent);
            } else if (segments.get(1).equals("category")) {
                // Unlike the other category lookups here, this call has no surrounding try. A
                // synchronous failure therefore reaches openUrl's catch, and the link returns
                // false.
                ApiClient.getInstance().getReserveCategory(segments.get(2), new ApiCallbacks.ApiCallback<ReserveCategory>() {
                    @Override
                    public void onSuccess(ReserveCategory data) {
                        handleReserveCategory(data);
                    }

                    public void handleReserveCategory(ReserveCategory category) {
                        // A null category counts as flag 0 and opens the plain reserve category
                        // screen. Flag 1 and any other non-zero flag both open the type-category
                        // screen, but only the latter also passes the flag as category_flag, so
                        // flag 3 gives category_flag 3.
                        int flag = category == null ? 0 : category.getFlag();
                        if (flag == 0) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.category")));
                        } else if (1 == flag) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.type.category")));
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.type.category")));
                            intent.putExtra("category_flag", flag);
                        }
                        if (TextUtils.isEmpty(intent.getStringExtra("title")) && category != null) {
                            intent.putExtra("title", category.getName());
                        }
                        // Every reserve category result carries a mallId, whichever screen the
                        // flag selected.
                        intent.putExtra("mallId", "fakeId");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        ToastUtils.showError(context, error);
                    }
                });
            }
            return true;
        } else if (segments.get(0).equals("mallshop")) {
            if (segments.get(1).equals("category")) {
                // Flags 2 and 1 pick the self-shop category screen according to
                // CommonLibApp.shopCategoryLevel, which is read when the callback runs. With level
                // 2 both flags open the self category screen. With any other level, flag 2 opens
                // the first-level screen and flag 1 the second-level screen. Other flags and a
                // null result open the list screen.
                ApiClient.getInstance().getShopCategory(segments.get(2), new ApiCallbacks.ApiCallback<CommonCategoryMongo>() {
                    @Override
                    public void onSuccess(CommonCategoryMongo data) {
                        handleCommonCategoryMongo(data);
                    }

                    public void handleCommonCategoryMongo(CommonCategoryMongo category) {
                        if (category != null) {
                            if (category.getFlag() == 2) {
                                if (CommonLibApp.shopCategoryLevel == 2) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.category")));
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.first.category")));
                                }
                            } else if (category.getFlag() == 1) {
                                if (CommonLibApp.shopCategoryLevel == 2) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.category")));
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.second.category")));
                                }
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.list.category")));
                            }
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.list.category")));
                        }
                        if (TextUtils.isEmpty(intent.getStringExtra("title")) && category != null) {
                            intent.putExtra("title", category.getName());
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        ToastUtils.showError(context, error);
                    }
                });
            } else if (segments.get(1).equals("search")) {
                // Unlike the product and mall searches, this search term is passed without
                // Uri.decode.
                intent.putExtra("search", segments.get(2));
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.search")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("mallpay")) {
            // Payment links go to PayRouter whole, including the optional title.
            PayRouter.payBbc(context, params);
            return true;
        }
        return false;
    }

    /**
     * Handles paths with two segments, where the second segment is the default id. Apart from the
     * member branch and the final fallback, every recognised first segment returns true even when
     * its inner branches match nothing.
     */
    private static boolean openTwoSegmentUrl(final Context context, String... params) {
        final Uri uri = Uri.parse(params[0]);
        final String title = params.length >= 2 ? params[1] : null;
        List<String> segments = uri.getPathSegments();
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(1));
        intent.putExtra("title", title);
        // The article screen depends on the CMS type, fetched first. Type 3 opens the video
        // detail, type 2 the picture detail, and any other type or a null result the plain detail
        // screen. A failed request only shows an error.
        if (segments.get(0).contains("article")) {
            if (segments.get(1).equals("search")) {
                intent.putExtra("intent_key_module_key", segments.get(0));
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.search")));
                context.startActivity(intent);
            } else {
                ApiClient.getInstance().getCms(segments.get(1), new ApiCallbacks.ApiCallback<Cms>() {
                    @Override
                    public void onSuccess(Cms data) {
                        handleCms(data);
                    }

                    public void handleCms(Cms cms) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (cms != null && cms.getType() == 3) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.video.detail")));
                        } else if (cms != null && cms.getType() == 2) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.pic.detail")));
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.detail")));
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        ToastUtils.showError(context, error);
                    }
                });
            }
            return true;
        } else if (segments.get(0).equals("product")) {
            // A search without a term opens product search with an empty string. hotProductPage
            // opens a serial listing. Any other second segment is treated as a product id.
            if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.search")));
                intent.putExtra("search", "");
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("hotProductPage")) {
                // The id extra becomes the int 0, replacing the string id. The area key and the
                // decoded area name come from query parameters.
                intent.putExtra("id", 0);
                String areaKey = uri.getQueryParameter("areaType");
                intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                intent.putExtra("area_key", areaKey);
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.serial")));
                context.startActivity(intent);
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.detail")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("member")) {
            return openAccountPage(context, segments.get(1));
        } else if (segments.get(0).equals("mall")) {
            if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.search")));
                intent.putExtra("search", "");
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("hotProductPage")) {
                // The areaType query parameter picks one of five area screens. The panic and group
                // areas open the category screen with "home_panic" or "home_group" and drop the
                // id. The brand area uses the brandId parameter as id. The boutique area opens the
                // reserve category with boutiqueId, and the new area passes area_index 8. An
                // unknown or missing areaType opens nothing but still returns true.
                String areaKey = uri.getQueryParameter("areaType");
                String areaName = uri.getQueryParameter("areaName");

                if ("home_area_panic".equals(areaKey)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                    intent.putExtra("area_key", "home_panic");
                    intent.putExtra("title", Uri.decode(areaName));
                    intent.removeExtra("id");
                    context.startActivity(intent);
                } else if ("home_area_group".equals(areaKey)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                    intent.putExtra("area_key", "home_group");
                    intent.putExtra("title", Uri.decode(areaName));
                    intent.removeExtra("id");
                    context.startActivity(intent);
                } else if ("home_area_brand".equals(areaKey)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.serial")));
                    intent.putExtra("title", Uri.decode(areaName));
                    intent.putExtra("id", uri.getQueryParameter("brandId"));
                    context.startActivity(intent);
                } else if ("home_area_boutique".equals(areaKey)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.category")));
                    intent.putExtra("title", Uri.decode(areaName));
                    intent.putExtra("boutique_id", uri.getQueryParameter("boutiqueId"));
                    intent.putExtra("second_category_form_home", true);
                    context.startActivity(intent);
                } else if ("home_area_new".equals(areaKey)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.reserve.area")));
                    intent.putExtra("title", Uri.decode(areaName));
                    intent.putExtra("area_index", 8);
                    context.startActivity(intent);
                }
            } else {
                // Any other second segment is taken as a shop id for the business shop screen.
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.shop")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("shop")) {
            // Shop, forum and mallshop links open their screen whatever the second segment says,
            // with that segment left in the id extra.
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.detail")));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("forum")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.forum.search")));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("reservation")) {
            // Opening a reserve detail is delegated with the prepared intent. The mreservation
            // form below first adds a mallId.
            ReserveActions.openReserveDetail(context, intent);
            return true;
        } else if (segments.get(0).equals("mreservation")) {
            intent.putExtra("mallId", "fakeId");
            ReserveActions.openReserveDetail(context, intent);
            return true;
        } else if (segments.get(0).equals("gamble")) {
            // Only "all" and "cart" start a gamble screen. Any other second segment returns true
            // without opening anything.
            if (segments.get(1).equals("all")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.gamble.all")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("cart")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.gamble.cart")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("order")) {
            // Order, merchant order and support chat all need needsLogin to be false. Otherwise
            // login opens and true is returned.
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.startLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.order.detail")));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("morder")) {
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.startLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.order.detail")));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("support")) {
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.startLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.support.chat")));
            intent.putExtra("user_id", segments.get(1));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("mallshop")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.search")));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("pay")) {
            // Cashier payment links go to PayRouter.payCashier with all params.
            PayRouter.payCashier(context, params);
            return true;
        }
        return false;
    }

    /**
     * Handles paths with one segment, which is treated as a module key. "jump", "scanner" and
     * "member" are handled directly. Any other key is looked up in the cached module list, and the
     * first module whose key matches opens its activity by class name.
     */
    private static boolean openSingleSegmentUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();

        // The list is built on first use so that the search below has modules to look through.
        if (cachedModules == null || cachedModules.isEmpty()) {
            cachedModules = loadModules(context);
        }
        String moduleName = segments.get(0);
        String needData = "";
        // Everything after the first "?" is kept raw for custom modules. A link ending in
        // /custom1?a=1&b=2 passes "a=1&b=2" as need_data, and a link without "?" passes "".
        if (url.contains("?")) {
            needData = url.substring(url.indexOf("?") + 1);
        }
        // "jump" with an Android_Action parameter starts an implicit intent carrying only that
        // action string. If no activity accepts it, the exception is caught and false is returned.
        if (moduleName.equals("jump") && !TextUtils.isEmpty(uri.getQueryParameter("Android_Action"))) {
            try {
                String action = uri.getQueryParameter("Android_Action");
                Intent intent = new Intent(action);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (moduleName.equals("scanner")) {
            // The scanner is reached through the "app.scan" route rather than a module route.
            Intent intent = new Intent("ixdelin.action.goto");
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://app.scan")));
            context.startActivity(intent);
            return true;
        } else if (moduleName.equals("member")) {
            // A bare member link opens the SIM login, not an account page.
            LoginNavigator.startLoginWithSim(context);
            return true;
        } else {
            // If two entries share a key, the one earlier in the list built by loadModules wins,
            // because the loop returns on its first match.
            for (Module module : cachedModules) {
                if (module.getModule().equals(moduleName)) {
                    String activityClassName = module.getActivityClassFullName();
                    try {
                        Class<?> activityClass = Class.forName(activityClassName);
                        Intent intent = new Intent(context, activityClass);
                        // The module object travels as the "module" extra. Custom modules also
                        // receive need_data, and the casts choose the putExtra overload that fits
                        // each subtype's static type.
                        if (module instanceof CustomModule) {
                            intent.putExtra("module", (CustomModule) module);
                            intent.putExtra("need_data", needData);
                        } else if (module instanceof CmsModule) {
                            intent.putExtra("module", (CmsModule) module);
                        } else {
                            intent.putExtra("module", module);
                        }
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // A class name that cannot be loaded is printed, but true is still returned,
                    // so the link is consumed without opening anything.
                    return true;
                }
            }
        }
        // Reached only when no module matched. For the exact cashier link, a toast says the
        // cashier is not configured instead of the link falling through to the web view. When a
        // "cashier" module is in the list, the loop above has already opened it.
        if ("https://www.paylinks.example/cashier".equals(url)) {
            ToastUtils.showToast(context, context.getString(R.string.scan_cashier_no_config));
            return true;
        }
        return false;
    }

    /**
     * Wraps openUrl with one shortcut. When needLogin is set and the link is on the first
     * deep-link host with the single path segment "member", the normal login screen opens
     * directly, instead of the SIM login that openSingleSegmentUrl would pick. Every other link
     * goes to openUrl with no title.
     */
    public static boolean openUrlChecked(Context context, String url, boolean needLogin) {
        ToastUtils.logDebug("shouldOverrideUrlLoading url : " + url);
        if (url == null) {
            return false;
        }
        if (needLogin && url.contains("www.deeplinks.example")) {
            Uri uri = Uri.parse(url);
            List<String> segments = uri.getPathSegments();
            ToastUtils.logDebug("shouldOverrideUrlLoading segments : " + segments);
            try {
                if (segments.size() == 1 && segments.get(0).equals("member")) {
                    LoginNavigator.startLogin(context);
                    return true;
                }
            } catch (Exception e) {
                // If that check throws, the link is still routed through openUrl.
                return openUrl(context, url);
            }
        }
        return openUrl(context, url);
    }

    /**
     * Maps an account key to an account screen, after sending users without a stored user id to
     * login. It returns false for unknown keys and for gated keys whose module integer resource is
     * 1001 or more. openLink then shows such links as web pages.
     */
    private static boolean openAccountPage(Context context, String segment) {
        if (TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
            LoginNavigator.startLogin(context);
            return true;
        }

        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        if (segment.equals("info")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.info")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("balance")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.mybalance")));
            // Balance is the only account screen that replaces the shared action, using
            // "ixdelin.action.balance" instead.
            intent.setAction("ixdelin.action.balance");
            context.startActivity(intent);
            return true;
        } else if (segment.equals("integral")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.integral")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("favor")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.favor")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("prepaycard")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.prepaycard")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("reserve")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.reserve")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("mreserve")) {
            // mreserve opens the same screen as reserve, only adding a mallId.
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.reserve")));
            intent.putExtra("mallId", "fakeId");
            context.startActivity(intent);
            return true;
        } else if (segment.equals("card")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.card")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("income")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.income")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("service")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.service")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("mservice")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.service")));
            intent.putExtra("is_bbc", true);
            context.startActivity(intent);
            return true;
        } else if (segment.equals("setting")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.setting")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("voucher")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.voucher")));
            intent.putExtra("type", 1);
            context.startActivity(intent);
            return true;
        } else if (segment.equals("message")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.message.center")));
            // The message center opens with INTENT_KEY_IS_BBC true when the business resource is
            // below 1001. Otherwise, with the support resource below 1001, it opens with false.
            // With neither, the data is switched to the notice screen.
            if (context.getResources().getInteger(R.integer.business) < 1001) {
                intent.putExtra("INTENT_KEY_IS_BBC", true);
            } else if (context.getResources().getInteger(R.integer.support) < 1001) {
                intent.putExtra("INTENT_KEY_IS_BBC", false);
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.message.notice")));
            }
            context.startActivity(intent);
            return true;
        } else if (segment.equals("timeline") && context.getResources().getInteger(R.integer.circle) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.timeline")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("gamble") && context.getResources().getInteger(R.integer.gamble) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.gamble")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("order") && context.getResources().getInteger(R.integer.order) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.order")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("morder") && context.getResources().getInteger(R.integer.border) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.morder")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("forum") && context.getResources().getInteger(R.integer.forum) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.forum")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("formset")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.formset")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("cashierorder") && context.getResources().getInteger(R.integer.cashier) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.cashierorder")));
            context.startActivity(intent);
            return true;
        } else if (segment.equals("mcashierorder") && context.getResources().getInteger(R.integer.business) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.mcashierorder")));
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Builds the routable module list from resources. Each built-in module is added only when its
     * integer resource is below 1001, and that value is passed to the constructor with the
     * fragment and activity class names, display names, icon and hidden-title flag. Loader results
     * are inserted at fixed points. The order is nine built-ins from product to cashier, then
     * article modules, gamble to feed, custom modules, common modules, and finally pcart to
     * errand.
     */
    public static ArrayList<Module> loadModules(Context context) {
        // Returns the cached list once it is set. loadModules itself never writes cachedModules;
        // only openUrl and openSingleSegmentUrl do, so until one of them runs, each call builds a
        // fresh list.
        if (cachedModules != null) {
            return cachedModules;
        }
        moduleList = new ArrayList<>();
        // hidden is true only when main_layout equals 0. Each module's hidden-title value combines
        // it with that module's own boolean resource, so any other main_layout value gives false
        // for every module.
        boolean hidden = context.getResources().getInteger(R.integer.main_layout) == 0;

        if (context.getResources().getInteger(R.integer.product) < 1001) {
            moduleList.add(new Module("product", context.getResources().getInteger(R.integer.product),
                    context.getString(R.string.module_product_full_fragment_class_name),
                    context.getString(R.string.module_product_full_activity_class_name),
                    context.getString(R.string.module_product_name),
                    context.getString(R.string.activity_main_tab_product),
                    R.mipmap.btn_product_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_product)));
        }
        if (context.getResources().getInteger(R.integer.order) < 1001) {
            moduleList.add(new Module("order", context.getResources().getInteger(R.integer.order),
                    context.getString(R.string.module_order_full_fragment_class_name),
                    context.getString(R.string.module_order_full_activity_class_name),
                    context.getString(R.string.module_order_name),
                    context.getString(R.string.activity_main_tab_order),
                    R.mipmap.btn_order_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_order)));

        }
        if (context.getResources().getInteger(R.integer.account) < 1001) {
            // The account module is registered under the key "member". openSingleSegmentUrl
            // handles "member" before its module search, so single-segment links never reach this
            // entry.
            moduleList.add(new Module("member", context.getResources().getInteger(R.integer.account),
                    context.getString(R.string.module_account_full_fragment_class_name),
                    context.getString(R.string.module_account_full_activity_class_name),
                    context.getString(R.string.module_account_name),
                    context.getString(R.string.activity_main_tab_account),
                    R.mipmap.btn_member_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_account)));
        }
        if (context.getResources().getInteger(R.integer.shop) < 1001) {
            moduleList.add(new Module("shop", context.getResources().getInteger(R.integer.shop),
                    context.getString(R.string.module_store_full_fragment_class_name),
                    context.getString(R.string.module_store_full_activity_class_name),
                    context.getString(R.string.module_store_name),
                    context.getString(R.string.activity_main_tab_shop),
                    R.mipmap.btn_shop_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_shop)));
        }
        if (context.getResources().getInteger(R.integer.coupon) < 1001) {
            moduleList.add(new Module("coupon", context.getResources().getInteger(R.integer.coupon),
                    context.getString(R.string.module_coupon_full_fragment_class_name),
                    context.getString(R.string.module_coupon_full_activity_class_name),
                    context.getString(R.string.module_coupon_name),
                    context.getString(R.string.activity_main_tab_coupon),
                    R.mipmap.btn_coupon_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_coupon)));
        }
        if (context.getResources().getInteger(R.integer.reserve) < 1001) {
            moduleList.add(new Module("reservation", context.getResources().getInteger(R.integer.reserve),
                    context.getString(R.string.module_reserve_full_fragment_class_name),
                    context.getString(R.string.module_reserve_full_activity_class_name),
                    context.getString(R.string.module_reserve_name),
                    context.getString(R.string.activity_main_tab_reserve),
                    R.mipmap.btn_reservation_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_reserve)));
        }
        if (context.getResources().getInteger(R.integer.support) < 1001) {
            moduleList.add(new Module("support", context.getResources().getInteger(R.integer.support),
                    context.getString(R.string.module_support_full_fragment_class_name),
                    context.getString(R.string.module_support_full_activity_class_name),
                    context.getString(R.string.module_support_name),
                    context.getString(R.string.activity_main_tab_support),
                    R.mipmap.btn_support_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_support)));
        }
        if (context.getResources().getInteger(R.integer.live) < 1001) {
            moduleList.add(new Module("live", context.getResources().getInteger(R.integer.live),
                    context.getString(R.string.module_live_full_fragment_class_name),
                    context.getString(R.string.module_live_full_activity_class_name),
                    context.getString(R.string.module_live_name),
                    context.getString(R.string.activity_main_tab_live),
                    R.mipmap.btn_live_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_live)));
        }

        if (context.getResources().getInteger(R.integer.cashier) < 1001) {
            moduleList.add(new Module("cashier", context.getResources().getInteger(R.integer.cashier),
                    context.getString(R.string.module_cashier_full_fragment_class_name),
                    context.getString(R.string.module_cashier_full_activity_class_name),
                    context.getString(R.string.module_cashier_name),
                    context.getString(R.string.activity_main_tab_cashier),
                    R.mipmap.btn_cashier_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_cashier)));
        }
        //article modules
        ArrayList<Module> articleModules = CmsModuleLoader.loadModules(context);
        ToastUtils.logDebug("articleModules : " + articleModules);

        // Null or empty loader results are skipped, leaving the order of the other entries
        // unchanged.
        if (articleModules != null && !articleModules.isEmpty()) {
            moduleList.addAll(articleModules);
        }

        if (context.getResources().getInteger(R.integer.gamble) < 1001) {
            moduleList.add(new Module("gamble", context.getResources().getInteger(R.integer.gamble),
                    context.getString(R.string.module_gamble_full_fragment_class_name),
                    context.getString(R.string.module_gamble_full_activity_class_name),
                    context.getString(R.string.module_gamble_name),
                    context.getString(R.string.activity_main_tab_gamble),
                    R.mipmap.btn_gamble_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_gamble)));
        }
        if (context.getResources().getInteger(R.integer.im) < 1001) {
            moduleList.add(new Module("im", context.getResources().getInteger(R.integer.im),
                    context.getString(R.string.module_im_full_fragment_class_name),
                    context.getString(R.string.module_im_full_activity_class_name),
                    context.getString(R.string.module_im_name),
                    context.getString(R.string.activity_main_tab_im),
                    R.mipmap.btn_im_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_im)));
        }
        if (context.getResources().getInteger(R.integer.circle) < 1001) {
            moduleList.add(new Module("circle", context.getResources().getInteger(R.integer.circle),
                    context.getString(R.string.module_circle_full_fragment_class_name),
                    context.getString(R.string.module_circle_full_activity_class_name),
                    context.getString(R.string.module_circle_name),
                    context.getString(R.string.activity_main_tab_circle),
                    R.mipmap.btn_circle_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_circle)));
        }
        if (context.getResources().getInteger(R.integer.forum) < 1001) {
            moduleList.add(new Module("forum", context.getResources().getInteger(R.integer.forum),
                    context.getString(R.string.module_forum_full_fragment_class_name),
                    context.getString(R.string.module_forum_full_activity_class_name),
                    context.getString(R.string.module_forum_name),
                    context.getString(R.string.activity_main_tab_forum),
                    R.mipmap.btn_forum_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_forum)));
        }
        if (context.getResources().getInteger(R.integer.feed) < 1001) {
            moduleList.add(new Module("feed", context.getResources().getInteger(R.integer.feed),
                    context.getString(R.string.module_feed_full_fragment_class_name),
                    context.getString(R.string.module_feed_full_activity_class_name),
                    context.getString(R.string.module_feed_name),
                    context.getString(R.string.activity_main_tab_feed),
                    R.mipmap.btn_feed_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_feed)));
        }

        //custom modules
        ArrayList<CustomModule> customModules = CustomModuleLoader.loadModules(context);
        ToastUtils.logDebug("customModules : " + customModules);

        if (customModules != null && !customModules.isEmpty()) {
            moduleList.addAll(customModules);
        }
        // Common modules come after custom ones, so when both define a key, the custom module is
        // found first.
        ArrayList<Module> commonModules = ModuleLoader.loadModules(context);
        ToastUtils.logDebug("customModules : " + commonModules);
        if (commonModules != null && !commonModules.isEmpty()) {
            moduleList.addAll(commonModules);
        }

        if (context.getResources().getInteger(R.integer.pcart) < 1001) {
            moduleList.add(new Module("pcart", context.getResources().getInteger(R.integer.pcart),
                    context.getString(R.string.module_cart_full_fragment_class_name),
                    context.getString(R.string.module_cart_full_activity_class_name),
                    context.getString(R.string.module_cart_name),
                    context.getString(R.string.activity_main_tab_pcart),
                    R.mipmap.btn_pcart_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_pcart)));
        }
        if (context.getResources().getInteger(R.integer.pcategory) < 1001) {
            moduleList.add(new Module("pcategory", context.getResources().getInteger(R.integer.pcategory),
                    context.getString(R.string.module_category_full_fragment_class_name),
                    context.getString(R.string.module_category_full_activity_class_name),
                    context.getString(R.string.module_category_name),
                    context.getString(R.string.activity_main_tab_pcategory),
                    R.mipmap.btn_pcategory_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_pcategory)));
        }
        // Several keys differ from their resource names. The business resource registers "mall",
        // border registers "morder", bcart "mcart", bcategory "mcategory" and bshop "mallshop".
        // Single-segment links must use these keys.
        if (context.getResources().getInteger(R.integer.business) < 1001) {
            moduleList.add(new Module("mall", context.getResources().getInteger(R.integer.business),
                    context.getString(R.string.module_business_full_fragment_class_name),
                    context.getString(R.string.module_business_full_activity_class_name),
                    context.getString(R.string.module_business_name),
                    context.getString(R.string.activity_main_tab_business),
                    R.mipmap.btn_mall_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_business)));
        }
        if (context.getResources().getInteger(R.integer.border) < 1001) {
            moduleList.add(new Module("morder", context.getResources().getInteger(R.integer.border),
                    context.getString(R.string.module_border_full_fragment_class_name),
                    context.getString(R.string.module_border_full_activity_class_name),
                    context.getString(R.string.module_border_name),
                    context.getString(R.string.activity_main_tab_border),
                    R.mipmap.btn_morder_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_border)));
        }
        if (context.getResources().getInteger(R.integer.bcart) < 1001) {
            moduleList.add(new Module("mcart", context.getResources().getInteger(R.integer.bcart),
                    context.getString(R.string.module_bcart_full_fragment_class_name),
                    context.getString(R.string.module_bcart_full_activity_class_name),
                    context.getString(R.string.module_bcart_name),
                    context.getString(R.string.activity_main_tab_bcart),
                    R.mipmap.btn_mcart_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_bcart)));
        }
        if (context.getResources().getInteger(R.integer.bcategory) < 1001) {
            moduleList.add(new Module("mcategory", context.getResources().getInteger(R.integer.bcategory),
                    context.getString(R.string.module_bcategory_full_fragment_class_name),
                    context.getString(R.string.module_bcategory_full_activity_class_name),
                    context.getString(R.string.module_bcategory_name),
                    context.getString(R.string.activity_main_tab_bcategory),
                    R.mipmap.btn_mcategory_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_bcategory)));
        }
        if (context.getResources().getInteger(R.integer.mrcategory) < 1001) {
            moduleList.add(new Module("mrcategory", context.getResources().getInteger(R.integer.mrcategory),
                    context.getString(R.string.module_mrcategory_full_fragment_class_name),
                    context.getString(R.string.module_mrcategory_full_activity_class_name),
                    context.getString(R.string.module_mrcategory_name),
                    context.getString(R.string.activity_main_tab_mrcategory),
                    R.mipmap.btn_mrcategory_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_mrcategory)));
        }
        if (context.getResources().getInteger(R.integer.bshop) < 1001) {
            moduleList.add(new Module("mallshop", context.getResources().getInteger(R.integer.bshop),
                    context.getString(R.string.module_bshop_full_fragment_class_name),
                    context.getString(R.string.module_bshop_full_activity_class_name),
                    context.getString(R.string.module_bshop_name),
                    context.getString(R.string.activity_main_tab_bshop),
                    R.mipmap.btn_mallshop_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_bshop)));
        }

        if (context.getResources().getInteger(R.integer.chainShop) < 1001) {
            moduleList.add(new Module("chainShop", context.getResources().getInteger(R.integer.chainShop),
                    context.getString(R.string.module_chainshop_full_fragment_class_name),
                    context.getString(R.string.module_chainshop_full_activity_class_name),
                    context.getString(R.string.module_chainshop_name),
                    context.getString(R.string.activity_main_tab_chainShop),
                    R.mipmap.btn_chainshop_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_chainShop)));
        }

        if (context.getResources().getInteger(R.integer.message) < 1001) {
            moduleList.add(new Module("message", context.getResources().getInteger(R.integer.message),
                    context.getString(R.string.module_message_full_fragment_class_name),
                    context.getString(R.string.module_message_full_activity_class_name),
                    context.getString(R.string.module_message_name),
                    context.getString(R.string.activity_main_tab_message),
                    R.mipmap.btn_message_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_message)));
        }
        if (context.getResources().getInteger(R.integer.errand) < 1001) {
            moduleList.add(new Module("errand", context.getResources().getInteger(R.integer.errand),
                    context.getString(R.string.module_errand_full_fragment_class_name),
                    context.getString(R.string.module_errand_full_activity_class_name),
                    context.getString(R.string.module_errand_name),
                    context.getString(R.string.activity_main_tab_errand),
                    R.mipmap.btn_errand_normal,
                    hidden && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_message)));
        }
        return moduleList;
    }

    /**
     * Opens a link that openUrl declines. Links containing isOutOpen=1 go to the stock browser
     * activity, and all others to WebViewActivity with the url and title. Because openUrl returns
     * false for http and https links off the deep-link hosts, ordinary web pages end up here.
     */
    public static void openLink(Context context, String url, String title){
        if (!openUrl(context, url, title)) {
            if (url.contains("isOutOpen=1")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                // The named browser component may not be installed. On ActivityNotFoundException
                // the component is cleared and the plain ACTION_VIEW intent is started for the
                // system to resolve. If no handler exists, that second start throws to the caller.
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setComponent(null);
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("intent_key_url", url);
                intent.putExtra("intent_key_title", title);
                context.startActivity(intent);
            }
        }
    }
}
