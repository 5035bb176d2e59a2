/*
 * Compresses a list of local images, uploads each one, and reports the resulting URLs in the order
 * of the source paths. obtain resets the shared single instance, setSourcePaths and setCallback
 * configure it, and compressAndUpload does the work on a new thread. Compressed paths and uploaded
 * URLs are kept per source path, so a retry only compresses or uploads what is still missing.
 * checkUploadProgress waits until every pending upload has answered, then either reports an error
 * and retries up to maxRetries times or delivers the results.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import app.io.CompressListener;
import app.io.ImageCompressor;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;

public class ImageCompressUploader {

    private static ImageCompressUploader instance;

    private Context context;
    private ArrayList<String> sourcePaths;
    /**
     * Index into pendingPaths of the file now being compressed; it starts at -1 and is advanced by
     * each onStart.
     */
    private int compressIndex;
    /**
     * Count of uploads that have answered in this round, successfully or not; compared with the
     * size of pendingPaths to know when the round is over.
     */
    private int uploadedCount;
    private ArrayList<String> pendingPaths = new ArrayList<>();
    /**
     * Maps each source path to the file actually uploaded: the compressed copy, or the source
     * itself when compression failed.
     */
    private HashMap<String, String> compressedPaths = new HashMap<>();
    /**
     * Maps each source path to its absolute uploaded URL; paths missing here are uploaded again on
     * retry.
     */
    private HashMap<String, String> uploadedUrls = new HashMap<>();
    private UploadCallback callback;
    private boolean uploadFailed;
    private int maxRetries = 3;
    private int retryCount = 0;

    public static ImageCompressUploader obtain(Context context) {
        if (null == instance) {
            instance = new ImageCompressUploader();
        }
        // Every obtain clears the previous job's paths, results, callback and retry count, so
        // paths and callback must be set again after it.
        instance.context = context;
        instance.sourcePaths = null;
        instance.pendingPaths.clear();
        instance.compressedPaths.clear();
        instance.uploadedUrls.clear();
        instance.callback = null;
        instance.retryCount = 0;
        return instance;
    }

    private ImageCompressUploader() {
    }

    public ImageCompressUploader setSourcePaths(ArrayList<String> sourcePaths) {
        instance.sourcePaths = sourcePaths;
        return instance;
    }

    public ImageCompressUploader setCallback(UploadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void compressAndUpload() {
        // With no paths, the callback gets null at once on the caller's thread and no thread is
        // started.
        if (sourcePaths == null || sourcePaths.size() == 0) {
            if (callback != null) {
                callback.onComplete(null);
            }
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                compressIndex = -1;
                uploadedCount = 0;
                uploadFailed = false;
                pendingPaths.clear();

                // Three cases: some images are still uncompressed, all are compressed but some are
                // not uploaded, or everything is done, in which case results are delivered
                // directly.
                if (compressedPaths.size() < sourcePaths.size()) {
                    for (String path : sourcePaths) {
                        if (compressedPaths.get(path) == null) {
                            pendingPaths.add(path);
                        }
                    }

                    ImageCompressor.with(context)
                            .load(pendingPaths)
                            .ignoreBy(100)
                            .setCompressListener(new CompressListener() {
                                @Override
                                public void onStart() {
                                    ToastUtils.logDebug("luban start");
                                    // Each compression start advances compressIndex, which relies
                                    // on the compressor reporting files in the order of
                                    // pendingPaths, with onStart before each result.
                                    compressIndex++;
                                }

                                @Override
                                public void onSuccess(File file) {
                                    ToastUtils.logDebug("luban success :" + file.getAbsolutePath());
                                    compressedPaths.put(pendingPaths.get(compressIndex), file.getAbsolutePath());
                                    uploadFile(pendingPaths.get(compressIndex), file);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // When compression fails, the original file is recorded and
                                    // uploaded instead.
                                    compressedPaths.put(pendingPaths.get(compressIndex), pendingPaths.get(compressIndex));
                                    uploadFile(pendingPaths.get(compressIndex), new File(pendingPaths.get(compressIndex)));
                                }
                            }).launch();

                } else if (uploadedUrls.size() < sourcePaths.size()) {
                    for (String path : sourcePaths) {
                        if (uploadedUrls.get(path) == null) {
                            pendingPaths.add(path);
                        }
                    }
                    // Retry round: re-uploads the recorded file for each path that has no URL yet.
                    for (String path : pendingPaths) {
                        uploadFile(path, new File(compressedPaths.get(path)));
                    }
                } else {
                    if (callback != null) {
                        deliverResults();
                    }
                }
            }
        });
        thread.start();
    }

    private void uploadFile(final String key, final File file) {
        if (file == null) {
            uploadedUrls.put(key, null);
            return;
        }
        ToastUtils.logDebug("start uploadFile");
        ApiClient.getInstance().uploadFile(file, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                parseResponse((ResponseBody) result);
            }

            public void parseResponse(ResponseBody responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody.bytes()));
                    ToastUtils.logDebug("uploadFile jsonObject : " + jsonObject);
                    String url = ImageUrlUtil.toAbsoluteUrl(jsonObject.getString("url"));

                    uploadedUrls.put(key, url);
                    uploadedCount++;
                } catch (Exception e) {
                    // A response without a usable url counts as a failure but still advances
                    // uploadedCount, so the round can end.
                    uploadFailed = true;
                    uploadedCount++;
                }

                checkUploadProgress();
            }

            @Override
            public void onFail(Throwable e) {
                uploadFailed = true;
                uploadedCount++;
                checkUploadProgress();
            }
        });
    }

    private void checkUploadProgress() {
        // Wait for all uploaded to terminate
        if (uploadedCount == pendingPaths.size() && null != callback) {
            if (uploadFailed) {
                // onError is called for every failed round; compressAndUpload then starts another
                // round while retryCount is below maxRetries, so at most 3 retries follow the
                // first attempt.
                callback.onError();
                if (retryCount < maxRetries) {
                    retryCount += 1;
                    compressAndUpload();
                }
            } else {
                deliverResults();
            }
        }
    }

    private void deliverResults() {
        // Results follow sourcePaths order; a path without an uploaded URL yields null in its
        // slot.
        ArrayList<String> deliveryResults = new ArrayList<>();
        for (String path : sourcePaths) {
            deliveryResults.add(uploadedUrls.get(path));
        }
        callback.onComplete(deliveryResults);
    }

    public interface UploadCallback {

        void onComplete(ArrayList<String> deliveryResults);

        void onError();
    }

    /**
     * 上传失败时只告知一次，不再等重试：之后的重试既不再完成，也不再告知
     */
    public abstract static class NoRetryCallback implements UploadCallback {

        private boolean failed;

        /**
         * Both methods are final, so subclasses implement onUploaded and onFailed; the failed flag
         * belongs to each callback object, so a new callback starts unfailed.
         */
        @Override
        public final void onComplete(ArrayList<String> deliveryResults) {
            if (!failed) {
                onUploaded(deliveryResults);
            }
        }

        @Override
        public final void onError() {
            if (!failed) {
                failed = true;
                onFailed();
            }
        }

        public abstract void onUploaded(ArrayList<String> urls);

        public abstract void onFailed();
    }
}
