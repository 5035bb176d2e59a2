/*
 * Public coordinate pair; both values are 0.0 until they are set.
 */
package com.ixdelin.mobile.module.common.models;

public class DistScope {
    public double latitude;
    public double longitude;
}
