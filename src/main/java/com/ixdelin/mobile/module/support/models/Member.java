/*
 * Serializable, setter-filled record of the other party in a conversation. Unlike CustomerService,
 * it has no enable flags for the welcome or auto-reply text, so only the texts themselves and the
 * online state travel with it.
 */
package com.ixdelin.mobile.module.support.models;

import java.io.Serializable;

/**
 * 会话的对方（客服）：id、头像、昵称、在线状态、离线自动回复与欢迎语
 */
public class Member implements Serializable {
    private String id;
    private String icon;
    private String nickName;
    /**
     * Set independently of offLineAutoReplyMsg; nothing in this class ties the reply text to the
     * online state.
     */
    private boolean online;
    private String offLineAutoReplyMsg;
    private String welcomeMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getOffLineAutoReplyMsg() {
        return offLineAutoReplyMsg;
    }

    public void setOffLineAutoReplyMsg(String offLineAutoReplyMsg) {
        this.offLineAutoReplyMsg = offLineAutoReplyMsg;
    }

    public String getWelcomeMsg() {
        return welcomeMsg;
    }

    public void setWelcomeMsg(String welcomeMsg) {
        this.welcomeMsg = welcomeMsg;
    }
}
