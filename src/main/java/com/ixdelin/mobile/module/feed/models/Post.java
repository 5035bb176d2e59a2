/*
 * Serializable post model shared by the list screens, FeedApi and PostDetail, which extends it.
 * Only the like and favorite flags and their counts have setters, so they can change locally while
 * other fields keep the values they were read with. type tells an image post (1) from a video post
 * (2), which decides whether images or videos applies.
 */
package com.ixdelin.mobile.module.feed.models;

import java.io.Serializable;
import java.util.List;

/**
 * 动态（帖子）：type 1 为图片帖，2 为视频帖
 */
public class Post implements Serializable {

    /**
     * This id is used in /feeds/<id>, in mark's record path <userId>_<id>, and as postId on
     * comments.
     */
    private String objectId;
    private long authorId;
    private String authorName;
    private String authorIcon;
    /**
     * Lists are requested sorted on this field, newest first, through order=-createdAt.
     */
    private String createdAt;
    private int type;
    private String title;
    private String content;
    private List<Image> images;
    private List<VideoEntity> videos;
    /**
     * like and likeCount are separate values, so a change to one must be made to the other as
     * well.
     */
    private boolean like;
    private int likeCount;
    private int commentCount;
    private boolean favorite;
    private int favoriteCount;
    private double distance;

    public String getObjectId() {
        return objectId;
    }

    public long getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<VideoEntity> getVideos() {
        return videos;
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

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public double getDistance() {
        return distance;
    }
}
