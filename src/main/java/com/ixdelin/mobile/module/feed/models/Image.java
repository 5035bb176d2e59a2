/*
 * Serializable post picture with its original size and a display size set by calculatePictureSize.
 */
package com.ixdelin.mobile.module.feed.models;

import java.io.Serializable;

/**
 * 帖子图片：原图宽高，以及按屏宽缩放后的显示宽高
 */
public class Image implements Serializable {

    public String url;
    public int width;
    public int height;
    public int scaleWidth;
    public int scaleHeight;

    /**
     * 按屏宽缩放：宽为屏宽，高按原图比例（原图宽高未知时为正方形）
     */
    public static Image calculatePictureSize(int screenWidth, Image image) {
        image.scaleWidth = screenWidth;
        // For screen width 1080 and an 800×600 image, the height is 1080*600/800 = 810, with
        // integer division truncating. If either side is 0 or less, the result is a square of
        // 1080.
        image.scaleHeight = image.width > 0 && image.height > 0 ? screenWidth * image.height / image.width : screenWidth;
        return image;
    }
}
