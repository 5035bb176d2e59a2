/*
 * Plain city record with public id, name and code strings.
 */
package com.ixdelin.mobile.module.common.widget.wheel.model;

public class City {
    public String id;
    public String name;
    public String code;
}
