/*
 * Builds the app's list of form-set modules from the raw JSON resource `custom` and keeps it in a
 * static cache for the life of the process. Each key under the `formsetModule` object becomes one
 * Module. That key's JSON entry supplies the module's order, title, icon and title flags. The
 * fragment and activity class names come from the same two string resources for every module.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Module;

public class ModuleLoader {

    /**
     * Null until the first load. After that, every call returns this same list instance, so a
     * caller that changes it changes it for all callers.
     */
    private static ArrayList<Module> cachedModules = null;

    public static ArrayList<Module> loadModules(Context context) {
        boolean hiddenTitle = false;
        // Per-module `hiddenTitle` only counts when the `main_layout` integer is 0. Any other
        // value forces false at the `setHiddenTitle` call below.
        hiddenTitle = context.getResources().getInteger(R.integer.main_layout) == 0;

        // Only the first call reads and parses the resource; later calls return the cached list at
        // once.
        if (cachedModules == null) {
            cachedModules = new ArrayList<>();
        } else {
            return cachedModules;
        }

        InputStream in = context.getResources().openRawResource(R.raw.custom);
        String result = FileUtils.readToString(in);
        try {
            JSONObject jo = new JSONObject(result);
            JSONObject jsonObject = jo.getJSONObject("formsetModule");
            Iterator<String> keyIterator = jsonObject.keys();
            while (keyIterator.hasNext()) {
                Module module = new Module();
                String key = keyIterator.next();
                module.setModule(key);
                // `getString` throws when `title` is missing, and `getInt` below throws for a
                // visible entry without `index`. Either exception ends the whole load through the
                // catch.
                module.setTitle(jsonObject.getJSONObject(key).getString("title"));
                // Hidden modules are pushed to the end of the ordering
                if (jsonObject.getJSONObject(key).has("isHide") && jsonObject.getJSONObject(key).optBoolean("isHide")) {
                    module.setOrder(1000);
                } else {
                    module.setOrder(jsonObject.getJSONObject(key).getInt("index"));
                }
                module.setTag(key);
                module.setFragmentClassFullName(context.getString(R.string.module_formset_full_fragment_class_name));
                module.setActivityClassFullName(context.getString(R.string.module_formset_full_activity_class_name));
                // The icon is looked up by name, so key `orders` needs mipmap `btn_orders`.
                // `getIdentifier` returns 0 when no such resource exists, which selects the
                // default form-set button.
                int resId = context.getResources().getIdentifier("btn_" + key, "mipmap", context.getPackageName());
                module.setDrawableResID(resId == 0 ? R.mipmap.btn_formset_normal : resId);
                module.setHiddenTitle(hiddenTitle && jsonObject.getJSONObject(key).optBoolean("hiddenTitle", false));
                module.setNavTitle(jsonObject.getJSONObject(key).optString("navTitle", ""));
                module.setHiddenNavTitle(jsonObject.getJSONObject(key).optBoolean("hiddenNavTitle", false));
                cachedModules.add(module);
            }
            return cachedModules;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
