/*
 * Singleton for the feed module's REST calls. Each call goes through ApiClient with a method, a
 * path, an optional Gson body and a response type. Like, favorite, follow and comment-like toggles
 * all go through mark, which keys one record by current user and target id, so setting is a PUT
 * and clearing is a DELETE on the same path. getPostDetail and getFollows chain two requests and
 * report to the caller once: after both succeed, or on the first failure. The current user's id,
 * nickname and icon come from AccountManager through the application context.
 */
package com.ixdelin.mobile.module.feed.api;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.feed.models.Comment;
import com.ixdelin.mobile.module.feed.models.Follow;
import com.ixdelin.mobile.module.feed.models.Post;
import com.ixdelin.mobile.module.feed.models.PostDetail;
import com.ixdelin.mobile.module.feed.models.Subject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.ResponseBody;

/**
 * 动态模块的接口：帖子（/feeds）、评论，以及当前用户的点赞、收藏、关注记录，经 ApiClient 请求
 */
public class FeedApi {

    /**
     * Created lazily. getInstance is synchronized so that concurrent first calls create only one
     * instance.
     */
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
        // query is appended after "&" without encoding. "follow=true" gives
        // "/feeds?order=-createdAt&follow=true", and an empty query leaves the path ending in "&".
        ApiClient.getInstance().request("GET", "/feeds?order=-createdAt&" + query, null, new TypeToken<MaxResponse<Post>>() {
        }.getType(), callback);
    }

    /**
     * 帖子详情及其评论
     */
    public void getPostDetail(final String postId, final ApiCallbacks.ApiCallback<PostDetail> callback) {
        // First the detail is fetched, then its comments, and only then is the caller told. If the
        // comments fail, the detail already received is dropped and the caller gets onFail only.
        ApiClient.getInstance().request("GET", "/feeds/" + postId, null, PostDetail.class, new ApiCallbacks.ApiCallback<PostDetail>() {
            @Override
            public void onSuccess(final PostDetail detail) {
                getComments(postId, new ApiCallbacks.ApiCallback<MaxResponse<Comment>>() {
                    @Override
                    public void onSuccess(MaxResponse<Comment> result) {
                        // The results are copied into a new ArrayList, which is the type
                        // PostDetail stores. They replace whatever comment list the detail came
                        // with.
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
        // The post id goes into the query as given, and order=-createdAt puts the newest comment
        // first.
        ApiClient.getInstance().request("GET", "/feed/comments?order=-createdAt&postId=" + postId, null,
                new TypeToken<MaxResponse<Comment>>() {
                }.getType(), callback);
    }

    /**
     * like, unlike, favorite, unfavorite, follow and unfollow only forward to their ...Post or
     * ...User counterparts, so both names reach the same mark call.
     */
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

    /**
     * A post like is stored in the "likes" records under the field postId.
     */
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

    /**
     * Comment likes use their own "commentLikes" records keyed by commentId. They are separate
     * from post likes, so the same id text cannot clash across the two.
     */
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
     * 当前用户发表评论；comment 不为空时是对它的回复（replyId、commentedName 为被回复的回复及其作者，回复评论本身时为空），
     * 存入该评论的 replys。回调收到新评论或更新后的评论
     */
    public void sendComment(String postId, Comment comment, String replyId, String commentedName, String content,
                            ApiCallbacks.ApiCallback<Comment> callback) {
        // The body starts with commenterId, commenterName and commenterIcon for the current user.
        JsonObject body = author("commenter");
        body.addProperty("content", content);
        // A top-level comment is its own new record, POSTed with the post id it belongs to.
        if (comment == null) {
            body.addProperty("postId", postId);
            ApiClient.getInstance().request("POST", "/feed/comments", body, Comment.class, callback);
            return;
        }
        // A reply is not POSTed. It is appended to the parent comment's replys array, so its
        // objectId and createdAt are made here on the client. The zone is set to UTC so that the
        // literal 'Z' in the pattern is true. Without it, local time would be labelled as UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The random UUID gives the reply an id that a later reply can point to through replyId.
        body.addProperty("objectId", UUID.randomUUID().toString());
        body.addProperty("commentId", comment.getObjectId());
        // Gson's addProperty stores a null String as JSON null, so answering the comment itself
        // sends "replyId": null and "commentedName": null.
        body.addProperty("replyId", replyId);
        body.addProperty("commentedName", commentedName);
        body.addProperty("createdAt", format.format(new Date()));
        JsonArray replys = new JsonArray(); // 只加入这一条回复，已存的其它回复由服务端保留
        replys.add(body);
        JsonObject add = new JsonObject();
        add.addProperty("__op", "Add");
        add.add("objects", replys);
        JsonObject update = new JsonObject();
        // The resulting body is {"replys":{"__op":"Add","objects":[reply]}}. The reply object
        // carries no postId; it is tied to the post only through the parent comment.
        update.add("replys", add);
        ApiClient.getInstance().request("PUT", "/feed/comments/" + comment.getObjectId(), update, Comment.class, callback);
    }

    /**
     * 当前用户发布图片帖：文字、已上传图片的地址与话题（可为空）
     */
    public void sendPost(String content, ArrayList<String> imageUrls, Subject subject, ApiCallbacks.ApiCallback<Post> callback) {
        // The body starts with authorId, authorName and authorIcon. type 1 marks an image post.
        JsonObject body = author("author");
        body.addProperty("type", 1);
        body.addProperty("content", content);
        JsonArray images = new JsonArray();
        // Each URL becomes {"url": ...}, matching Image.url. No width or height is sent, and for
        // an Image without them calculatePictureSize falls back to a square.
        for (String url : imageUrls) {
            JsonObject image = new JsonObject();
            image.addProperty("url", url);
            images.add(image);
        }
        body.add("images", images);
        // With no subject, neither subjectId nor subjectName is sent.
        if (subject != null) {
            body.addProperty("subjectId", subject.getObjectId());
            body.addProperty("subjectName", subject.getName());
        }
        ApiClient.getInstance().request("POST", "/feeds", body, Post.class, callback);
    }

    /**
     * 当前用户的 id、昵称与头像，字段名以 prefix 开头（commenterId、authorName…）
     */
    private JsonObject author(String prefix) {
        // The prefix builds the field names, so "author" gives authorId, authorName and
        // authorIcon. The application context means no Activity is needed.
        Context context = CommonLibApp.getAppContext();
        JsonObject body = new JsonObject();
        body.addProperty(prefix + "Id", AccountManager.getInstance().getUserId(context));
        body.addProperty(prefix + "Name", AccountManager.getInstance().getNickName(context));
        body.addProperty(prefix + "Icon", AccountManager.getInstance().getIcon(context));
        return body;
    }

    /**
     * 发帖可选的话题
     */
    public void getSubjects(ApiCallbacks.ApiCallback<MaxResponse<Subject>> callback) {
        ApiClient.getInstance().request("GET", "/feed/subjects", null, new TypeToken<MaxResponse<Subject>>() {
        }.getType(), callback);
    }

    public void getSubject(String subjectId, ApiCallbacks.ApiCallback<Subject> callback) {
        ApiClient.getInstance().request("GET", "/feed/subjects/" + subjectId, null, Subject.class, callback);
    }

    /**
     * 用户关注的人（fans 为 false）或其粉丝：由关注记录（/feed/follows）与用户资料（/feed/users）得出，
     * 每人的 follow 为当前用户是否关注了他
     */
    public void getFollows(final String userId, final boolean fans, final ApiCallbacks.ApiCallback<ArrayList<Follow>> callback) {
        // Every follow record is fetched with no filter in the path, then every user, and both are
        // filtered on the client. A single pass over the records fills two sets: the ids to list
        // for userId, and the ids the current user follows.
        ApiClient.getInstance().request("GET", "/feed/follows", null, new TypeToken<MaxResponse<JsonObject>>() {
        }.getType(), new ApiCallbacks.ApiCallback<MaxResponse<JsonObject>>() {
            @Override
            public void onSuccess(MaxResponse<JsonObject> records) {
                String me = AccountManager.getInstance().getUserId(CommonLibApp.getAppContext());
                final Set<String> listed = new HashSet<>();
                final Set<String> followedByMe = new HashSet<>();
                for (JsonObject record : records.getResults()) {
                    // Each record must carry both userId (the follower) and followId (the one
                    // followed). JsonObject.get returns null for a missing member.
                    String follower = record.get("userId").getAsString();
                    String followed = record.get("followId").getAsString();
                    // Take userId "7". With fans false, the record {userId:"7", followId:"9"} adds
                    // "9" to listed. With fans true, the record {userId:"9", followId:"7"} adds
                    // "9".
                    if ((fans ? followed : follower).equals(userId)) {
                        listed.add(fans ? follower : followed);
                    }
                    // This check is separate from the one above, so followedByMe covers all of the
                    // current user's follows and not only those inside this list.
                    if (follower.equals(me)) {
                        followedByMe.add(followed);
                    }
                }
                ApiClient.getInstance().request("GET", "/feed/users", null, new TypeToken<MaxResponse<Follow>>() {
                }.getType(), new ApiCallbacks.ApiCallback<MaxResponse<Follow>>() {
                    @Override
                    public void onSuccess(MaxResponse<Follow> users) {
                        ArrayList<Follow> follows = new ArrayList<>();
                        for (Follow user : users.getResults()) {
                            // A user's long id is compared as a decimal string, so 9 matches "9".
                            // The output keeps the order of /feed/users, not the order of the
                            // follow records.
                            if (listed.contains(String.valueOf(user.getId()))) {
                                user.setFollow(followedByMe.contains(String.valueOf(user.getId())));
                                follows.add(user);
                            }
                        }
                        callback.onSuccess(follows);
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
     * 当前用户的一条记录（点赞、收藏、关注）：on 时写入 /feed/<records>/<userId>_<id>，否则删除它
     */
    private <T> void mark(String records, String field, String id, boolean on, ApiCallbacks.ApiCallback<T> callback) {
        // For user "5" liking post "p1", this sends PUT /feed/likes/5_p1 with
        // {"userId":"5","postId":"p1"}. Unliking sends DELETE to the same path with no body.
        // Because the path depends only on the user and the target, repeating a like targets the
        // same record.
        String userId = AccountManager.getInstance().getUserId(CommonLibApp.getAppContext());
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        body.addProperty(field, id);
        ApiClient.getInstance().request(on ? "PUT" : "DELETE", "/feed/" + records + "/" + userId + "_" + id, on ? body : null,
                ResponseBody.class, callback);
    }
}
