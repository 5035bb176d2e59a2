/*
 * List-row model for a user read from /feed/users. FeedApi.getFollows overwrites follow with
 * whether the current user follows that user.
 */
package com.ixdelin.mobile.module.feed.models;

/**
 * 关注或粉丝列表中的用户
 */
public class Follow {

    /**
     * getFollows compares this with follow-record ids as a decimal string.
     */
    private long id;
    private String nickName;
    private String icon;
    private int posts;
    private int fans;
    private boolean follow;

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public int getPosts() {
        return posts;
    }

    public int getFans() {
        return fans;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
