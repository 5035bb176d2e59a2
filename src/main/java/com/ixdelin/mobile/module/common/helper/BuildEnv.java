/*
 * Reads build_env_mode once, when the class loads, through the app context, which must already
 * exist.
 */
package com.ixdelin.mobile.module.common.helper;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;

/**
 * 构建环境（设置 build_env_mode）：100 为正式版
 */
public class BuildEnv {

    public static final int mode = CommonLibApp.getAppContext().getResources().getInteger(R.integer.build_env_mode);
}
