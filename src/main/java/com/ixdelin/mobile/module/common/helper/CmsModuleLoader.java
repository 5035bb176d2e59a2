/*
 * Reads the "article" object of the raw custom JSON resource once and turns each key into a
 * CmsModule, caching the results in a static list and a static map keyed by that JSON key.
 * hasModules and getCmsModule both go through loadModules, so whichever is called first triggers
 * the parse. Later calls return the cached list with no reparsing, and any context passed after
 * that first load has no effect on the entries.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Cms模块加载
 */
public class CmsModuleLoader {


    /**
     * Null until the first loadModules call; once created it is never reset.
     */
    private static ArrayList<Module> modules = null;

    private static Map<String, CmsModule> cmsModules = null;

    public static boolean hasModules(Context context) {
        ArrayList<Module> modules = loadModules(context);
        return modules != null && modules.size() > 0;
    }

    /**
     * 获得相应module的详情
     */
    public static CmsModule getCmsModule(Context context, String module) {
        // Null when nothing loaded, when module is empty, or when no entry has that key.
        return hasModules(context) ? (TextUtils.isEmpty(module) ? null : (cmsModules.containsKey(module) ? cmsModules.get(module) : null)) : null;
    }

    public static ArrayList<Module> loadModules(Context context) {

        // Read on every call but used only in the first load, so that call's resources decide
        // hiddenTitle for all entries.
        boolean allowHiddenTitle = context.getResources().getInteger(com.ixdelin.mobile.module.common.R.integer.main_layout) == 0;
        if (modules == null) {
            modules = new ArrayList<>();
            cmsModules = new HashMap<>();
            // Both collections are created before parsing, so after a parse failure the null
            // return happens once, and later calls return whatever entries were added before the
            // exception.
            String result = FileUtils.readToString(context.getResources().openRawResource(com.ixdelin.mobile.module.common.R.raw.custom));
            try {
                JSONObject articles = new JSONObject(result).getJSONObject("article");
                Iterator<String> it = articles.keys();
                while (it.hasNext()) {
                    CmsModule cmsModule = new CmsModule();
                    // Entries are added in the order keys() yields them; nothing here sorts by the
                    // order value.
                    String module = it.next();
                    cmsModule.setModule(module);
                    cmsModule.setTitle(articles.getJSONObject(module).getString("title"));
                    // A hidden module gets order 1000 and need not have "index"; any other module
                    // without an integer "index" throws and ends the load.
                    if (articles.getJSONObject(module).has("isHide")
                            && articles.getJSONObject(module).optBoolean("isHide")) {
                        cmsModule.setOrder(1000);
                    } else {
                        cmsModule.setOrder(articles.getJSONObject(module).getInt("index"));
                    }
                    if (articles.getJSONObject(module).has("showCategories"))
                        cmsModule.setShowCategory(articles.getJSONObject(module).getBoolean("showCategories"));
                    if (articles.getJSONObject(module).has("layout"))
                        cmsModule.setLayout(articles.getJSONObject(module).getInt("layout"));

                    if (articles.getJSONObject(module).has("listLayout"))
                        cmsModule.setListLayout(articles.getJSONObject(module).getInt("listLayout"));
                    if (articles.getJSONObject(module).has("showIndex"))
                        cmsModule.setShowIndex(articles.getJSONObject(module).getBoolean("showIndex"));
                    // A missing or empty showAlias falls back to the cms_tab_homepage string.
                    if (articles.getJSONObject(module).has("showAlias")) {
                        String showAlias = articles.getJSONObject(module).getString("showAlias");
                        if (TextUtils.isEmpty(showAlias)) {
                            showAlias = context.getString(R.string.cms_tab_homepage);
                        }
                        cmsModule.setShowAlias(showAlias);
                    } else {
                        cmsModule.setShowAlias(context.getString(R.string.cms_tab_homepage));
                    }
                    if (articles.getJSONObject(module).has("validity"))
                        cmsModule.setValidity(articles.getJSONObject(module).getString("validity"));
                    // Modules are forever unless the JSON says otherwise.
                    if (articles.getJSONObject(module).has("forever")) {
                        cmsModule.setForever(articles.getJSONObject(module).getBoolean("forever"));
                    } else {
                        cmsModule.setForever(true);
                    }
                    if (articles.getJSONObject(module).has("topLevelCategoryDisplay")) {
                        // Only the value 1 turns this on; any other value or a missing key leaves
                        // it off.
                        if (articles.getJSONObject(module).optInt("topLevelCategoryDisplay") == 1)
                            cmsModule.setTopLevelCategoryDisplay(true);
                        else
                            cmsModule.setTopLevelCategoryDisplay(false);
                    } else {
                        cmsModule.setTopLevelCategoryDisplay(false);
                    }
                    cmsModule.setTag(module);
                    cmsModule.setFragmentClassFullName(context.getString(R.string.module_cms_full_fragment_class_name));
                    cmsModule.setActivityClassFullName(context.getString(R.string.module_cms_full_activity_class_name));
                    // The icon is looked up by name: key "news" looks for mipmap btn_news, and 0
                    // (not found) falls back to btn_article_normal.
                    int resouceId = context.getResources().getIdentifier("btn_" + module, "mipmap", context.getPackageName());
                    if (resouceId == 0) {
                        resouceId = R.mipmap.btn_article_normal;
                    }
                    cmsModule.setDrawableResID(resouceId);
                    // hiddenTitle is honoured only when main_layout is 0.
                    cmsModule.setHiddenTitle(allowHiddenTitle && articles.getJSONObject(module).optBoolean("hiddenTitle", false));
                    cmsModule.setNavTitle(articles.getJSONObject(module).optString("navTitle", ""));
                    cmsModule.setHiddenNavTitle(articles.getJSONObject(module).optBoolean("hiddenNavTitle", false));
                    modules.add(cmsModule);
                    cmsModules.put(module, cmsModule);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return modules;
    }
}
