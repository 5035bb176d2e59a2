/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.ixdelin.mobile.module.common.base.mvp;

public interface MvpView {
}
