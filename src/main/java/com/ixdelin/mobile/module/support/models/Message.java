/*
 * One chat entry made on this device. Both constructors set serviceId, type, content, isMe and the
 * timestamp, and leave every other field at its Java default. No method here changes a field after
 * construction.
 */
package com.ixdelin.mobile.module.support.models;

/**
 * 会话中的一条消息：文字（可含表情、链接）、语音、图片、文件或商品；isMe 为本人所发
 */
public class Message {
    private String serviceId;
    private int type;
    private boolean isMe;
    private long timestamp;
    private String avatar;
    private String content;
    /**
     * Neither constructor nor any setter fills the media and product fields, so on objects built
     * here they stay null or zero.
     */
    private String audioUrl;
    private int audioTime;
    private String imageUrl;
    private String fileUrl;
    private String filename;
    private long size;
    private String id;
    private String mallId;
    private String title;
    private String coverIcon;
    private long price;

    /**
     * 本人此刻发给客服 serviceId 的消息
     */
    public Message(String serviceId, int type, String content) {
        // Delegates with isMe set to true, so both constructors share the one place that fills the
        // fields and stamps the time.
        this(serviceId, type, content, true);
    }

    /**
     * 此刻的一条消息：isMe 为 false 时是客服 serviceId 所说（如欢迎语、离线自动回复）
     */
    public Message(String serviceId, int type, String content, boolean isMe) {
        this.serviceId = serviceId;
        this.type = type;
        this.content = content;
        this.isMe = isMe;
        // Taken in epoch milliseconds when the object is built, so the time reflects local
        // creation rather than any delivery.
        this.timestamp = System.currentTimeMillis();
    }

    public int getType() {
        return type;
    }

    public boolean isMe() {
        return isMe;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFilename() {
        return filename;
    }

    public long getSize() {
        return size;
    }

    public String getId() {
        return id;
    }

    public String getMallId() {
        return mallId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public long getPrice() {
        return price;
    }
}
