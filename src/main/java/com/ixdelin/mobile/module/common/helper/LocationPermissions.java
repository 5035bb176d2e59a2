/*
 * Requests location permissions through RxPermissions from either a Fragment or an activity and
 * hands the caller's Consumer one combined Boolean, which RxPermissions emits as true only when
 * every listed permission is granted. On SDK level Q or higher, as reported by AndroidVersion for
 * the host, background location is added to coarse and fine; below Q only coarse and fine are
 * requested.
 */
package com.ixdelin.mobile.module.common.helper;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class LocationPermissions {

    public static void requestLocationPermission(Fragment fragment, Consumer<Boolean> consumer) {
        // ACCESS_BACKGROUND_LOCATION exists only from API level Q, which is why it appears only in
        // this branch.
        if (AndroidVersion.getSdkVersion(fragment.getActivity()) >= Build.VERSION_CODES.Q) {
            new RxPermissions(fragment).request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).subscribe(consumer);
        } else {
            new RxPermissions(fragment).request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).subscribe(consumer);
        }
    }

    /**
     * Same branching as the Fragment overload, but keyed on the activity itself; the two
     * permission lists must be kept in step.
     */
    public static void requestLocationPermission(FragmentActivity activity, Consumer<Boolean> consumer) {
        if (AndroidVersion.getSdkVersion(activity) >= Build.VERSION_CODES.Q) {
            new RxPermissions(activity).request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).subscribe(consumer);
        } else {
            new RxPermissions(activity).request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).subscribe(consumer);
        }
    }
}
