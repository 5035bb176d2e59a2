/*
 * Resolves per-purpose storage folders and builds timestamped file paths in them. It also deletes
 * folder contents recursively, moves a file by copying then deleting the source, and reads a
 * stream into a UTF-8 string. getStorageDir chooses the app's external files folder when shared
 * storage is mounted or not removable, and a subfolder of the internal cache otherwise. Every get
 * and create method goes through getStorageDir, so all of them share that choice.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static File getAdvDir(Context context) {
        return getStorageDir(context, "adv");
    }

    public static File getAdvTempDir(Context context) {
        return getStorageDir(context, "advTemp");
    }

    public static File getApkDir(Context context) {
        return getStorageDir(context, "apk");
    }

    public static File createImageTempFile(Context context) {
        File mediaStorageDir = getStorageDir(context, "image");
        // Only builds a path from the current milliseconds and creates nothing on disk. Two calls
        // in the same millisecond give the same name.
        return new File(mediaStorageDir, "tmp_" + System.currentTimeMillis() + ".jpg");
    }

    public static File createRecordFile(Context context) {
        File mediaStorageDir = getFeedDir(context);
        return new File(mediaStorageDir, System.currentTimeMillis() + "record.mp4");
    }

    public static File createCompressVideoFile(Context context) {
        File mediaStorageDir = getFeedDir(context);
        return new File(mediaStorageDir, System.currentTimeMillis() + "video_compress.mp4");
    }

    public static void clearFeedCache(Context context){
        deleteDirContents(getFeedCacheDir(context).getPath());
    }

    public static File getFeedCacheDir(Context context) {
        return getStorageDir(context, "feedCache");
    }

    public static File getFeedDir(Context context) {
        return getStorageDir(context, "feed");
    }

    public static File getUriContentDir(Context context) {
        return getStorageDir(context, "uriContent");
    }

    public static File getStorageDir(Context context, String type) {
        File mediaStorageDir;
        // getExternalFilesDir creates the folder itself, but it may return null when shared
        // storage is unavailable, and that value is returned as is.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            mediaStorageDir = context.getExternalFilesDir(type);
        } else {
            mediaStorageDir = new File(context.getCacheDir(), type);
            if (!mediaStorageDir.exists()) {
                // Only the cache fallback needs mkdirs. Its result is not checked.
                mediaStorageDir.mkdirs();
            }
        }
        return mediaStorageDir;
    }

    /**
     * 删除path下的文件
     *
     * @param path
     * @return
     */
    public static boolean deleteDirContents(String path) {
        File locDir = new File(path);
        if (!locDir.exists()) {
            return false;
        }
        boolean deletedDir = false;
        if (locDir.isDirectory()) {
            String[] listFiles = locDir.list();
            for (int iLoop = 0; iLoop < listFiles.length; iLoop++) {
                File aFile;
                if (path.endsWith(File.separator)) {
                    aFile = new File(path
                            + listFiles[iLoop]);

                } else {
                    aFile = new File(path
                            + File.separator + listFiles[iLoop]);
                }
                if (aFile.isFile()) {
                    aFile.delete();
                }
                if (aFile.isDirectory()) {
                    // Recursion empties the subfolder first, because deleting a non-empty
                    // directory fails.
                    deleteDirContents(path + "/" + listFiles[iLoop]);// 先删除该文件夹下的文件
                    deleteFile(path + "/" + listFiles[iLoop]);// 然后删除该文件夹
                    deletedDir = true;
                }
            }
        } else {
            return false;
        }
        return deletedDir;
    }

    /**
     * Works for a file or a directory. For a plain file, deleteDirContents returns false without
     * doing anything, and delete then removes the file.
     */
    public static void deleteFile(String path) {
        try {
            deleteDirContents(path);
            File locDir = new File(path);
            locDir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target is a fresh timestamped record file in the feed folder. The method returns it on
     * success and null if the copy fails.
     */
    public static File moveToFeedDir(Context context, String originPath) {
        File mediaStorageDir = getFeedDir(context);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        File desFile = createRecordFile(context);
        if (desFile.exists()) {
            desFile.delete();
        }
        return moveFile(new File(originPath), desFile) ? desFile : null;
    }

    /**
     * Copies in 2 KB chunks instead of renaming, so it also works across file systems. The delete
     * result for the source is ignored, so true can be returned while the source still exists.
     */
    public static boolean moveFile(final File originFile, final File desFile) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(originFile);
            os = new FileOutputStream(desFile);

            //读取
            byte[] buff = new byte[1024 * 2];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            os.flush();

            //删除原文件
            originFile.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.logDebug("文件移动异常！！");
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Reads the whole stream into memory, closes it, and decodes it as UTF-8. It returns null on
     * IOException.
     */
    public static String readToString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024 * 2];
            int len;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
