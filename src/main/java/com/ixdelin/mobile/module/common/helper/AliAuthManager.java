/*
 * Drives one-tap phone-number login through PhoneNumberAuthHelper: startAuth registers a token
 * listener and asks for phone-state and storage permissions, and once both are granted it checks
 * the auth environment and calls requestLoginToken. requestLoginToken styles the auth page, shows
 * a spinner and asks for a token with a 5000 timeout. A token with code 8000 is sent to
 * ApiClient.loginWithAliToken, and the JSON that comes back is saved as the account before a
 * Logined event is posted. On failure the flags given to startAuth decide whether the login
 * module, the login page with loginAction, or the error listener is used. The class is a singleton
 * whose context, flags and dialog are shared by every call, so getInstance must be called with the
 * current activity before startAuth.
 */
package com.ixdelin.mobile.module.common.helper;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.AMEvent;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AliAuthManager {

    /**
     * Replaced by each getInstance call that passes a different context. It must be a
     * FragmentActivity when startAuth runs, because startAuth checks only for Activity before
     * casting.
     */
    private Context context;
    private PhoneNumberAuthHelper authHelper;
    /**
     * Reset by each startAuth and set when the success callback sees code 6000. onTokenFailed
     * reads it so that code -8001 shows its toast only after that.
     */
    private boolean needRegister;
    /**
     * Copied from the startAuth arguments so the token callbacks, which run later, can read them
     * through AliAuthManager.this.
     */
    private boolean jumpToLogin;
    private boolean openWithAction;
    /**
     * Each showProgress replaces this with a new dialog, so dismissProgress acts only on the most
     * recent one.
     */
    private ProgressDialog progressDialog;

    private InitResult initResult;

    /**
     * Called only from onTokenFailed when neither jumpToLogin nor openWithAction is set. Every
     * getInstance call clears it.
     */
    private AuthErrorListener errorListener;

    /**
     * Passed to LoginNavigator.openLoginPage when a token fails and openWithAction is set. The
     * default 10 matches what startLogin passes, and startRegister sets 11.
     */
    private int loginAction = 10;

    /**
     * Resource ids looked up by name in requestLoginToken. A value of 0 means the mipmap does not
     * exist, and its builder options are skipped.
     */
    private int logoResId;
    private int pageBgResId;

    private static volatile AliAuthManager instance;


    private AliAuthManager() {
    }

    /**
     * Points the shared instance at the given context and drops any error listener.
     * setErrorListener therefore has to be chained after this call, e.g.
     * getInstance(ctx).setErrorListener(l).startAuth(...).
     */
    public static AliAuthManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AliAuthManager.class) {
                instance = new AliAuthManager();
            }
        }
        if (instance.context != context) {
            instance.context = context;
        }
        if(instance.errorListener != null) instance.errorListener = null;
        return instance;
    }

    public AliAuthManager setErrorListener(AuthErrorListener errorListener){
        this.errorListener = errorListener;
        return instance;
    }

    public void setLoginAction(int loginAction) {
        this.loginAction = loginAction;
    }

    /**
     * Returns without doing anything unless the context is an Activity. A fresh token listener is
     * passed to PhoneNumberAuthHelper.getInstance each time, and it captures the flags stored
     * here.
     */
    public void startAuth(final boolean jumpToLogin, final boolean openWithAction) {
        if (!(context instanceof Activity)) return;



        FragmentActivity activity = (FragmentActivity) context;

        // Cleared so that a 6000 code from an earlier attempt cannot make a later -8001 show the
        // toast.
        needRegister = false;
        this.jumpToLogin = jumpToLogin;
        this.openWithAction = openWithAction;

        authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String result) {
                TokenRet token = JSON.parseObject(result, TokenRet.class);
                if (token != null) {
                    ToastUtils.logDebug("token.code=====" + token.getCode());
                    // Only code 8000 leads to server verification. Any other code only closes the
                    // spinner and leaves the auth page open.
                    if (token.getCode().equals("8000")) {
                        String tokenStr = token.getToken();
                        //验证token
                        ApiClient.getInstance().loginWithAliToken(tokenStr, new ApiCallbacks.ApiCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody response) {
                                try {
                                    // If reading or parsing the body throws, the catch skips
                                    // saving the account and the event. The finally block still
                                    // closes the spinner and the auth page on both paths.
                                    JSONObject json = new JSONObject(new String(response.bytes()));
                                    AccountManager.getInstance().saveAccountObject(context, json);
                                    // The app hook and the Logined event run only after
                                    // saveAccountObject, so their handlers see the saved account.
                                    CommonLibApp.getInstance().onLoginSuccess();
                                    EventBus.getDefault().post(new AMEvent.Logined());

                                    // When jumpToLogin is set, the login module opens even after a
                                    // successful one-tap login.
                                    if (AliAuthManager.this.jumpToLogin) {
                                        LoginNavigator.gotoLoginModule(context);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    dismissProgress();
                                    authHelper.quitAuthActivity();
                                }

                            }

                            @Override
                            public void onFail(Throwable err) {
                                dismissProgress();
                                authHelper.quitAuthActivity();
                            }
                        });
                    } else {
                        // A 6000 code only records needRegister and closes the spinner; no
                        // navigation happens.
                        if (token.getCode().equals("6000")) {
                            needRegister = true;
                        }
                        dismissProgress();
                    }
                } else {
                    dismissProgress();
                }
            }

            @Override
            public void onTokenFailed(String result) {
                TokenRet token = null;
                // If the result cannot be parsed, or parsing yields null so getCode throws, an
                // empty TokenRet takes its place. The checks below call equals on the string
                // literal, so they work whatever the code holds.
                try {
                    token = JSON.parseObject(result, TokenRet.class);
                    ToastUtils.logDebug("token.code=====" + token.getCode());
                } catch (Exception err) {
                    token = new TokenRet();
                }

                // Every code except -72931 leads somewhere. jumpToLogin takes priority over
                // openWithAction, which takes priority over the listener. With -72931 the code
                // only closes the page and the spinner.
                if (!"-72931".equals(token.getCode())) {
                    if (AliAuthManager.this.jumpToLogin) {
                        LoginNavigator.gotoLoginModule(context);
                    } else if (AliAuthManager.this.openWithAction) {
                        LoginNavigator.openLoginPage(context, loginAction);
                    }else{
                        if(errorListener != null) errorListener.onError(token != null ? token.getCode() : "");
                    }
                }

                // Example: a 6000 success callback followed by a -8001 failure in the same
                // startAuth run shows the toast; a -8001 on its own does not.
                if ("-8001".equals(token.getCode()) && needRegister) {
                    ToastUtils.showToast(context, R.string.activity_ali_phone_failed);
                }

                authHelper.quitAuthActivity();

                dismissProgress();
            }
        });

        authHelper.setDebugMode(true);

        RxPermissions rxPermissions = new RxPermissions(activity);
        // RxPermissions emits a single boolean that is true only when both permissions are
        // granted. On denial a toast is shown and no token is requested.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isGranted) throws Exception {
                        if (isGranted) {
                            // The token is requested whatever this check returns.
                            initResult = authHelper.checkAuthEnvEnable();
                            requestLoginToken();
                        } else {
                            ToastUtils.showToast(context, R.string.activity_ali_phone_get_permission);
                        }
                    }
                });
    }

    /**
     * Must follow startAuth, which creates authHelper and guarantees an Activity context for the
     * dialog.
     */
    public void requestLoginToken() {
        String authBtnText = "";
        // Example: with sms_captcha_login false the switch text is the password variant. With it
        // true and account_password_login false, the phone variant is used. With both true, the
        // generic text is used.
        if (!context.getResources().getBoolean(R.bool.sms_captcha_login)) {
            authBtnText = context.getString(R.string.activity_ali_phone_other_login_whit_password);
        } else if (!context.getResources().getBoolean(R.bool.account_password_login)) {
            authBtnText = context.getString(R.string.activity_ali_phone_other_login_whit_phone);
        } else {
            authBtnText = context.getString(R.string.activity_ali_phone_other_login);
        }

        // getIdentifier returns 0 when no mipmap with this name exists in the app package, so the
        // page falls back to the default background and logo.
        pageBgResId = context.getResources().getIdentifier("common_account_bg", "mipmap", context.getPackageName());
        logoResId = context.getResources().getIdentifier("common_account_logo", "mipmap", context.getPackageName());

        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                // 状态栏设置
                .setStatusBarColor(context.getResources().getColor(R.color.color_primary)) // 状态栏颜色
                // 导航栏设置
                .setNavColor(context.getResources().getColor(R.color.color_primary)) // 导航栏颜色
                .setNavText(context.getString(R.string.fragment_login_title)) // 导航标题文字
                .setNavTextColor(context.getResources().getColor(R.color.navigation_bar_fc)) // 导航文字颜色
                .setNavReturnImgPath("ic_system_back")
                // logo设置
                .setSloganHidden(true)
                .setLogoHidden(false)
                .setLogoScaleType(ImageView.ScaleType.CENTER_INSIDE)

                //登录按钮设置
                .setLogBtnText(context.getString(R.string.activity_ali_phone_log_btn_txt)) // 设置登录按钮上文字
                .setLogBtnBackgroundPath("btn_bg")

                //切换按钮设置
                .setSwitchAccText(authBtnText) // 其他登录文字
                .setSwitchAccTextColor(context.getResources().getColor(R.color.text_color_high_light))
                .setAppPrivacyOne(context.getString(R.string.fragment_login_register_title), String.format(ApiUrls.H5_URL.replace("maxh5", "spa/richtext/user/register"), context.getString(R.string.app_id)))
                .setAppPrivacyTwo(context.getString(R.string.activity_about_privacy), String.format(ApiUrls.H5_URL.replace("maxh5", "spa/richtext/user/privacy"), context.getString(R.string.app_id)))
                .setAppPrivacyColor(context.getResources().getColor(R.color.normal_hint_color), context.getResources().getColor(R.color.text_color_high_light))
                .setNavColor(ContextCompat.getColor(context, R.color.transparents));

        // The number colour changes to white only when the custom background image exists.
        if (pageBgResId != 0) {
            builder.setPageBackgroundPath("mipmap/common_account_bg");
            builder.setNumberColor(ContextCompat.getColor(context, R.color.white));
        }

        if (logoResId != 0) {
            builder.setLogoImgPath("mipmap/common_account_logo");
            builder.setLogoHeight(PriceText.dpToPx(context, 60));
            builder.setLogoWidth(PriceText.dpToPx(context, 60));
        }
        authHelper.setAuthUIConfig(builder.create());

        // The spinner is shown before the token request so every callback path has a dialog to
        // dismiss. Because it is cancelable, the user can back out of it.
        showProgress(context.getString(R.string.activity_ali_phone_get_progress_content));

        authHelper.getLoginToken(5000);
    }

    /**
     * Receives the token code string from onTokenFailed, not a readable message.
     */
    public interface AuthErrorListener {
        void onError(String errorMsg);
    }

    private void showProgress(String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so each callback path can call
     * it without checking.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


}
