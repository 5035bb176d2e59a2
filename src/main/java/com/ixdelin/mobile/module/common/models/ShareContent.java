/*
 * Collects what a share needs and is normally assembled through the nested Builder. Builder writes
 * straight into the private fields of one ShareContent it creates up front, and build hands back
 * that same instance. Only setShareUrl changes a field after building. Fields with no builder
 * method (imagePath, imageRes, price, integral, newMineProgramShare, shareMember, shareQrCode,
 * userId, productId) keep their Java defaults in anything built here: null, 0 or false.
 */
package com.ixdelin.mobile.module.common.models;

import android.graphics.Bitmap;

/**
 * 分享内容：标题、描述、链接、图片，分享到圈子、复制链接、小程序、海报等选项
 */
public class ShareContent {

    private String title;
    private String desc;
    private String shareUrl;
    private String picUrl;
    private String imagePath;
    private int imageRes;
    /**
     * Earning is a double, unlike the long price.
     */
    private double earning;
    private long price;
    private int integral;
    private boolean circleShare;
    private int circleShareType;
    private String circleShareId;
    private boolean copyToShare;
    private String miniProgramPath;
    private boolean onlyShareToMiniProgram;
    private boolean shareImage;
    private boolean newMineProgramShare;
    private boolean shareMember;
    /**
     * Stores a Bitmap reference, so the instance keeps that image in memory for as long as it
     * lives.
     */
    private Bitmap shareQrCode;
    private String userId;
    private String productId;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Lets a caller replace the link after build, for example once a shortened or signed URL is
     * known.
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getImageRes() {
        return imageRes;
    }

    public double getEarning() {
        return earning;
    }

    public long getPrice() {
        return price;
    }

    public int getIntegral() {
        return integral;
    }

    public boolean isCircleShare() {
        return circleShare;
    }

    public int getCircleShareType() {
        return circleShareType;
    }

    public String getCircleShareId() {
        return circleShareId;
    }

    public boolean isCopyToShare() {
        return copyToShare;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public boolean isOnlyShareToMiniProgram() {
        return onlyShareToMiniProgram;
    }

    public boolean isShareImage() {
        return shareImage;
    }

    public boolean isNewMineProgramShare() {
        return newMineProgramShare;
    }

    public boolean isShareMember() {
        return shareMember;
    }

    public Bitmap getShareQrCode() {
        return shareQrCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Each setter returns the same Builder so calls can be chained. Later calls for the same field
     * overwrite earlier ones.
     */
    public static class Builder {
        /**
         * Created once per Builder. Every setter and build refer to this one object, so setter
         * calls made after build still change the instance already returned.
         */
        private final ShareContent content = new ShareContent();

        public Builder title(String title) {
            content.title = title;
            return this;
        }

        public Builder desc(String desc) {
            content.desc = desc;
            return this;
        }

        public Builder shareUrl(String shareUrl) {
            content.shareUrl = shareUrl;
            return this;
        }

        public Builder picUrl(String picUrl) {
            content.picUrl = picUrl;
            return this;
        }

        public Builder earning(double earning) {
            content.earning = earning;
            return this;
        }

        public Builder circleShare(boolean circleShare) {
            content.circleShare = circleShare;
            return this;
        }

        public Builder circleShareType(int circleShareType) {
            content.circleShareType = circleShareType;
            return this;
        }

        public Builder circleShareId(String circleShareId) {
            content.circleShareId = circleShareId;
            return this;
        }

        public Builder copyToShare(boolean copyToShare) {
            content.copyToShare = copyToShare;
            return this;
        }

        public Builder miniProgramPath(String miniProgramPath) {
            content.miniProgramPath = miniProgramPath;
            return this;
        }

        /**
         * Unlike the other builder methods, this one carries a set prefix; it only stores the
         * flag.
         */
        public Builder setOnlyShareToMiniProgram(boolean onlyShareToMiniProgram) {
            content.onlyShareToMiniProgram = onlyShareToMiniProgram;
            return this;
        }

        /**
         * 以海报（图片、标题、价格和链接的二维码）分享
         */
        public Builder shareImage(boolean shareImage) {
            content.shareImage = shareImage;
            return this;
        }

        /**
         * Returns the shared instance rather than a copy, so calling build twice yields the same
         * object.
         */
        public ShareContent build() {
            return content;
        }
    }
}
