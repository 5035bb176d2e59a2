/*
 * Single-method listener that receives the Certification produced by a web page check.
 */
package com.ixdelin.mobile.module.common.callback;

import com.ixdelin.mobile.module.common.models.Certification;

/**
 * 网页（阿里云人机验证）回传的验证结果
 */
public interface CertificationCallback {

    void onCertificationResult(Certification certification);
}
