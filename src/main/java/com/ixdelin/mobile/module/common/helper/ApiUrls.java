package com.ixdelin.mobile.module.common.helper;

/**
 * h5 页面地址（%s 为 app_id）
 */
public class ApiUrls {

    public static final String H5_URL = UrlConstants.urlFormat + "/maxh5";
}
