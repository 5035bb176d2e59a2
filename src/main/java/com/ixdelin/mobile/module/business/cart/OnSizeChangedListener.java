/*
 * Single-method callback interface: implementers receive onSizeChanged with two int arguments.
 */
package com.ixdelin.mobile.module.business.cart;

public interface OnSizeChangedListener {

    void onSizeChanged(int w, int h);
}
