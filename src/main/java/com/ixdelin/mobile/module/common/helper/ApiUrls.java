package com.ixdelin.mobile.module.common.helper;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;

/**
 * 网页地址，取自设置 h5_url（%s 为 app_id）
 */
public class ApiUrls {

    public static final String H5_URL = CommonLibApp.getAppContext().getString(R.string.h5_url);
}
