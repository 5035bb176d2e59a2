/*
 * Content item with one cover image and an image list; getId exposes objectId.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class Cms {
    private String objectId;
    private int type;
    private String title;
    private String img;
    /**
     * Not initialized here, so it is null unless it is set from outside.
     */
    private List<String> images;

    public String getId() {
        return objectId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public List<String> getImages() {
        return images;
    }
}
