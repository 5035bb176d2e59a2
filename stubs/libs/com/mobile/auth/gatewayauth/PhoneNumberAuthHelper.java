// Stand-in for Aliyun's one-tap phone-number login SDK (a sign-in service, not served).
// It gives no token unless a test's own call has given it one (giveToken); otherwise
// getLoginToken reports a failure, as the SDK does on a device that cannot use one-tap login.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.InitResult;

public class PhoneNumberAuthHelper {

    private static String givenToken;

    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    /** Only a test calls this: the token that the next getLoginToken hands out (null for none). */
    public static void giveToken(String token) {
        givenToken = token;
    }

    public void setDebugMode(boolean debug) {
    }

    public InitResult checkAuthEnvEnable() {
        return new InitResult();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    /**
     * Calls the listener before returning and ignores the timeout; the SDK answers later,
     * asynchronously.
     */
    public void getLoginToken(int timeoutMillis) {
        if (givenToken == null) {
            listener.onTokenFailed("{\"code\":\"600011\",\"msg\":\"no token\"}");
        } else {
            listener.onTokenSuccess("{\"code\":\"8000\",\"token\":\"" + givenToken + "\"}");
        }
    }

    public void quitAuthActivity() {
    }
}
