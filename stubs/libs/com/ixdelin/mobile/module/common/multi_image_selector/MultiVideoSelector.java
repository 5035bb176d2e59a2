// Stand-in for the multi-image-selector library's video selector (not served): see MultiImageSelector.
package com.ixdelin.mobile.module.common.multi_image_selector;

import android.content.Context;

public class MultiVideoSelector extends MultiImageSelector {

    private MultiVideoSelector() {
        super("video/*");
    }

    public static MultiVideoSelector create(Context context) {
        return new MultiVideoSelector();
    }
}
