// Stand-in for MaxLeap's social SDK "Hermes" (not served; a social-share service is not rebuilt):
// how a share provider reports the outcome of a share.
package com.maxleap.social;

public interface EventListener {

    void onSuccess();

    void onError(HermsException e);

    void onCancel();
}
