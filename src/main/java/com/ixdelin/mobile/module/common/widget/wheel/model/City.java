package com.ixdelin.mobile.module.common.widget.wheel.model;

public class City {
    public String name;
}
