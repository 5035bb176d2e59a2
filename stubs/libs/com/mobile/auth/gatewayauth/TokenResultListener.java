// Stand-in for Aliyun's one-tap phone-number login SDK (not served): the token listener.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
