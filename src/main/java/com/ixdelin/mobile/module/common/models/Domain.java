/*
 * Read-only holder whose getter follows the field's lowercase c, giving getcName.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 分享域名：cName 为分享链接使用的域名
 */
public class Domain {

    private String cName;

    public String getcName() {
        return cName;
    }
}
