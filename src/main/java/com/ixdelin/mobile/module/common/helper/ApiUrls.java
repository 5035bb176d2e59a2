package com.ixdelin.mobile.module.common.helper;

/**
 * h5 页面地址（%s 为 app_id）
 */
public class ApiUrls {

    /**
     * Still holds the %s placeholder, so callers must format it with app_id.
     */
    public static final String H5_URL = UrlConstants.urlFormat + "/maxh5";

    /**
     * 默认分享地址（%s 为 app_id）；后台给出分享域名时由它替换
     */
    public static final String shareUrlFormat = UrlConstants.urlFormat;
}
