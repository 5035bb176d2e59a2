/*
 * Keeps one advertisement file on local storage in step with the server's ad config.
 * loadAdvertisement fetches the config, saves it and compares the file name at the end of its url
 * with the file already in the ad directory. A different or missing file starts downloadFile,
 * while an empty url clears the saved config and both directories. downloadFile writes the body
 * into the temp directory first and only then empties the ad directory and moves the file in, so
 * the old ad stays until a new one is fully written. The static downloading flag lets one download
 * run at a time.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.AdvConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 广告加载器
 */
public class AdvertisementLoader {

    /**
     * Shared by every caller: set when a download starts and cleared when its callback finishes,
     * so a request made meanwhile is dropped, not queued.
     */
    private static boolean downloading;

    public static void loadAdvertisement(final Context context) {
        ApiClient.getInstance().fetchAdvConfig(new ApiCallbacks.ApiCallback<AdvConfig>() {
            @Override
            public void onSuccess(AdvConfig config) {
                // A null config leaves both the saved config and the files on disk untouched.
                if (config == null) return;

                final File rootDir = FileUtils.getAdvDir(context);
                final File rootTempDir = FileUtils.getAdvTempDir(context);
                String url = config.getUrl();

                // Saved before any file work, so the stored config is updated even if the download
                // later fails.
                AdvConfigStore.getInstance().save(context, config);

                if (!TextUtils.isEmpty(url)) {
                    // The name is the last path segment, e.g. ".../img/banner.png" gives
                    // "banner.png"; a url ending in "/" gives an empty name.
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    // Only the first listed file is compared, because a finished download empties
                    // the ad directory before moving its one file in.
                    File[] files = rootDir.listFiles();
                    if (files != null && files.length > 0) {
                        if (!files[0].getName().equals(name)) {
                            // Emptied first so leftovers from an earlier download do not sit
                            // beside the new file.
                            clearDirectory(rootTempDir);
                            final File savedFile = new File(rootTempDir, name);
                            downloadFile(context, url, savedFile);
                        }
                    } else {
                        clearDirectory(rootTempDir);
                        final File savedFile = new File(rootTempDir, name);
                        downloadFile(context, url, savedFile);
                    }
                } else {
                    // An empty url means no ad: the stored config is replaced with null and both
                    // directories are emptied.
                    AdvConfigStore.getInstance().save(context, null);
                    clearDirectory(rootDir);
                    clearDirectory(rootTempDir);
                }
            }

            @Override
            public void onFail(Throwable error) {

            }
        });
    }

    /**
     * Deletes only the direct children of dir; the result of each delete is ignored, and a missing
     * or null dir is a no-op.
     */
    private static void clearDirectory(File dir) {
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File item : files) {
                    item.delete();
                }
            }
        }
    }

    private static void downloadFile(final Context context, String url, final File saveFile) {
        // A second request while a download runs is ignored, even if it asks for a different url.
        if (downloading) return;

        downloading = true;

        ApiClient.getInstance().downloadUrl(url, new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream os = null;
                try {
                    is = result.byteStream();
                    // Removes a file of the same name left in the temp directory so the new body
                    // is written fresh.
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    os = new FileOutputStream(saveFile);
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                    os.flush();

                    // The ad directory is cleared only after the whole body was written, so any
                    // exception before this point keeps the old ad.
                    final File rootDir = FileUtils.getAdvDir(context);
                    AdvertisementLoader.clearDirectory(rootDir);

                    final File newFile = new File(rootDir, saveFile.getName());
                    // Copies into the ad directory under the same name and then deletes the temp
                    // copy.
                    moveFile(saveFile, newFile);

                } catch (Exception e) {

                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                    // Reset on success and on any exception, so a later loadAdvertisement can
                    // download again.
                    downloading = false;
                }
            }

            @Override
            public void onFail(Throwable error) {
                downloading = false;
            }
        });
    }

    /**
     * Moves by copying bytes in 2048-byte blocks and then deleting the source; if any step throws,
     * the trace is printed and the source is kept.
     */
    public static void moveFile(File fromFile, File toFile) {
        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            FileOutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[2048];
            int c;
            while ((c = fosfrom.read(bt)) != -1) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fromFile.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
