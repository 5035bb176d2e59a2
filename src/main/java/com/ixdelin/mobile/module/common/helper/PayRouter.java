/*
 * Starts a cashier payment from a link. The first argument is parsed as a URI whose path gives the
 * price, plus a mall id for the mall variant. The server is asked to create a cashier order, and
 * on success PayActivity is opened for the returned order. The two entry points share static
 * state: the paying flag, which blocks a second payment while one is in flight, and the price,
 * mall id and callback URL fields, which an entry method writes and its create method reads.
 * paying is set just before the request and cleared on failure, on a null result, or one second
 * after the pay screen starts.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;
import com.ixdelin.mobile.module.common.models.CashierCreateRequest;

import java.util.ArrayList;
import java.util.List;

public class PayRouter {

    /**
     * Cleared only inside the create callbacks, so while it is true every later payCashier or
     * payBbc call returns early.
     */
    private static boolean paying;
    private static long payPrice;
    private static String mallId;
    private static String callbackUrl;

    public static void payCashier(final Context context, String... params) {
        // Login is checked before the paying guard, so a logged-out call never touches paying.
        if (AccountManager.getInstance().needsLogin(context) || TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
            LoginNavigator.startLogin(context);
            return;
        }

        if (paying)
            return;

        Uri u = Uri.parse(params[0]);
        List<String> pathSegments = new ArrayList<>(u.getPathSegments());
        // Only params[0] is read. For example, "/maxh5/pay/2500" becomes ["pay", "2500"] once the
        // leading "maxh5" is dropped, so the price is segment 1, here 2500. At least two segments
        // must remain, or get throws.
        if (pathSegments.get(0).equals("maxh5")) {
            pathSegments.remove(0);
        }
        // The blank value is overwritten at once, so callbackUrl ends up null when "paramURL" is
        // absent.
        callbackUrl = "";
        callbackUrl = u.getQueryParameter("paramURL");
        payPrice = 0;
        String priceStr = pathSegments.get(1);
        // A non-numeric price such as "12.5" makes parseLong throw and leaves payPrice at 0, which
        // the check below turns into the pay_money_null toast.
        try {
            payPrice = Long.parseLong(priceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payPrice <= 0) {
            ToastUtils.showToast(context, R.string.pay_money_null);
            return;
        }
        String billNum = u.getQueryParameter("billNum");
        // Set only after every validation has passed, so no early return leaves the guard set.
        paying = true;
        createCashierOrder(context, billNum);
    }

    private static void createCashierOrder(final Context context, String billNum) {
        CashierCreateRequest createRequest = new CashierCreateRequest();
        createRequest.setMemberId(AccountManager.getInstance().getUserId(context));
        createRequest.setPayPrice(payPrice);
        createRequest.setTitle("b2c pay module");
        createRequest.setTotalPrice(payPrice);
        createRequest.setBillNum(billNum);
        ApiClient.getInstance().createCashier(createRequest, new ApiCallbacks.ApiCallback() {
            @Override
            public void onFail(Throwable e) {
                ToastUtils.showError(context, e);
                paying = false;
            }

            @Override
            public void onSuccess(Object o) {
                openCashier((CashierCreateInfo) o);
            }

            private void openCashier(CashierCreateInfo info) {
                if (info == null) {
                    paying = false;
                    return;
                }
                Intent i = new Intent(context, PayActivity.class);
                i.putExtra("orderId", String.valueOf(info.getId()));
                i.putExtra("bilNum", info.getBillNum());
                i.putExtra("order_price", info.getPayPrice());
                i.putExtra("order_subject", info.getCashierName());
                i.putExtra("payType", 16);
                i.putExtra("callback_url", callbackUrl);
                context.startActivity(i);
                // The guard is released one second after the pay screen is started rather than at
                // once, so taps during the transition are still ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paying = false;
                    }
                }, 1000);
            }
        });
    }

    public static void payBbc(final Context context, String... params) {
        if (AccountManager.getInstance().needsLogin(context) || TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
            LoginNavigator.startLogin(context);
            return;
        }

        if (paying)
            return;

        Uri u = Uri.parse(params[0]);
        List<String> pathSegments = new ArrayList<>(u.getPathSegments());
        if (pathSegments.get(0).equals("maxh5")) {
            pathSegments.remove(0);
        }
        callbackUrl = "";
        callbackUrl = u.getQueryParameter("paramURL");
        payPrice = 0;
        String priceStr = pathSegments.get(1);
        try {
            payPrice = Long.parseLong(priceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payPrice <= 0) {
            ToastUtils.showToast(context, R.string.pay_money_null);
            return;
        }
        // For the mall flow the third segment is the mall id: "/pay/2500/m01" gives price 2500 and
        // mall id "m01". A path with only two segments throws here, after the price check.
        mallId = pathSegments.get(2);
        String billNum = u.getQueryParameter("billNum");
        paying = true;
        createBbcOrder(context, billNum);
    }

    private static void createBbcOrder(final Context context, String billNum) {
        CashierCreateRequest createRequest = new CashierCreateRequest();
        createRequest.setMallId(mallId);
        createRequest.setMemberId(AccountManager.getInstance().getUserId(context));
        createRequest.setPayPrice(payPrice);
        createRequest.setTitle("bbc pay module");
        createRequest.setTotalPrice(payPrice);
        createRequest.setBillNum(billNum);
        ApiClient.getInstance().createCashier(createRequest, new ApiCallbacks.ApiCallback() {
            @Override
            public void onFail(Throwable e) {
                ToastUtils.showError(context, e);
                paying = false;
            }

            @Override
            public void onSuccess(Object o) {
                openCashier((CashierCreateInfo) o);
            }

            private void openCashier(CashierCreateInfo info) {
                if (info == null) {
                    paying = false;
                    return;
                }
                Intent i = new Intent(context, PayActivity.class);
                i.putExtra("orderId", String.valueOf(info.getId()));
                i.putExtra("mall_id", info.getMallId());
                i.putExtra("bilNum", info.getBillNum());
                i.putExtra("order_price", info.getPayPrice());
                i.putExtra("order_subject", info.getMallName());
                // payType 17 marks the mall flow. The cashier flow sends 16, has no mall_id extra
                // and uses the cashier name as subject.
                i.putExtra("payType", 17);
                i.putExtra("callback_url", callbackUrl);
                context.startActivity(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paying = false;
                    }
                }, 1000);
            }
        });
    }
}
