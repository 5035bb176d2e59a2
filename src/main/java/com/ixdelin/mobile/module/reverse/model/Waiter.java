/*
 * Read-only record of one staff member who can be chosen for a reservation, with a numeric id,
 * avatar image, phone and user name.
 */
package com.ixdelin.mobile.module.reverse.model;

/**
 * 可预约的服务人员：头像、电话、名字
 */
public class Waiter {
    private int id;
    private String accountImage;
    private String phone;
    private String username;

    public int getId() {
        return id;
    }

    public String getAccountImage() {
        return accountImage;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }
}
