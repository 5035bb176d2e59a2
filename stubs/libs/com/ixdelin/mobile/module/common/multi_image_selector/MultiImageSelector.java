// Stand-in for the multi-image-selector library (not served): start(...) opens the system gallery
// through MultiImageSelectorActivity, which hands the chosen files back as paths in "select_result".
package com.ixdelin.mobile.module.common.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class MultiImageSelector {

    private final String type;
    private boolean multi;

    protected MultiImageSelector(String type) {
        this.type = type;
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector("image/*");
    }

    /** The system picker offers the camera where it can. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    /**
     * Nothing caps the number picked here, unlike the library's count setting.
     */
    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getContext()), requestCode);
    }

    private Intent intent(Context context) {
        return new Intent(context, MultiImageSelectorActivity.class).putExtra("type", type).putExtra("multi", multi);
    }
}
