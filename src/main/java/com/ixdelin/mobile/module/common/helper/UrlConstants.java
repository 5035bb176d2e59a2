/*
 * Holds the page URL format, read once at class load from the app-wide context, so
 * CommonLibApp.getAppContext() must already return a context by then.
 */
package com.ixdelin.mobile.module.common.helper;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;

/**
 * 网页地址格式，取自设置 h5_url_format（%s 为 app_id）
 */
public class UrlConstants {

    public static final String urlFormat = CommonLibApp.getAppContext().getString(R.string.h5_url_format);
}
