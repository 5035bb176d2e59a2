/*
 * Holds a single private string with no accessor, so only reflection-based tools can reach it.
 */
package com.ixdelin.mobile.module.common.models;

public class Copyright {
    private String content;
}
