/*
 * Post plus the detail-screen data: whether the current user follows the author, the address and
 * location, the linked products and shop, and comments. getPostDetail replaces comments with the
 * result of its second request. The object is Serializable so PostDetailFragment can put it into
 * its arguments.
 */
package com.ixdelin.mobile.module.feed.models;

import com.ixdelin.mobile.module.common.models.BusinessShop;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 动态详情：帖子加上作者关注状态、位置、商品、店铺和前几条评论
 */
public class PostDetail extends Post {

    private boolean follow;
    private String address;
    private Location location;
    private Product product;
    private Product mallProduct;
    private BusinessShop businessShop;
    /**
     * Starts as an empty list and is replaced, not appended to, by setComments.
     */
    private ArrayList<Comment> comments = new ArrayList<>();

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getAddress() {
        return address;
    }

    public Location getLocation() {
        return location;
    }

    public Product getProduct() {
        return product;
    }

    public Product getMallProduct() {
        return mallProduct;
    }

    public BusinessShop getBusinessShop() {
        return businessShop;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    /**
     * 发帖位置的经纬度
     */
    public static class Location implements Serializable {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
