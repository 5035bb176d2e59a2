/*
 * Shrinks and orients bitmaps. compressToSize downsizes until the JPEG encoding fits a byte limit.
 * decodeRotated and rotateByExif read the EXIF orientation from a file path or a content uri and
 * pass it to rotateAndScale.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
        // Each pass scales both sides to 4/5 and re-encodes at quality 90; for example, 1000×800
        // becomes 800×640, then 640×512. The loop stops once a side reaches 1 pixel, even if the
        // image is still too large.
        while (out.size() > maxKb * 1024 && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 4 / 5, bitmap.getHeight() * 4 / 5, true);
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is decoded from the last JPEG bytes, so it carries the compression loss.
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    /**
     * 读入图片文件，按 EXIF 方向转正，缩到刚好盖住 width×height
     */
    public static Bitmap decodeRotated(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample factor is the smaller of the two size ratios and at least 1; for example,
        // 4000×3000 into 1000×1000 gives 3. Target sides are clamped to 1 to avoid division by
        // zero.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(1, width), options.outHeight / Math.max(1, height)));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        try {
            return rotateAndScale(bitmap, new ExifInterface(path), width, height);
        } catch (IOException e) {
            // If the EXIF data can't be read, the sampled bitmap is returned unrotated and
            // unscaled.
            return bitmap;
        }
    }

    /**
     * 按 uri 处图片的 EXIF 方向把已读入的 bitmap 转正，缩到刚好盖住 width×height
     */
    public static Bitmap rotateByExif(Context context, Uri uri, Bitmap bitmap, int width, int height) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return rotateAndScale(bitmap, new ExifInterface(in), width, height);
        } catch (IOException e) {
            return bitmap;
        }
    }

    private static Bitmap rotateAndScale(Bitmap bitmap, ExifInterface exif, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        // Only the three rotation tags turn the image; any other orientation value means 0
        // degrees.
        matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        // The scale makes the bitmap cover width×height without ever enlarging it; for example,
        // 2000×1500 into 1000×1000 gives max(0.5, 0.667), so 1333×1000.
        float scale = Math.min(1f, Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
