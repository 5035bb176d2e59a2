/*
 * Only a static start helper is defined here; it packs the title, texts, navi flag and coordinates
 * into extras and launches this activity.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 地图导航：extras title、snippet、address、navi、latitude、longitude
 */
public class MapNaviActivity extends AppCompatActivity {

    /**
     * No new-task flag is added, so the context passed in should be an Activity.
     */
    public static void start(Context context, String title, String snippet, String address, boolean navi, double latitude, double longitude) {
        context.startActivity(new Intent(context, MapNaviActivity.class).putExtra("title", title).putExtra("snippet", snippet)
                .putExtra("address", address).putExtra("navi", navi).putExtra("latitude", latitude).putExtra("longitude", longitude));
    }
}
