/*
 * A two-method callback: onSuccess receives the parsed result and onFail the error. ApiClient
 * posts one of them per request on the main thread.
 */
package com.ixdelin.mobile.module.common.api;

public class ApiCallbacks {

    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onFail(Throwable error);
    }
}
