/*
 * Routes the user to login. startLogin, startLoginWithSim and startRegister use AliAuthManager's
 * one-tap flow when the ali_auth_login flag is set and a SIM is present. Otherwise they start an
 * implicit intent with action "ixdelin.action.goto" and data built from app_id followed by
 * "://module.account.login". The codes 10 and 11 are passed as the "intent_key_login_action"
 * extra. Any exception while starting the intent shows the login_toast_no_accout_module toast.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.ixdelin.mobile.module.common.R;

public class LoginNavigator {
    public static void gotoLoginModule(Context context) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.login")));
            intent.setAction("ixdelin.action.goto");
            // Starting an activity from a context that is not an Activity needs NEW_TASK; an
            // Activity context keeps the current task.
            if (!(context instanceof Activity))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, R.string.login_toast_no_accout_module);
        }
    }

    /**
     * Always sets NEW_TASK. It adds the visitor tag only when the visitor_login flag is on and the
     * stored account is a visitor.
     */
    private static void launchLoginIntent(Context context, int action) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.login")));
            intent.setAction("ixdelin.action.goto");
            intent.putExtra("intent_key_login_action", action);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getResources().getBoolean(R.bool.visitor_login) && AccountManager.getInstance().isVisitor(context)) {
                intent.putExtra("INTENT_KEY_VISITOR_TAG", true);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, R.string.login_toast_no_accout_module);
        }
    }

    public static void startLogin(Context context) {
        // startAuth(false, true): if the one-tap token fails, the login page opens with action 10
        // set just before.
        if (context.getResources().getBoolean(R.bool.ali_auth_login)
                && hasSim(context)) {
            AliAuthManager.getInstance(context).setLoginAction(10);
            AliAuthManager.getInstance(context).startAuth(false, true);
        } else {
            openLoginPage(context, 10);
        }
    }

    /**
     * Also requires needsLogin. jumpToLogin is true, so the login module opens after the one-tap
     * flow whether it succeeds or fails. The fallback opens the module without any action extra.
     */
    public static void startLoginWithSim(Context context) {
        if (AccountManager.getInstance().needsLogin(context)
                && context.getResources().getBoolean(R.bool.ali_auth_login)
                && hasSim(context)) {
            AliAuthManager.getInstance(context).setLoginAction(10);
            AliAuthManager.getInstance(context).startAuth(true, true);
        } else {
            gotoLoginModule(context);
        }
    }

    /**
     * Uses the same checks as startLoginWithSim but with action 11, and the fallback is
     * openLoginPage with 11, not the bare module.
     */
    public static void startRegister(Context context) {
        if (AccountManager.getInstance().needsLogin(context)
                && context.getResources().getBoolean(R.bool.ali_auth_login)
                && hasSim(context)) {
            AliAuthManager.getInstance(context).setLoginAction(11);
            AliAuthManager.getInstance(context).startAuth(false, true);
        } else {
            openLoginPage(context, 11);
        }
    }

    public static void openLoginPage(Context context, int action) {
        launchLoginIntent(context, action);
    }

    /**
     * Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN count as having no SIM. Any other state, such as
     * a locked or ready SIM, returns true.
     */
    public static boolean hasSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean result = true;
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }
}
