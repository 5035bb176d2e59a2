/*
 * Persists the launch-ad config by serializing it with Gson into the "adv" preference file under
 * key "config", through PrefsStore.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.AdvConfig;

/**
 * 启动页广告配置的保存（偏好 adv 的 config，JSON）；null 时清除
 */
public class AdvConfigStore {

    private static AdvConfigStore instance;

    public static synchronized AdvConfigStore getInstance() {
        if (instance == null) {
            instance = new AdvConfigStore();
        }
        return instance;
    }

    public void save(Context context, AdvConfig config) {
        // A null config deletes the key rather than storing a JSON null.
        if (config == null) {
            PrefsStore.remove(context, "adv", "config");
        } else {
            PrefsStore.set(context, "adv", "config", new Gson().toJson(config));
        }
    }
}
