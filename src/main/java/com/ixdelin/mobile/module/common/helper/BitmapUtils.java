package com.ixdelin.mobile.module.common.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class BitmapUtils {

    /**
     * 缩小图片，直到 JPEG 大小不超过 maxKb
     */
    public static Bitmap compressToSize(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        while (out.size() > maxKb * 1024 && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 4 / 5, bitmap.getHeight() * 4 / 5, true);
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }
}
