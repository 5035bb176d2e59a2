/*
 * Puts a file into a share Intent as a FileProvider uri with the given MIME type.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 把文件（经 FileProvider）放进分享 Intent
 */
public class IntentUtils {

    public static void setFileShare(Context context, Intent intent, String type, File file, boolean grantRead) {
        intent.setType(type);
        // The authority must match a declared provider that covers the file's path, or
        // getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        if (grantRead) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
