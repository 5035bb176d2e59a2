/*
 * Builds the custom module list once from the raw custom JSON and caches it in a static field.
 * Each key under customModule becomes one module; title, order, icon and nav title come from its
 * entry, and both class names come from string resources.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CustomModule;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 自定义模块加载，配置取自 raw/custom 的 customModule
 */
public class CustomModuleLoader {

    private static ArrayList<CustomModule> modules;

    public static ArrayList<CustomModule> loadModules(Context context) {
        // The cached list is returned even if parsing failed, so an empty or partial list sticks
        // for later calls.
        if (modules != null) {
            return modules;
        }
        modules = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(FileUtils.readToString(context.getResources().openRawResource(R.raw.custom)))
                    .getJSONObject("customModule");
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject item = json.getJSONObject(key);
                CustomModule module = new CustomModule();
                module.setModule(key);
                module.setTag(key);
                module.setTitle(item.getString("title"));
                // Hidden entries get order 1000. Visible ones must have an integer index, or
                // getInt throws and parsing stops.
                module.setOrder(item.optBoolean("isHide") ? 1000 : item.getInt("index"));
                module.setFragmentClassFullName(context.getString(R.string.module_custom_full_fragment_class_name));
                module.setActivityClassFullName(context.getString(R.string.module_custom_full_activity_class_name));
                int resId = context.getResources().getIdentifier("btn_" + key, "mipmap", context.getPackageName());
                // The icon is the mipmap btn_<key> if one exists, otherwise the generic custom
                // icon.
                module.setDrawableResID(resId == 0 ? R.mipmap.btn_custom_normal : resId);
                module.setNavTitle(item.optString("navTitle", ""));
                modules.add(module);
            }
        } catch (Exception e) {
            // Any JSON error ends the loop, and modules added before it stay in the list.
            e.printStackTrace();
        }
        return modules;
    }
}
