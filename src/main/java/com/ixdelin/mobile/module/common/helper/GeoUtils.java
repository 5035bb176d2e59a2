/*
 * Static geometry and location helpers: a ray-casting point-in-polygon test over DistScope
 * latitude and longitude values, a straight-line distance threshold using AMapUtils, a check that
 * GPS or network location is enabled, and checks for an AMap API key in the manifest metadata and
 * for the addressStyle resource flag.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.DistScope;

import java.util.List;

public class GeoUtils {

    /**
     * 射线法判断点是否在多边形内
     *
     * @param point   测试点
     * @param polygon 多边形顶点
     */
    public static boolean isInsidePolygon(DistScope point, List<DistScope> polygon) {
        // Each vertex is paired with the next one, and i % size joins the last vertex back to the
        // first. An empty polygon skips the loop and returns false.
        int i = 0;
        int intersectCount = 0;
        while (i < polygon.size()) {
            DistScope v1 = polygon.get(i);
            i++;
            DistScope v2 = polygon.get(i % polygon.size());
            // An edge is skipped when its two longitudes are equal, which also avoids dividing by
            // zero. It is skipped when the point's longitude lies outside [min, max), a half-open
            // range so a shared vertex counts only once. It is also skipped when the edge's
            // latitude at that longitude is not above the point. Example: a square with corners at
            // 0 and 2 and the point (1,1) counts only the top edge, so the count is 1, odd, and
            // the point is inside.
            if (v1.longitude == v2.longitude
                    || point.longitude < Math.min(v1.longitude, v2.longitude)
                    || point.longitude >= Math.max(v1.longitude, v2.longitude)
                    || !((point.longitude - v1.longitude) * (v2.latitude - v1.latitude) / (v2.longitude - v1.longitude)
                    + v1.latitude > point.latitude)) {
                continue;
            }
            intersectCount++;
        }
        return (intersectCount % 2 == 1);//odd - in,even - out
    }

    /**
     * Strictly less than. distance must be in the same unit that calculateLineDistance returns.
     */
    public static boolean isWithinDistance(LatLng a, LatLng b, float distance) {
        return AMapUtils.calculateLineDistance(a, b) < distance;
    }

    // 判断Location Service是否开启
    public static boolean isLocationEnabled(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSProvider=false;//GPS定位是否可用
        boolean isNetWorkProvider=false;//网络定位是否可用

        try
        {
            // Each provider is checked in its own try, so an exception from one does not hide the
            // other; a provider that throws counts as disabled.
            isGPSProvider = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            isNetWorkProvider = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        if(isGPSProvider||isNetWorkProvider){
            return true;
        }else{
            return false;
        }
    }

    public static boolean hasAmapKey(Context context) {
        boolean result = true;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // If the app has no meta-data bundle, the NullPointerException is caught and the
            // result is false. An empty key also gives false.
            String apiKey = appInfo.metaData.getString("com.amap.api.v2.apikey");
            result = !TextUtils.isEmpty(apiKey);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean isAddressStyleEnabled(Context context) {
        // Needs the addressStyle integer to be exactly 1 and an AMap key to be present.
        return (context.getResources().getInteger(R.integer.addressStyle) == 1) && hasAmapKey(context);
    }

}
