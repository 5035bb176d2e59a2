/*
 * Stores and reads the user's category selection for each module as a comma-separated id string in
 * the cms_categories preferences, and reads a boolean resource about the first category.
 * saveMyCategories writes ids in list order. getMyCategories maps them back onto the fetched list,
 * so its result holds only objects from that list, in the saved order.
 */
package com.ixdelin.mobile.module.cms.utils;

import android.content.Context;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.helper.PrefsStore;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * 我的分类：本机保存的选择（模块的分类 id，依次）中的分类，按保存的顺序；未保存过时为全部分类
     */
    public static ArrayList<CmsType> getMyCategories(Context context, String module, List<CmsType> all) {
        String saved = PrefsStore.get(context, "cms_categories", module, null);
        if (saved == null) {
            // Nothing saved means every category, returned as a new list, so callers can change it
            // without touching all.
            return new ArrayList<>(all);
        }
        ArrayList<CmsType> mine = new ArrayList<>();
        // split drops trailing empty strings, so a saved "a,b," yields a and b. A saved empty
        // string yields one empty id, which matches nothing and gives an empty selection rather
        // than all categories.
        for (String id : saved.split(",")) {
            for (CmsType type : all) {
                // Ids no longer present in all are skipped, and a category appearing twice in all
                // is added twice.
                if (type.getId().equals(id)) {
                    mine.add(type);
                }
            }
        }
        return mine;
    }

    public static void saveMyCategories(Context context, String module, List<CmsType> mine) {
        StringBuilder ids = new StringBuilder();
        for (CmsType type : mine) {
            // Every id gets a trailing comma, so a then b is stored as "a,b,", and an empty list
            // is stored as "".
            ids.append(type.getId()).append(',');
        }
        PrefsStore.set(context, "cms_categories", module, ids.toString());
    }
}
