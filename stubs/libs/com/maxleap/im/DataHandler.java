// Stand-in for the MaxLeap IM SDK (not served): a result handler.
package com.maxleap.im;

public interface DataHandler<T> {
    void onSuccess(T result);

    void onError(ParrotException e);
}
