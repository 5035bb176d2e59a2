/*
 * Turns an in-app link URL into an Android navigation: it reads the URL's path segments, drops
 * everything up to and including a "maxh5" segment, and picks a handler by how many segments
 * remain (one to five). Each handler parses the URL again, matches the leading segments against
 * fixed keywords, and fills an Intent with the "ixdelin.action.goto" action and a
 * "<app_id>://module.…" data URI, or an explicit activity class, before starting it. Some branches
 * first ask ApiClient for a category, article, board or product and start the activity only in the
 * async callback, so true can be returned before anything opens. route must run first, because it
 * sorts the module list and stores it in the shared static field that the one-segment and
 * reservation-category handlers read. Account pages go through routeAccount, which sends users who
 * need to log in to LoginNavigator first.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CommonCategoryMongo;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ReserveCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * A static-only router; the one piece of shared state is the module list saved by route, so
 * concurrent route calls with different lists overwrite each other's list.
 */
public class DeepLinkRouter {

    /**
     * The caller's module list, already sorted by getOrder, saved by each route call;
     * routeSinglePart matches its one segment against it by index, and the three-segment
     * reservation/category branch searches it for a "reservation" module.
     */
    private static ArrayList<Module> modules;

    /**
     * Returns true when a handler took the link (started an activity, opened login, or issued a
     * lookup whose callback navigates) and false when no pattern matched or an exception was
     * thrown inside the try. urls[0] is the link and urls[1], when given, is a title passed on as
     * the "title" extra.
     */
    public static boolean route(Context context, ArrayList<Module> moduleList, String... urls) {
        // Sorts the caller's list in place, so the caller sees the new order too; for orders 10, 3
        // and 7 the subtraction gives 3, 7, 10, and routeSinglePart's index i and "page_position"
        // then refer to this sorted order.
        Collections.sort(moduleList, new Comparator<Module>() {
            @Override
            public int compare(Module o1, Module o2) {
                return compareModules(o1, o2);
            }

            public int compareModules(Module m1, Module m2){
                return m1.getOrder() - m2.getOrder(); // 升序排列，降序则o2-o1
            }
        });

        // The parse and the sort above run outside the try, so an empty urls array or a null list
        // reaches the caller as an exception instead of producing false.
        Uri uri = Uri.parse(urls[0]);
        // Stored before dispatch because routeSinglePart and routeThreePart read the field
        // directly rather than taking the list as a parameter.
        modules = moduleList;
        // Copied into an ArrayList so leading entries can be removed without touching the list
        // held by the Uri.
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        ToastUtils.logDebug("shouldOverrideUrlLoading segments : " + segments);
        try {
            // A link qualifies if any segment is "maxh5" or "spa"; for a "spa" link without
            // "maxh5", indexOf returns -1, the loop below runs zero times, and the full path is
            // kept, so "/spa/huichang/abc" reaches routeThreePart as [spa, huichang, abc].
            if (!segments.isEmpty() && (segments.contains("maxh5") || segments.contains("spa"))) {
                // Removes index + 1 leading entries, the "maxh5" segment and all before it:
                // "/x/maxh5/member/profile" gives index 1, two removals, and [member, profile].
                int index = segments.indexOf("maxh5");
                for (int i = 0; i < index + 1; i++) {
                    segments.remove(0);
                }
                ToastUtils.logDebug("shouldOverrideUrlLoading real segments : " + segments);
                // Only the count is used here; each handler re-parses urls[0] and strips it the
                // same way. A count of zero (a path ending in "maxh5") or more than five matches
                // no branch and falls through to false.
                if (segments.size() == 5) {
                    return routeMallSupport(context, urls);
                } else if (segments.size() == 4) {
                    return routeFourPart(context, urls);
                } else if (segments.size() == 3) {
                    return routeThreePart(context, urls);
                } else if (segments.size() == 2) {
                    return routeTwoPart(context, urls);
                } else if (segments.size() == 1) {
                    return routeSinglePart(context, urls[0]);
                }
            }
        } catch (Exception e) {
            // Any exception from a handler, such as an out-of-range segment index or a failed
            // cast, is printed and the method returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Handles five-segment links; only [mall, support, ?, ?, id] is acted on, opening the support
     * chat for the user id in the fifth segment, or the login screen when login is needed;
     * anything else returns false.
     */
    private static boolean routeMallSupport(final Context context, String... actions) {
        Uri uri = Uri.parse(actions[0]);
        String title = null;
        if (actions.length >= 2) {
            title = actions[1];
        }
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        int index = segments.indexOf("maxh5");
        for (int i = 0; i < index + 1; i++) {
            segments.remove(0);
        }
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        // Set before the path is checked, so both the "id" and "user_id" extras carry the fifth
        // segment.
        intent.putExtra("id", segments.get(4));
        intent.putExtra("title", title);
        if (segments.get(0).equals("mall") && segments.get(1).equals("support")) {
            // Login comes first, and the chat is not opened after login; true is returned so the
            // caller treats the link as handled.
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.startLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.support.chat")));
            intent.putExtra("user_id", segments.get(4));
            intent.putExtra("isMall", true);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Handles four-segment links by the first segment (member, mall, support, forum, gamble, spa);
     * most branches return true even where no inner keyword matched, and the method returns false
     * only for forum paths other than board and for unmatched first segments.
     */
    private static boolean routeFourPart(final Context context, String... actions) {
        Uri uri = Uri.parse(actions[0]);
        String title = null;
        if (actions.length >= 2) {
            title = actions[1];
        }
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        int index = segments.indexOf("maxh5");
        for (int i = 0; i < index + 1; i++) {
            segments.remove(0);
        }
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        // Default id is the fourth segment; the gamble branch replaces it with the third, and the
        // category lookups below replace it with the id from the response.
        intent.putExtra("id", segments.get(3));
        intent.putExtra("title", title);
        if (segments.get(0).equals("member")) {
            // Joins the last three segments into one action name, so [member, mall, reserve,
            // order] becomes "mallreserveorder".
            return routeAccount(context, segments.get(1).concat(segments.get(2)).concat(segments.get(3)));
        } else if (segments.get(0).equals("mall")) {
            if (segments.get(1).equals("reservation")) {
                if (segments.get(2).equals("category")) { // 一级服务二级分类的深度链接根据flag打开不同的页面
                    // The activity is started only in the callback; the method still returns true
                    // at the end of the mall branch right away, and on failure only an error toast
                    // is shown. The intent is final because the anonymous callback captures it.
                    ApiClient.getInstance().getReserveCategory(segments.get(3), new ApiCallbacks.ApiCallback<ReserveCategory>() {
                        @Override
                        public void onSuccess(ReserveCategory result) {
                            handleCategory(result);
                        }

                        @Override
                        public void onFail(Throwable error) {
                            ToastUtils.showError(context, error);
                        }

                        public void handleCategory(ReserveCategory category) {
                            // Flag 0 opens the plain category page; flag 1 opens the type-category
                            // page; any other flag, e.g. 3, opens the type-category page and also
                            // passes the flag as "category_flag".
                            final int flag = category.getFlag();
                            if (flag == 0) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.category")));
                            } else if (1 == flag) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.type.category")));
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.type.category")));
                                intent.putExtra("category_flag", flag);
                            }
                            // The category name fills the title only if no title was passed in
                            // urls[1].
                            if (TextUtils.isEmpty(intent.getStringExtra("title"))) {
                                intent.putExtra("title", category.getName());
                            }
                            intent.putExtra("mallId", "fakeId");
                            // CLEAR_TOP brings an existing instance of the target activity forward
                            // and drops activities above it instead of stacking another copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    });
                } else if (segments.get(2).equals("product")) {
                    // A fourth segment of "search" is read as a keyword, not an id; the text and
                    // tag query parameters are URL-decoded before being passed on.
                    if (segments.get(3).equals("search")) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.reserve.search")));
                        intent.putExtra("search", Uri.decode(uri.getQueryParameter("text")));
                        intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                        context.startActivity(intent);
                    } else {
                        // Any other fourth segment is a reservation item id, already in the "id"
                        // extra, which ReserveActions opens.
                        intent.putExtra("mallId", "fakeId");
                        ReserveActions.openReserveDetail(context, intent);
                    }
                } else if (segments.get(2).equals("order")) {
                    // Reservation orders need login; when needsLogin is true only the login screen
                    // opens.
                    if (AccountManager.getInstance().needsLogin(context)) {
                        LoginNavigator.startLogin(context);
                    } else {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.reserve.order")));
                        intent.putExtra("mallId", "fakeId");
                        context.startActivity(intent);
                    }
                } else if (segments.get(2).equals("hot")) {
                    // "hot/index" opens the area page with a fixed area index of 8; any other
                    // fourth segment is passed as "boutique_id" to the category page, and both
                    // take their title from the decoded areaName query parameter.
                    if (segments.get(3).equals("index")) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.reserve.area")));
                        intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                        intent.putExtra("area_index", 8);
                    } else {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.category")));
                        intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                        intent.putExtra("boutique_id", segments.get(3));
                        intent.putExtra("second_category_form_home", true);
                    }
                    context.startActivity(intent);
                }
            } else if (segments.get(1).equals("product")) {
                // The catch only covers exceptions thrown while starting the request; a failed
                // request goes to onFail, not to the fallback below.
                try {
                    ApiClient.getInstance().getMallSecondCategory(segments.get(3), new ApiCallbacks.ApiCallback<SecondCategory>() {
                        @Override
                        public void onSuccess(SecondCategory result) {
                            handleSecondCategory(result);
                        }

                        @Override
                        public void onFail(Throwable error) {
                            ToastUtils.showError(context, error);
                        }

                        public void handleSecondCategory(SecondCategory c) {
                            if (c != null) {
                                intent.putExtra("id", c.getId());
                                // Flag 2 opens the super-category page with parentType 1 and flag
                                // 1 with parentType 2, so the two are swapped; other flags open
                                // the plain category page with the shopId query parameter as
                                // "shop_id".
                                if (c.getFlag() == 2) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.platform.super.category")));
                                    intent.putExtra("parentType", 1);
                                } else if (c.getFlag() == 1) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.platform.super.category")));
                                    intent.putExtra("parentType", 2);
                                } else {
                                    intent.putExtra("shop_id", uri.getQueryParameter("shopId"));
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                                }
                            } else {
                                // A null response still opens the category page, keeping the
                                // fourth segment as the id.
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                            }
                            if (c != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                                intent.putExtra("title", c.getName());
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                    context.startActivity(intent);
                }
            }
            // Returned for every mall path, including sub-paths the branches above do not act on,
            // so the caller stops handling them.
            return true;
        } else if (segments.get(0).equals("support")) {
            // Four-segment support links open the support chat for the user id in the fourth
            // segment, after login if needed.
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.startLogin(context);
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.support.chat")));
                intent.putExtra("user_id", segments.get(3));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("forum")) {
            if (segments.get(1).equals("board")) {
                // The board's info decides whether to show login, a follow dialog, or the board
                // page; segment 2 is the board id and the fourth segment is not used.
                ApiClient.getInstance().getBoardInfo(segments.get(2), new ApiCallbacks.ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody result) {
                        handleBoardResponse(result);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        ToastUtils.showError(context, error);
                    }

                    public void handleBoardResponse(ResponseBody body) {
                        try {
                            JSONObject mJsonObject = new JSONObject(new String(body.bytes()));
                            // optBoolean gives false for a missing key, so a response without
                            // these flags counts as registration-required and not followed.
                            boolean isNotRegisterInBoard = mJsonObject.optBoolean("isNotRegisterInBoard");
                            boolean isAttentionIn = mJsonObject.optBoolean("isAttentionIn");
                            boolean isAttentionBoard = mJsonObject.optBoolean("isAttentionBoard");

                            // Decision table: registration required and no user id opens login; a
                            // logged-in user who must follow first but does not gets a dialog; any
                            // other logged-in user, or a guest on a board with no registration or
                            // follow requirement, opens the board; every other guest opens login.
                            if (!isNotRegisterInBoard && TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
                                LoginNavigator.startLogin(context);
                            } else if (!TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
                                if (isAttentionIn && !isAttentionBoard) {
                                    // Confirming follows the board and opens it only after the
                                    // follow call succeeds; cancelling does nothing.
                                    new AlertDialog.Builder(context)
                                            .setTitle((CharSequence) null)
                                            .setMessage(R.string.activity_board_info_follow_can_into)
                                            .setPositiveButton(R.string.activity_board_info_dialog_confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //关注版块
                                                    ApiClient.getInstance().followBoard(segments.get(2), new ApiCallbacks.ApiCallback<ResponseBody>() {
                                                        @Override
                                                        public void onSuccess(ResponseBody result) {
                                                            handleBoardFollow(result);
                                                        }

                                                        @Override
                                                        public void onFail(Throwable error) {
                                                            // On a failed follow only a toast is shown, and the
                                                            // board stays closed.
                                                            ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                                        }

                                                        public void handleBoardFollow(ResponseBody body) {
                                                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.forum.board.detail")));
                                                            intent.putExtra("intent_key_board_id", segments.get(2));
                                                            context.startActivity(intent);
                                                        }
                                                    });
                                                }
                                            })
                                            .setNegativeButton(R.string.activity_board_info_dialog_cancel, null)
                                            .show();
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.forum.board.detail")));
                                    intent.putExtra("intent_key_board_id", segments.get(2));
                                    context.startActivity(intent);
                                }
                            } else if (!isAttentionIn && isNotRegisterInBoard) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.forum.board.detail")));
                                intent.putExtra("intent_key_board_id", segments.get(2));
                                context.startActivity(intent);
                            } else {
                                // Reached by a guest on a board that needs no registration but
                                // does need a follow.
                                LoginNavigator.startLogin(context);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // Only board links return true here; other forum sub-paths fall through to the
                // final false.
                return true;
            }
        } else if (segments.get(0).equals("gamble")) {
            // Gamble links use the third segment as the product id and ignore the fourth.
            intent.putExtra("id", segments.get(2));
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.gamble.product.detail")));
            context.startActivity(intent);
            return true;
        } else if ("spa".equals(segments.get(0)) && "huichang".equals(segments.get(2))) {
            try {
                Intent aintent = new Intent(context, WebViewActivity.class);
                // The host comes from formatting UrlConstants.urlFormat with the app id; the path
                // ends in the fourth segment, and "?platform=android" starts the query so the
                // parameters below can be added with "&".
                String url = String.format(UrlConstants.urlFormat, context.getString(R.string.app_id))
                        .concat("/spa/mall/huichang/")
                        .concat(segments.get(3))
                        .concat("?platform=android");
                // The session token and user id are added only when non-empty, so a guest gets the
                // URL with just the platform parameter.
                if (!TextUtils.isEmpty(AccountManager.getInstance().getSessionToken(context))) {
                    url = url.concat("&maxleap_sessiontoken=").concat(AccountManager.getInstance().getSessionToken(context));
                }
                if (!TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
                    url = url.concat("&maxleap_userid=").concat(AccountManager.getInstance().getUserId(context));
                }
                aintent.putExtra("intent_key_url", url);
                aintent.putExtra("intent_key_title", title);
                context.startActivity(aintent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if ("spa".equals(segments.get(0)) && "mall".equals(segments.get(1)) &&
                "voucher".equals(segments.get(2)) && "hub".equals(segments.get(3))) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.bbc.voucher.center")));
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Handles three-segment links by the first segment; the "id" extra defaults to the third
     * segment, and most branches return true once the first segment matched, even if no deeper
     * keyword did.
     */
    private static boolean routeThreePart(final Context context, String... actions) {
        Uri uri = Uri.parse(actions[0]);
        String title = null;
        if (actions.length >= 2) {
            title = actions[1];
        }
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        int index = segments.indexOf("maxh5");
        for (int i = 0; i < index + 1; i++) {
            segments.remove(0);
        }
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(2));
        intent.putExtra("title", title);
        if (segments.get(0).equals("member")) {
            // Joins the second and third segments, so [member, mall, voucher] becomes
            // "mallvoucher".
            return routeAccount(context, segments.get(1).concat(segments.get(2)));
        } else if (segments.get(0).contains("article")) {
            if (segments.get(1).equals("category")) {
                intent.putExtra("intent_key_module_key", segments.get(0));
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.category")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("article")) {
                if (segments.get(2).equals("search")) {
                    intent.putExtra("intent_key_module_key", segments.get(0));
                    intent.putExtra("intent_key_search_key", Uri.decode(uri.getQueryParameter("text")));
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.search")));
                    context.startActivity(intent);
                } else {
                    // A third segment other than "search" is an article id; the article is fetched
                    // to choose the page type before opening.
                    ApiClient.getInstance().getCms(segments.get(2), new ApiCallbacks.ApiCallback<Cms>() {
                        @Override
                        public void onSuccess(Cms result) {
                            handleCms(result);
                        }

                        @Override
                        public void onFail(Throwable error) {
                            ToastUtils.showError(context, error);
                        }

                        public void handleCms(Cms r) {
                            // Type 3 opens the video detail page, type 2 the picture detail page,
                            // and any other type the plain detail page.
                            if (r.getType() == 3) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.video.detail")));
                            } else if (r.getType() == 2) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.pic.detail")));
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.detail")));
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    });
                }
            }
            return true;
        } else if (segments.get(0).equals("product")) {
            // "all" opens the full product list; any other third segment is a category id whose
            // flag picks the page, the same way as the mall category lookup.
            if (segments.get(1).equals("category")) {
                if (segments.get(2).equals("all")) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.all")));
                    context.startActivity(intent);
                } else {
                    try {
                        ApiClient.getInstance().getProductSecondCategory(segments.get(2), new ApiCallbacks.ApiCallback<SecondCategory>() {
                            @Override
                            public void onSuccess(SecondCategory result) {
                                handleSecondCategory(result);
                            }

                            @Override
                            public void onFail(Throwable error) {
                                ToastUtils.showError(context, error);
                            }

                            public void handleSecondCategory(SecondCategory c) {
                                if (c != null) {
                                    intent.putExtra("id", c.getId());
                                    if (c.getFlag() == 2) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.super.category")));
                                        intent.putExtra("parentType", 1);
                                    } else if (c.getFlag() == 1) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.super.category")));
                                        intent.putExtra("parentType", 2);
                                    } else {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.category")));
                                    }
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.category")));
                                }
                                // As elsewhere, the category name is used only when urls[1] gave
                                // no title.
                                if (c != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                                    intent.putExtra("title", c.getName());
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.category")));
                        context.startActivity(intent);
                    }
                }
            }
            return true;
        } else if (segments.get(0).equals("mall")) {
            // The third segment is checked before the second, so [mall, product, search] opens
            // mall search, not product detail; for search, support and pay the second segment is
            // the mall id.
            if (segments.get(2).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.search")));
                intent.putExtra("search", Uri.decode(uri.getQueryParameter("text")));
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
            } else if (segments.get(2).equals("support")) {
                // The default "id" extra is removed because here the mall id travels as "mallId".
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.support.main")));
                intent.removeExtra("id");
                intent.putExtra("mallId", segments.get(1));
                context.startActivity(intent);
            } else if (segments.get(2).equals("pay")) {
                // The money query parameter is decoded and passed only when non-empty, so the
                // cashier page is left to ask for an amount when none is given.
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.cashier.input")));
                intent.removeExtra("id");
                intent.putExtra("mallId", segments.get(1));
                String money = uri.getQueryParameter("money");
                money = Uri.decode(money);
                if (!TextUtils.isEmpty(money)) {
                    intent.putExtra("money", money);
                }
                context.startActivity(intent);
            } else if (segments.get(1).equals("product")) {
                // Opens after an async product lookup, which picks the page by product type.
                openProductDetail(context, segments.get(2));
            } else if (segments.get(1).equals("labelProduct")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.serial")));
                intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                context.startActivity(intent);
            } else {
                // The only mall case that returns false, so the caller can handle the link itself.
                return false;
            }
            return true;
        } else if (segments.get(0).equals("forum")) {
            // Only "post" is acted on, but every forum path returns true.
            if (segments.get(1).equals("post")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.forum.post")));
                intent.putExtra("postId", segments.get(2));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("gamble")) {
            // "all" opens the full gamble list; any other third segment is passed as the product
            // id.
            if (segments.get(1).equals("product")) {
                if (segments.get(2).equals("all")) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.gamble.all")));
                    context.startActivity(intent);
                } else {
                    intent.putExtra("intent_key_product_id", segments.get(2));
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.gamble.detail")));
                    context.startActivity(intent);
                }
            }
            return true;
        } else if (segments.get(0).equals("reservation")) {
            if (segments.get(1).equals("order")) {
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.startLogin(context);
                } else {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.reserve.order")));
                    // An empty mallId, unlike the fixed value the four-segment order link uses.
                    intent.putExtra("mallId", "");
                    context.startActivity(intent);
                }
            } else if (segments.get(1).equals("category")) {
                // Starts the activity of the first module whose key is "reservation"; if the class
                // cannot be loaded the error is printed, the loop still breaks, and true is
                // returned with nothing opened.
                for (Module m : modules) {
                    if (m.getModule().equals("reservation")) {
                        String className = m.getActivityClassFullName();
                        try {
                            // Class.forName is used to check the class can be loaded; its getName
                            // gives back the same name for setClassName.
                            intent.setClassName(context, Class.forName(className).getName());
                            context.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
            return true;
        } else if (segments.get(0).equals("mallshop")) {
            // "category" fetches the shop category to pick a page; otherwise a third segment of
            // "introduction" opens the shop page for the id in the second segment.
            if (segments.get(1).equals("category")) {
                ApiClient.getInstance().getShopCategory(segments.get(2), new ApiCallbacks.ApiCallback<CommonCategoryMongo>() {
                    @Override
                    public void onSuccess(CommonCategoryMongo result) {
                        handleCommonCategory(result);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        ToastUtils.showError(context, error);
                    }

                    public void handleCommonCategory(CommonCategoryMongo c) {
                        if (c != null) {
                            if (c.getFlag() == 2) {
                                // In shop category mode 2, flags 1 and 2 both open the single
                                // self-category page; in other modes flag 2 opens the first-level
                                // page and flag 1 the second-level page.
                                if (CommonLibApp.shopCategoryMode == 2) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.category")));
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.first.category")));
                                }
                            } else if (c.getFlag() == 1) {
                                if (CommonLibApp.shopCategoryMode == 2) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.category")));
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.second.category")));
                                }
                            } else {
                                // Other flags, and a null response, open the category list page.
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.list.category")));
                            }
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.list.category")));
                        }
                        if (c != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                            intent.putExtra("title", c.getName());
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });
            } else if (segments.get(2).equals("introduction")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.shop.introduce")));
                intent.putExtra("id", segments.get(1));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("mallpay")) {
            // The whole argument array, title included, goes to PayRouter, which does its own
            // parsing.
            PayRouter.payBbc(context, actions);
            return true;
        } else if (segments.get(0).equals("feed")) {
            if (segments.get(1).equals("detail")) {
                final String postId = segments.get(2);
                // The post is fetched only to tell a picture post from a video post before opening
                // it.
                ApiClient.getInstance().getFeedDetail(postId, 0, 0, new ApiCallbacks.ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody result) {
                        handleFeedResponse(result);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        ToastUtils.showError(context, error);
                    }

                    public void handleFeedResponse(ResponseBody body) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(body.bytes()));
                            // optInt defaults to 1, so a response with no type opens the picture
                            // page; any other type opens the video page.
                            if (1 == jsonObject.optInt("type", 1)) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.feed.pic.detail")));
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.feed.video.detail")));
                            }
                            intent.putExtra("intent_key_post_id", postId);
                            intent.putExtra("single", true);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (segments.get(1).equals("subject")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.feed.subject")));
                intent.putExtra("id", segments.get(2));
                context.startActivity(intent);
            }
            return true;
        } else if ("spa".equals(segments.get(0)) && "huichang".equals(segments.get(1))) {
            try {
                Intent aintent = new Intent(context, WebViewActivity.class);
                String url = String.format(UrlConstants.urlFormat, context.getString(R.string.app_id))
                        .concat("/spa/huichang/")
                        .concat(segments.get(2))
                        .concat("?platform=android");
                if (!TextUtils.isEmpty(AccountManager.getInstance().getSessionToken(context))) {
                    url = url.concat("&maxleap_sessiontoken=").concat(AccountManager.getInstance().getSessionToken(context));
                }
                if (!TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
                    url = url.concat("&maxleap_userid=").concat(AccountManager.getInstance().getUserId(context));
                }
                aintent.putExtra("intent_key_url", url);
                aintent.putExtra("intent_key_title", title);
                context.startActivity(aintent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if ("spa".equals(segments.get(0)) && "knowledge".equals(segments.get(1)) && "order".equals(segments.get(2))) {
            try {
                // The activity class is loaded by name; if it cannot be found, the exception is
                // caught and false is returned.
                Class<?> activityClass = Class.forName("com.ixdelin.mobile.module.business.activities.knowledge.MyBoughtActivity");
                Intent aintent = new Intent(context, activityClass);
                context.startActivity(aintent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Handles two-segment links; the second segment is the default "id", and every matched first
     * segment returns true while unmatched ones return false.
     */
    private static boolean routeTwoPart(Context context, String... actions) {
        Uri uri = Uri.parse(actions[0]);
        String title = null;
        if (actions.length >= 2) {
            title = actions[1];
        }
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        int index = segments.indexOf("maxh5");
        for (int i = 0; i < index + 1; i++) {
            segments.remove(0);
        }
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(1));
        intent.putExtra("title", title);
        if (segments.get(0).equals("product")) {
            if (segments.get(1).equals("hotProduct")) {
                // Replaces the "id" extra with the int 0, changing its type, and passes the
                // areaType query parameter as "area_key".
                intent.putExtra("id", 0);
                String areaType = uri.getQueryParameter("areaType");
                intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                intent.putExtra("area_key", areaType);
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.serial")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.search")));
                intent.putExtra("search", Uri.decode(uri.getQueryParameter("text")));
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
            } else {
                // Any second segment other than "hotProduct" or "search" is treated as a product
                // id.
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.detail")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("member")) {
            // The full URL is passed as a second argument so routeAccount can read query
            // parameters, which "fetchMoney" needs; [member, fetchMoney] with "?type=2" gives type
            // 2.
            return routeAccount(context, segments.get(1), actions[0]);
        } else if (segments.get(0).equals("shop")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.detail")));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("forum")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.forum.search")));
            intent.putExtra("query", Uri.decode(uri.getQueryParameter("text")));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("reservation")) {
            // The second segment, already in "id", is the reservation item to open.
            ReserveActions.openReserveDetail(context, intent);
            return true;
        } else if (segments.get(0).equals("gamble")) {
            if (segments.get(1).equals("cart")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.gamble.cart")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("order")) {
            // Order and mall-order details are login-gated; only the login screen opens when
            // needsLogin is true.
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.startLogin(context);
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.order.detail")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("mallorder")) {
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.startLogin(context);
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.order.detail")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("mallshop")) {
            if (segments.get(1).equals("search")) {
                intent.putExtra("search", Uri.decode(uri.getQueryParameter("text")));
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.search")));
                context.startActivity(intent);
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.shop")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("mall")) {
            // Both list pages reuse the mall category page and differ only by area_key; the id is
            // removed because the second segment is a keyword here, not an id.
            if (segments.get(1).equals("panicList")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                intent.putExtra("area_key", "home_panic");
                intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                intent.removeExtra("id");
                context.startActivity(intent);
            } else if (segments.get(1).equals("groupList")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                intent.putExtra("area_key", "home_group");
                intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                intent.removeExtra("id");
                context.startActivity(intent);
            }
            return true;
        }else if (segments.get(0).equals("pay")) {
            // As with mallpay, the full argument array is handed to PayRouter.
            PayRouter.payCashier(context, actions);
            return true;
        }
        return false;
    }

    /**
     * Handles one-segment links: fixed keywords first, then a search of the stored module list by
     * key; returns false only when nothing matches or an exception is thrown.
     */
    private static boolean routeSinglePart(Context context, String url) {
        // Layout mode from resources; with the module's index it decides below whether a module
        // opens as a page of the main activity or in its own activity.
        int mainLayout = context.getResources().getInteger(R.integer.main_layout);
        // Default target, kept for the index link and for modules shown inside the main screen.
        String className = "com.ixdelin.mobile.appmaker.activities.MainActivity";
        Uri uri = Uri.parse(url);
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        int index = segments.indexOf("maxh5");
        for (int i = 0; i < index + 1; i++) {
            segments.remove(0);
        }
        String action = segments.get(0);
        // "index" returns to the first page of the main activity, and CLEAR_TOP removes any
        // activities above it.
        if (action.equals("index")) {
            try {
                Class activityClass = Class.forName(className);
                Intent intent = new Intent(context, activityClass);
                intent.putExtra("page_position", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else if (action.equals("getPrize")) {
            try {
                // Login is checked first; with a user, a web page is opened with the id query
                // parameter and the app, user and session values appended. A link with no id makes
                // concat throw, which the catch turns into false.
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.startLogin(context);
                    return true;
                }
                Intent intent = new Intent(context, WebViewActivity.class);

                intent.putExtra("intent_key_url", String.format(UrlConstants.urlFormat, context.getString(R.string.app_id))
                        .concat("/getPrize").concat("?id=").concat(uri.getQueryParameter("id"))
                        .concat("&maxleap_appid=").concat(context.getString(R.string.app_id))
                        .concat("&maxleap_userid=").concat(AccountManager.getInstance().getUserId(context))
                        .concat("&maxleap_sessiontoken=").concat(AccountManager.getInstance().getSessionToken(context)));

                intent.putExtra("intent_key_title", context.getString(R.string.activity_web_fetch_prize_title));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (action.equals("historyback")) {
            ((Activity) context).finish();
            // Reached only if the cast above succeeds; a non-Activity context throws
            // ClassCastException, which route's catch turns into false.
            return true;
        } else if (action.equals("login")) {
            // Always opens login, whether or not the user is already logged in.
            LoginNavigator.startLogin(context);
            return true;
        } else {
            // These four link names are changed to the shorter keys that are compared with
            // getModule() below, so "mallorder" finds the module keyed "morder".
            if (action.equals("mallorder")) {
                action = "morder";
            } else if (action.equals("mallcart")) {
                action = "mcart";
            } else if (action.equals("mallCategory")) {
                action = "mcategory";
            } else if (action.equals("mallReserveCategory")) {
                action = "mrcategory";
            }
            // Everything after the first "?" in the raw URL, so ".../maxh5/foo?a=1&b=2" gives
            // "a=1&b=2"; only custom modules receive it.
            String needData = "";
            if (url.contains("?")) {
                needData = url.substring(url.indexOf("?") + 1);
            }

            // Starts the intent action given in the Android_Action parameter
            if (action.equals("jump")
                    && !TextUtils.isEmpty(uri.getQueryParameter("Android_Action"))) {
                // A "jump" link starts whatever intent action its Android_Action parameter names;
                // if no activity handles it, the exception turns into false.
                try {
                    String j_Action = uri.getQueryParameter("Android_Action");
                    Intent intentAction = new Intent(j_Action);
                    context.startActivity(intentAction);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }


            // "scanner" and "member" are checked after the renaming and before the module search,
            // so a module keyed with either name is never reached through a one-segment link.
            if (action.equals("scanner")) {
                Intent intent = new Intent("ixdelin.action.goto");
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://app.scan")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("member")) {
                LoginNavigator.startLoginWithSim(context);
                return true;
            }


            // Scans the sorted modules and handles only the first one whose key equals the action,
            // so index i matches the module's position in the sorted list.
            for (int i = 0; i < modules.size(); i++) {
                Module m = modules.get(i);
                if (m.getModule().equals(action)) {
                    try {
                        boolean needLogin = false;
                        String className1 = m.getActivityClassFullName();
                        // A module with order below 1000 that is not a CustomModule opens inside
                        // the main activity when mainLayout is 1, or when mainLayout is 0 and it
                        // is among the first four; e.g. mainLayout 0, index 2, order 5 uses the
                        // main activity, while index 5 uses the module's own class.
                        if (m.getOrder() < 1000 && (((i < 4 && mainLayout == 0) || mainLayout == 1)) && !(m instanceof CustomModule)) {
                            needLogin = true;
                        } else {
                            className = className1;
                        }
                        Class activityClass = Class.forName(className);
                        Intent intent = new Intent(context, activityClass);
                        // The cast picks the putExtra overload for that module's type; only custom
                        // modules also get the query string.
                        if (m instanceof CustomModule) {
                            intent.putExtra("module", (CustomModule) m);
                            intent.putExtra("need_data", needData);
                        } else if (m instanceof CmsModule) {
                            intent.putExtra("module", (CmsModule) m);
                        } else {
                            intent.putExtra("module", m);
                        }
                        if (needLogin) {
                            // Login is forced here only when the user needs login and the
                            // ali_auth_login flag is true; otherwise the page opens either way.
                            if (AccountManager.getInstance().needsLogin(context) && context.getResources().getBoolean(R.bool.ali_auth_login)) {
                                LoginNavigator.startLogin(context);
                                return true;
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Tells the main activity which page to show, using the module's index
                            // in the sorted list.
                            intent.putExtra("page_position", i);
                        }
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // True once a module matched, even if its class failed to load and nothing
                    // opened.
                    return true;
                }
            }
            // No module has this key, so the caller keeps the link.
            return false;
        }
    }

    /**
     * Maps an account action name to a page; actions[0] is the name and actions[1], when present,
     * is the original URL. Login is checked before any name, so a user who needs login always gets
     * the login screen and true, even for an unknown name.
     */
    private static boolean routeAccount(Context context, String... actions) {
        if (actions != null && actions.length >= 1) {
            String action = actions[0];
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.startLogin(context);
                return true;
            }
            Intent intent = new Intent();
            intent.setAction("ixdelin.action.goto");
            if (action.equals("profile")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.info")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("balance")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.mybalance")));
                // The balance page is the one entry that also replaces the goto action with its
                // own action string.
                intent.setAction("ixdelin.action.balance");
                context.startActivity(intent);
                return true;
            } else if (action.equals("integral")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.integral")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("favorite")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.favor")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("prepaycard")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.prepaycard")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("reserveorder")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.reserve")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("mallreserveorder")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.reserve")));
                intent.putExtra("mallId", "fakeId");
                context.startActivity(intent);
                return true;
            } else if (action.equals("qrcode")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.card")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("income")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.income")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("afterSaleService")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.service")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("mallafterSaleService")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.service")));
                intent.putExtra("is_bbc", true);
                context.startActivity(intent);
                return true;
            } else if (action.equals("setting")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.setting")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("voucher")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.voucher")));
                intent.putExtra("type", 1);
                context.startActivity(intent);
                return true;
            } else if (action.equals("mallvoucher")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.voucher")));
                intent.putExtra("type", 2);
                intent.putExtra("from_bbc", true);
                context.startActivity(intent);
                return true;
            } else if (action.equals("buylevel")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.levelbuy")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("timeline") && context.getResources().getInteger(R.integer.circle) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.timeline")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("gambleorder") && context.getResources().getInteger(R.integer.gamble) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.gamble")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("order") && context.getResources().getInteger(R.integer.order) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.order")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("mallproductorder") && context.getResources().getInteger(R.integer.border) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.morder")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("forum") && context.getResources().getInteger(R.integer.forum) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.forum")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("formset")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.formset")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("cashierorder") && context.getResources().getInteger(R.integer.cashier) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.cashierorder")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("mallcashierorder") && context.getResources().getInteger(R.integer.business) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.mcashierorder")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("messageCenter")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.message.center")));
                // With business below 1001 the center opens in mall mode; else with support below
                // 1001 in normal mode; otherwise the data is changed to the notice page.
                if (context.getResources().getInteger(R.integer.business) < 1001) {
                    intent.putExtra("INTENT_KEY_IS_BBC", true);
                } else if (context.getResources().getInteger(R.integer.support) < 1001) {
                    intent.putExtra("INTENT_KEY_IS_BBC", false);
                } else {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.message.notice")));
                }
                context.startActivity(intent);
                return true;
            } else if (action.equals("teamDistribution")) {
                // setClass makes the intent explicit, so WebViewActivity opens while the goto
                // action on the intent plays no part in choosing it.
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("intent_key_url",
                        String.format(UrlConstants.urlFormat, context.getString(R.string.app_id))
                                .concat("/member/teamDistribution")
                                .concat("?maxleap_appid=").concat(context.getString(R.string.app_id))
                                .concat("&maxleap_userid=").concat(AccountManager.getInstance().getUserId(context))
                                .concat("&maxleap_sessiontoken=").concat(AccountManager.getInstance().getSessionToken(context)));

                intent.putExtra("intent_key_title", context.getString(R.string.activity_distribution_group_sheet_synchronize));
                context.startActivity(intent);
                return true;
            } else if (action.equals("mallLocated")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.merchantsettled")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("membershare")) {
                // With share type 1 nothing opens and the method returns false.
                int shareType = context.getResources().getInteger(R.integer.share_type);
                if (shareType != 1) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.share")));
                    intent.putExtra("intent_share_type", shareType);
                    context.startActivity(intent);
                    return true;
                }

            } else if (action.equals("headDistribution")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.community.report")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("login")) {
                // The login check at the top has already passed here, so this branch opens login
                // only if needsLogin now reports true; otherwise it falls to the final false.
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.startLogin(context);
                    return true;
                }
            } else if (action.equals("feed")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.feed.user.home")));
                intent.putExtra("user_id", AccountManager.getInstance().getUserId(context));
                context.startActivity(intent);
                return true;
            } else if (action.equals("buyBalance")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.fill.knowledge.money")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("integralmemberLeagueTable")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.integral.ranking")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("recommend")) {
                // Opens only if either recommend-code resource is 1; otherwise false.
                if (context.getResources().getInteger(R.integer.recommended_code) == 1 ||
                        context.getResources().getInteger(R.integer.shop_settled_recommend_code) == 1) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.recommend.code")));
                    context.startActivity(intent);
                    return true;
                }
            } else if (action.equals("communityOrder")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.community.order")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("colonelApply")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.colonel.apply")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("cityagentincome")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.region.order.report")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("cityagentorder")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.region.order")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("shoppingCard")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.region.shopping.card")));
                context.startActivity(intent);
                return true;
            } else if (action.equals("guideDistribution")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.guide.report")));
                context.startActivity(intent);
                return true;
            }else if (action.equals("mallIncomeReport")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.merchant.income")));
                context.startActivity(intent);
                return true;
            }else if (action.equals("bankcard")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.bank.card")));
                context.startActivity(intent);
                return true;
            }else if (action.equals("recharge")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.fill.money")));
                context.startActivity(intent);
                return true;
            }else if (action.equals("fetchMoney")) {
                // type stays 0 without a second argument, and also when the type parameter is
                // missing or not a number, because the parse exception is ignored.
                int type = 0;
                try {
                    if (actions.length > 1) {
                        type = Integer.valueOf(Uri.parse(actions[1]).getQueryParameter("type"));
                    }
                }catch (Exception e){
                }
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.fetch.money")));
                intent.putExtra("type", type);
                context.startActivity(intent);
                return true;
            }else if (action.equals("settingsecurity")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.setting.security")));
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up a mall product by id to choose between the knowledge page and the normal product
     * page; when the lookup fails or returns no results, the choice is left to
     * openKnowledgeDetail.
     */
    public static void openProductDetail(final Context context, final String productId) {
        ApiClient.getInstance().getMallProducts(productId, new ApiCallbacks.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> result) {
                handleProductResponse(result);
            }

            @Override
            public void onFail(Throwable error) {
                openKnowledgeDetail(context, productId);
            }

            public void handleProductResponse(MaxResponse<Product> response) {
                // Only the first result is read; a null response, null results, or an empty list
                // use the fallback below.
                if (response != null && response.getResults() != null && response.getResults().size() >= 1) {
                    Intent intent = new Intent();
                    intent.setAction("ixdelin.action.goto");
                    intent.putExtra("id", productId);
                    // Product type 2 opens the knowledge detail page and every other type opens
                    // the normal product page.
                    if (response.getResults().get(0).getProductType() == 2) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id)
                                .concat("://module.business.knowledge.detail")));
                        context.startActivity(intent);
                    } else {
                        intent.setData(Uri.parse(context.getString(R.string.app_id)
                                .concat("://module.business.detail")));
                        context.startActivity(intent);
                    }
                } else {
                    openKnowledgeDetail(context, productId);
                }
            }
        });
    }

    /**
     * Chooses the page from the knowledge_pay boolean resource alone, with no lookup, and passes
     * the product id as "id".
     */
    public static void openKnowledgeDetail(Context context, String productId) {
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", productId);
        if (context.getResources().getBoolean(R.bool.knowledge_pay)) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    .concat("://module.business.knowledge.detail")));
        } else {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    .concat("://module.business.detail")));
        }
        context.startActivity(intent);
    }
}
