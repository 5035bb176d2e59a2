// Stand-in for Aliyun's one-tap phone-number login SDK (not served): the environment check's result.
package com.mobile.auth.gatewayauth.model;

public class InitResult {
}
