package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Copyright;

public class CopyrightStore {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("copyright", Context.MODE_PRIVATE);
    }

    public static Copyright getCopyright(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns null both when nothing has been saved and when the stored text fails to parse.
        String copyrightStr = prefs.getString("copyrightInfo", null);
        if (TextUtils.isEmpty(copyrightStr))
            return null;
        Copyright copyright;
        try {
            copyright = new Gson().fromJson(copyrightStr, Copyright.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return copyright;
    }

    public static void saveCopyright(Context context, Copyright copyright) {
        SharedPreferences prefs = getPrefs(context);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getCopyright already sees the new value.
        prefs.edit().putString("copyrightInfo", new Gson().toJson(copyright)).apply();
    }

    public static void fetchCopyright(final Context context) {
        ApiClient.getInstance().getCopyright(new ApiCallbacks.ApiCallback<Copyright>() {
            @Override
            public void onSuccess(Copyright result) {
                save(result);
            }

            // A failed request leaves the cached record unchanged.
            @Override
            public void onFail(Throwable e) {

            }

            public void save(Copyright copyright) {
                if (copyright != null) {
                    CopyrightStore.saveCopyright(context, copyright);
                }
            }
        });
    }
}
