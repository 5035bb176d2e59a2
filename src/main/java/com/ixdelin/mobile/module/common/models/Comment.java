package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 用户评价
 */
public class Comment implements Serializable {
    private String userName;
    private String content;

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }
}
