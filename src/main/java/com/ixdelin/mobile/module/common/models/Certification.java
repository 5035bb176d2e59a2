package com.ixdelin.mobile.module.common.models;

/**
 * 人机验证结果（网页以 JSON 回传），data.code 为验证码
 */
public class Certification {

    /**
     * Stays null when the returned JSON has no data object; an unfilled code reads as 0.
     */
    public Data data;

    public static class Data {
        public int code;
    }
}
