// Stand-in for MaxLeap's social SDK "Hermes" (not served): what is shared (text, link, image, mini program).
package com.maxleap.social.thirdparty.param;

import android.graphics.Bitmap;

import com.maxleap.social.entity.MiniProgram;

public class ShareItem {
    public String text;
    public String description;
    public String actionUrl;
    public String imageUrl;
    public String imagePath;
    public Bitmap bitmap;
    public MiniProgram miniProgram;
    public boolean isTimeLine;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ShareItem item = new ShareItem();

        public Builder text(String text) {
            item.text = text;
            return this;
        }

        public Builder description(String description) {
            item.description = description;
            return this;
        }

        public Builder actionUrl(String actionUrl) {
            item.actionUrl = actionUrl;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            item.imageUrl = imageUrl;
            return this;
        }

        public Builder imagePath(String imagePath) {
            item.imagePath = imagePath;
            return this;
        }

        public ShareItem createShareItem() {
            return item;
        }
    }
}
