/*
 * Single-method callback that hands a Certification to whoever awaits it.
 */
package com.ixdelin.mobile.module.common.callback;

import com.ixdelin.mobile.module.common.models.Certification;

/**
 * 人机验证通过
 */
public interface CaptchaCallback {

    void onCertified(Certification certification);
}
