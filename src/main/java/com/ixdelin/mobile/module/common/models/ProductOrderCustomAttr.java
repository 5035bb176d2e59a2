/*
 * Declares a key, text and required flag, with no constructor or accessors.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 下单时填写的自定义字段
 */
public class ProductOrderCustomAttr {
    private String key;
    private String text;
    private boolean required;
}
