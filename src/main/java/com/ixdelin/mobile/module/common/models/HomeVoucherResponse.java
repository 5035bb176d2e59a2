/*
 * Serializable home popup payload with getters only. popupType picks the branch, and the title,
 * image, keepShowSwitch and moduleType are passed through as raw values.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.List;

/**
 * 首页弹出的优惠券：popupType 1 为新人礼包，否则为优惠券列表
 */
public class HomeVoucherResponse implements Serializable {
    /**
     * Has no default list, so it is null when the payload leaves it out.
     */
    private List<Voucher> vouchers;
    private boolean keepShowSwitch;
    private int popupType;
    private int moduleType;
    private String title;
    private String newUserPopupImage;

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public boolean isKeepShowSwitch() {
        return keepShowSwitch;
    }

    public int getPopupType() {
        return popupType;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getTitle() {
        return title;
    }

    public String getNewUserPopupImage() {
        return newUserPopupImage;
    }
}
