package com.ixdelin.mobile.module.cms.utils;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.common.CommonLibApp;

/**
 * 文章模块的设置
 */
public class CmsUtils {

    /**
     * 第一个分类（首页）是否固定：不能删除
     */
    public static boolean isFirstCategoryFixed() {
        return CommonLibApp.getAppContext().getResources().getBoolean(R.bool.cms_first_category_fixed);
    }
}
