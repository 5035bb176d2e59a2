/*
 * Callback that passes one outgoing message, with its type code, onward.
 */
package com.ixdelin.mobile.module.support.listener;

/**
 * 会话中发送一条消息（type 为消息类型，5 为商品）
 */
public interface MessageListener {
    void sendMessage(String content, int type);
}
