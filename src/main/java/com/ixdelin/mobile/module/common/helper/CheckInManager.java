/*
 * Runs an automatic check-in for the signed-in user when the app's resources enable it.
 * autoCheckIn sends a first request and, when its "result" field is false, chains into checkIn,
 * which sends a second request and toasts the running day count if the response reports success.
 * The static checkingIn flag stays set from the first request until whichever callback ends the
 * chain, so overlapping calls return at once.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 签到
 */
public class CheckInManager {

    private static boolean checkingIn;

    public static void autoCheckIn(final Context context) {

        String userId = AccountManager.getInstance().getUserId(context);

        // Any non-zero hide_check_in turns the feature off before any request is made.
        if (context.getResources().getInteger(R.integer.hide_check_in) != 0) {
            return;
        }

        // No user id means no session, so nothing is requested.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        final int autoCheckIn = context.getResources().getInteger(com.ixdelin.mobile.module.common.R.integer.auto_check_in);
        // Only a value of exactly 1 enables the automatic check-in.
        if (autoCheckIn == 1) {
            if (checkingIn) {
                return;
            }

            checkingIn = true;
            ApiClient.getInstance().checkSign(userId, new ApiCallbacks.ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    ToastUtils.logDebug("checkSign success");
                    try {
                        // The body is read as JSON; a missing or non-boolean "result" throws and
                        // ends here without a check-in.
                        final JSONObject obj = new JSONObject(new String(result.bytes()));
                        ToastUtils.logDebug(obj.toString());
                        if (!obj.getBoolean("result")) {
                            // 未签到执行自动签到
                            checkIn(context);

                            // Returns before the reset so checkingIn stays set while checkIn runs;
                            // checkIn's callbacks clear it.
                            return;
                        }
                    } catch (Exception ex) {
                        ToastUtils.logDebug("checkSign exception");
                    }

                    checkingIn = false;
                }

                @Override
                public void onFail(Throwable error) {
                    ToastUtils.logDebug("checkSign fail");
                    checkingIn = false;
                }
            });
        }
    }

    private static void checkIn(final Context context) {

        // Reads the user id again instead of taking it from autoCheckIn.
        String userId = AccountManager.getInstance().getUserId(context);

        ApiClient.getInstance().checkSignStatus(userId, new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {

                try {
                    final JSONObject obj = new JSONObject(new String(result.bytes()));
                    // optBoolean yields false when "isSign" is missing, so no toast is shown.
                    final boolean isSign = obj.optBoolean("isSign");

                    if (isSign) {
                        // 签到成功，显示天数
                        final int day = obj.getInt("currentNum");
                        // The app_sign_day format string receives currentNum as its integer
                        // argument.
                        ToastUtils.showToast(context, String.format(context.getResources().getString(R.string.app_sign_day), day));
                    }
                } catch (Exception ex) {
                    // don't care
                }

                // Cleared whether or not parsing succeeded, ending the chain started in
                // autoCheckIn.
                checkingIn = false;
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.logDebug(error.getMessage());
                checkingIn = false;
            }
        });
    }
}
