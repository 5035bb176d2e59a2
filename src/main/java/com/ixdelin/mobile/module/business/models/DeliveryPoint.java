/*
 * A community pickup point; being Serializable it can travel as an Intent or Bundle extra between
 * screens.
 */
package com.ixdelin.mobile.module.business.models;

import java.io.Serializable;

/**
 * 社区自提点：团长头像、名称、地址和团长的分享图
 */
public class DeliveryPoint implements Serializable {
    /**
     * Identifies the point; the other fields are display data.
     */
    private String objectId;
    private String memberIcon;
    private String name;
    private String address;
    private String leaderShareImage;

    public String getObjectId() {
        return objectId;
    }

    public String getMemberIcon() {
        return memberIcon;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLeaderShareImage() {
        return leaderShareImage;
    }
}
