/*
 * Downloads images into app-private files named after the last URL path segment and hands decoded
 * bitmaps to callbacks. loadBitmap answers from the file at once when it exists and is not still
 * being written. Otherwise it queues the URL, records the callback under it, and submits one task
 * to a single background thread. Each task fetches the head of the queue and writes the file, then
 * under this object's lock removes the URL and calls every callback waiting on it. The callbacks
 * map is only touched while holding this object's monitor.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Downloads and caches Bitmaps
 */
public class ImageDownloader {
    private ExecutorService executor;
    /**
     * URLs waiting for download or being downloaded, in request order. The list is synchronized
     * because the worker removes entries without holding the lock that loadBitmap holds.
     */
    private List<String> pendingUrls = Collections.synchronizedList(new ArrayList<String>());
    private Context context;
    private static ImageDownloader instance;
    /**
     * Callbacks waiting on each URL; a URL's list is called and removed once its download finishes
     * or fails.
     */
    private Map<String, List<BitmapCallback>> callbacks = new HashMap<>();

    private ImageDownloader() {
    }

    public static ImageDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        if (instance.context == null) {
            // Keeps the application context, not the caller's, and sets it only once, so contexts
            // from later callers are ignored.
            instance.context = context.getApplicationContext();
        }

        return instance;
    }

    public synchronized void loadBitmap(String url, BitmapCallback cb) {
        if (isCached(context, url) && !pendingUrls.contains(url)) { // a pending file is still being written
            if (cb != null) {
                // Cache hits decode on the caller's thread and return before any queueing.
                cb.onBitmapLoaded(BitmapFactory.decodeFile(getCacheFile(context, url).getAbsolutePath()));
            }
            return;
        }
        if (!pendingUrls.contains(url)) {
            pendingUrls.add(url);
        }

        if (cb != null) {
            if (callbacks.containsKey(url)) {
                instance.callbacks.get(url).add(cb);
            } else {
                List<BitmapCallback> list = new ArrayList<>();
                list.add(cb);
                instance.callbacks.put(url, list);
            }
        }

        if (executor == null) {
            // A single worker thread, so downloads run one at a time in submission order.
            executor = Executors.newSingleThreadExecutor();
        }

        processQueue();
    }

    private void processQueue() {
        if (pendingUrls.size() > 0) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // a URL asked for again while pending is already being fetched
                        if (pendingUrls.isEmpty()) return;
                        String url = pendingUrls.get(0);
                        downloadBitmap(url);
                        pendingUrls.remove(url);
                    }
                });
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
                ToastUtils.logDebug("thread pool rejected error");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String downloadBitmap(String urlString) {
        HttpURLConnection urlConnection = null;
        FileOutputStream fos = null;
        String fileName = getFileName(urlString);
        File cacheFile = context.getFileStreamPath(fileName);
        try {
            if (cacheFile != null && cacheFile.exists()) {
                synchronized (this) {
                    if (callbacks.containsKey(urlString)) {
                        for (BitmapCallback cb : callbacks.get(urlString)) {
                            cb.onBitmapLoaded(null);
                        }
                    }
                    callbacks.remove(urlString);
                }
                return null;
            }

            // Requests an 80 by 80 variant through ImageUrlUtil.buildWidthHeightUrl, but stores it
            // under the name taken from the original URL.
            final URL url = new URL(ImageUrlUtil.buildWidthHeightUrl(urlString, 80, 80));
            urlConnection = (HttpURLConnection) url.openConnection();
            final InputStream in =
                    new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);

            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

            int i;

            // Copies one byte per call; the 8 KB buffer keeps each read from going to the network
            // stream directly.
            while ((i = in.read()) != -1) {
                fos.write(i);
            }
            synchronized (this) {
                pendingUrls.remove(urlString); // written: from now on the file answers at once

                if (callbacks.containsKey(urlString)) {
                    for (BitmapCallback cb : callbacks.get(urlString)) {
                        // Callbacks run on the worker thread, so a callback that touches views
                        // must switch to the main thread itself.
                        cb.onBitmapLoaded(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
                    }
                    callbacks.remove(urlString);
                }
            }

            return fileName;
        } catch (final IOException e) {
            ToastUtils.logDebug("download " + urlString + " error");
            if (cacheFile.exists()) {
                // A partly written file is deleted so isCached does not report it, and waiting
                // callbacks get null.
                cacheFile.delete();
            }
            synchronized (this) {
                if (callbacks.containsKey(urlString)) {
                    for (BitmapCallback cb : callbacks.get(urlString)) {
                        cb.onBitmapLoaded(null);
                    }
                }
                callbacks.remove(urlString);
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ToastUtils.logDebug("Error in downloadBitmap - " + e);
                }
            }
        }
        return null;
    }

    public static String getFileName(String urlString) {
        // Takes everything after the last slash: ".../img/cat/b.png" gives "b.png", and a URL with
        // no slash is used whole. Two URLs ending in the same segment share one cache file.
        return urlString.substring(urlString.lastIndexOf("/") + 1);
    }

    public static File getCacheFile(Context context, String urlString) {
        return context.getFileStreamPath(getFileName(urlString));
    }

    public static boolean isCached(Context context, String url) {
        final File file = getCacheFile(context, url);
        return file != null && file.exists();
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
