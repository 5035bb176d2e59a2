/*
 * Turns an arbitrary bitmap into a round map marker by painting it as a circle onto a copy of the
 * empty-marker image.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.ixdelin.mobile.module.business.R;

public class CircleMarkerFactory {
    /**
     * Scales the image so its width is the marker width minus 22 px, then draws it as a circle
     * centered horizontally and 3 px above the marker's width midpoint. For example, with a marker
     * width of 122 and an image width of 50, the scale is 2 and the scaled width is 100. The
     * shader offset is then (11, 8), and the circle has center (61, 58) and radius 50. Vertical
     * positions are computed from widths, and the offsets use integer division.
     */
    public static Bitmap createCircleMarker(Context context, Bitmap bitmap) {
        Bitmap shapeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_map_empty);
        Matrix matrix = new Matrix();
        float pixDiff = 22;
        float scale = (shapeBitmap.getWidth() - pixDiff) / bitmap.getWidth();
        matrix.postScale(scale, scale);
        Bitmap resultBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Copies the marker into a mutable ARGB bitmap, since a Canvas cannot draw on the decoded,
        // possibly immutable resource.
        Bitmap bitmapOutput = shapeBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmapOutput);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The clamped shader fills the circle with the scaled image. The local matrix shifts the
        // image so its top-left corner lines up with the circle's bounding box.
        BitmapShader shader = new BitmapShader(resultBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        matrix.setTranslate(shapeBitmap.getWidth() / 2 - resultBmp.getWidth() / 2, shapeBitmap.getWidth() / 2 - 3 - resultBmp.getWidth() / 2);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(shapeBitmap.getWidth() / 2, shapeBitmap.getWidth() / 2 - 3, resultBmp.getWidth() / 2, paint);
        return bitmapOutput;
    }

}
