package com.ixdelin.mobile.module.feed.api;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.feed.models.Comment;
import com.ixdelin.mobile.module.feed.models.Post;
import com.ixdelin.mobile.module.feed.models.PostDetail;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * 动态模块的接口：帖子（/feeds）、评论，以及当前用户的点赞、收藏、关注记录，经 ApiClient 请求
 */
public class FeedApi {

    private static FeedApi instance;

    public static synchronized FeedApi getInstance() {
        if (instance == null) {
            instance = new FeedApi();
        }
        return instance;
    }

    /**
     * 帖子列表，query 为筛选条件（如 follow=true、authorId=1），按发布时间倒序
     */
    public void getPosts(String query, ApiCallbacks.ApiCallback<MaxResponse<Post>> callback) {
        ApiClient.getInstance().request("GET", "/feeds?order=-createdAt&" + query, null, new TypeToken<MaxResponse<Post>>() {
        }.getType(), callback);
    }

    /**
     * 帖子详情及其评论
     */
    public void getPostDetail(final String postId, final ApiCallbacks.ApiCallback<PostDetail> callback) {
        ApiClient.getInstance().request("GET", "/feeds/" + postId, null, PostDetail.class, new ApiCallbacks.ApiCallback<PostDetail>() {
            @Override
            public void onSuccess(final PostDetail detail) {
                getComments(postId, new ApiCallbacks.ApiCallback<MaxResponse<Comment>>() {
                    @Override
                    public void onSuccess(MaxResponse<Comment> result) {
                        detail.setComments(new ArrayList<>(result.getResults()));
                        callback.onSuccess(detail);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        callback.onFail(error);
                    }
                });
            }

            @Override
            public void onFail(Throwable error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * 帖子的评论（含回复），最新的在前
     */
    public void getComments(String postId, ApiCallbacks.ApiCallback<MaxResponse<Comment>> callback) {
        ApiClient.getInstance().request("GET", "/feed/comments?order=-createdAt&postId=" + postId, null,
                new TypeToken<MaxResponse<Comment>>() {
                }.getType(), callback);
    }

    public <T> void like(String postId, ApiCallbacks.ApiCallback<T> callback) {
        likePost(postId, callback);
    }

    public <T> void unlike(String postId, ApiCallbacks.ApiCallback<T> callback) {
        unlikePost(postId, callback);
    }

    public <T> void favorite(String postId, ApiCallbacks.ApiCallback<T> callback) {
        favoritePost(postId, callback);
    }

    public <T> void unfavorite(String postId, ApiCallbacks.ApiCallback<T> callback) {
        unfavoritePost(postId, callback);
    }

    public <T> void likePost(String postId, ApiCallbacks.ApiCallback<T> callback) {
        mark("likes", "postId", postId, true, callback);
    }

    public <T> void unlikePost(String postId, ApiCallbacks.ApiCallback<T> callback) {
        mark("likes", "postId", postId, false, callback);
    }

    public <T> void favoritePost(String postId, ApiCallbacks.ApiCallback<T> callback) {
        mark("favorites", "postId", postId, true, callback);
    }

    public <T> void unfavoritePost(String postId, ApiCallbacks.ApiCallback<T> callback) {
        mark("favorites", "postId", postId, false, callback);
    }

    public <T> void deletePost(String postId, ApiCallbacks.ApiCallback<T> callback) {
        ApiClient.getInstance().request("DELETE", "/feeds/" + postId, null, ResponseBody.class, callback);
    }

    public <T> void follow(String userId, ApiCallbacks.ApiCallback<T> callback) {
        followUser(userId, callback);
    }

    public <T> void unfollow(String userId, ApiCallbacks.ApiCallback<T> callback) {
        unfollowUser(userId, callback);
    }

    public <T> void followUser(String userId, ApiCallbacks.ApiCallback<T> callback) {
        mark("follows", "followId", userId, true, callback);
    }

    public <T> void unfollowUser(String userId, ApiCallbacks.ApiCallback<T> callback) {
        mark("follows", "followId", userId, false, callback);
    }

    public <T> void likeComment(String commentId, ApiCallbacks.ApiCallback<T> callback) {
        mark("commentLikes", "commentId", commentId, true, callback);
    }

    public <T> void unlikeComment(String commentId, ApiCallbacks.ApiCallback<T> callback) {
        mark("commentLikes", "commentId", commentId, false, callback);
    }

    public <T> void deleteComment(String commentId, ApiCallbacks.ApiCallback<T> callback) {
        ApiClient.getInstance().request("DELETE", "/feed/comments/" + commentId, null, ResponseBody.class, callback);
    }

    /**
     * 当前用户的一条记录（点赞、收藏、关注）：on 时写入 /feed/<records>/<userId>_<id>，否则删除它
     */
    private <T> void mark(String records, String field, String id, boolean on, ApiCallbacks.ApiCallback<T> callback) {
        String userId = AccountManager.getInstance().getUserId(CommonLibApp.getAppContext());
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        body.addProperty(field, id);
        ApiClient.getInstance().request(on ? "PUT" : "DELETE", "/feed/" + records + "/" + userId + "_" + id, on ? body : null,
                ResponseBody.class, callback);
    }
}
