/*
 * Model for a comment. The same class also holds each reply inside a comment's replys list.
 * FeedApi requests it directly as a response type. Only like, likeCount and showAll have setters,
 * so local changes are limited to the like state and the showAll flag. It is Serializable, so it
 * can travel inside a PostDetail.
 */
package com.ixdelin.mobile.module.feed.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论；回复也是评论：commentId 为所属评论，replyId 为被回复的回复，commentedName 为其作者
 */
public class Comment implements Serializable {

    private String objectId;
    /**
     * sendComment sets this only on replies, to the objectId of the top-level comment that holds
     * them.
     */
    private String commentId;
    /**
     * sendComment sets this to the UUID objectId of the reply being answered, or null when the
     * reply answers the comment itself.
     */
    private String replyId;
    private long commenterId;
    private String commenterName;
    private String commenterIcon;
    private String commentedName;
    private String content;
    private List<String> images;
    /**
     * For replies, sendComment writes this on the client as UTC text with milliseconds and a
     * trailing Z.
     */
    private String createdAt;
    private boolean like;
    private int likeCount;
    /**
     * Replies are added through sendComment's Add operation on this field.
     */
    private ArrayList<Comment> replys;
    /**
     * A flag with a setter that sits beside the data; no FeedApi body sends it.
     */
    private boolean showAll;

    public String getObjectId() {
        return objectId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public long getCommenterId() {
        return commenterId;
    }

    public String getCommenterName() {
        return commenterName;
    }

    public String getCommenterIcon() {
        return commenterIcon;
    }

    public String getCommentedName() {
        return commentedName;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public ArrayList<Comment> getReplys() {
        return replys;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }
}
