/*
 * Read-only description of one customer-service agent. It has only getters and the implicit
 * no-argument constructor, so each field keeps its Java default (null, 0 or false) unless it is
 * written reflectively, for example by a JSON mapper.
 */
package com.ixdelin.mobile.module.support.models;

/**
 * 一位客服：头像、名称、简介、在线状态、最后一条消息的时间与未读标记，欢迎语与离线自动回复
 */
public class CustomerService {
    private String objectId;
    private String icon;
    private String name;
    private String description;
    private long lastMessageTs;
    /**
     * Kept as an unparsed string, unlike lastMessageTs, so any date handling falls to the caller.
     */
    private String updatedAt;
    private boolean online;
    private boolean hasUnreadMessage;
    /**
     * The flag and its text are independent fields, so the text can be non-null while the flag is
     * false; read the flag before using the text.
     */
    private boolean offLineAutoReplyMsgEnable;
    private String offLineAutoReplyMsg;
    private boolean welcomeMsgEnable;
    private String welcomeMsg;

    public String getObjectId() {
        return objectId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getLastMessageTs() {
        return lastMessageTs;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isHasUnreadMessage() {
        return hasUnreadMessage;
    }

    public boolean isOffLineAutoReplyMsgEnable() {
        return offLineAutoReplyMsgEnable;
    }

    public String getOffLineAutoReplyMsg() {
        return offLineAutoReplyMsg;
    }

    public boolean isWelcomeMsgEnable() {
        return welcomeMsgEnable;
    }

    public String getWelcomeMsg() {
        return welcomeMsg;
    }
}
