/*
 * Marker view interface for the business module's MVP views; it adds nothing to MvpView.
 */
package com.ixdelin.mobile.module.business.callback;

import com.ixdelin.mobile.module.common.base.mvp.MvpView;

public interface BusinessCallback extends MvpView {
}
