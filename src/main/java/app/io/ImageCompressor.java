package app.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：依次把每张图片缩小（长边不超过 1280 像素）并以 JPEG 重新压缩，
 * 不超过 ignoreBy（KB）的图片原样交回；进度在主线程报告给 CompressListener
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<NamedStream> sources = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int ignoreSizeKb = 100;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(List<String> paths) {
        for (final String path : paths) {
            sources.add(new NamedStream() {
                @Override
                public InputStream openStream() throws IOException {
                    return new FileInputStream(path);
                }

                @Override
                public String label() {
                    return path;
                }
            });
        }
        return this;
    }

    public ImageCompressor ignoreBy(int sizeKb) {
        ignoreSizeKb = sizeKb;
        return this;
    }

    public ImageCompressor setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (NamedStream source : sources) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart();
                        }
                    });
                    try {
                        final File file = compress(source);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(file);
                            }
                        });
                    } catch (final IOException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private File compress(NamedStream source) throws IOException {
        File original = new File(source.label());
        if (original.length() <= ignoreSizeKb * 1024L) {
            return original;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = source.openStream()) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = source.openStream()) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + source.label());
        }
        File compressed = new File(context.getCacheDir(), "compressed_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        bitmap.recycle();
        return compressed;
    }
}
