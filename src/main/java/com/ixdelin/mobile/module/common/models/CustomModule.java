package com.ixdelin.mobile.module.common.models;

/**
 * 自定义模块，配置取自 raw/custom 的 customModule
 */
public class CustomModule extends Module {
}
