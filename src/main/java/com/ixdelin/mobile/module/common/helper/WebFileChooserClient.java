/*
 * Handles web-page file uploads, location prompts and page titles for a WebView. When a page asks
 * for files, onShowFileChooser or openFileChooser stores the page's callback and records whether
 * video was requested. It then launches the image selector, video selector or system picker, and
 * the onShowFileChooser path asks for runtime permissions first. The host activity must forward
 * its activity results to handleActivityResult, which turns the picked paths or Uri into content
 * Uris, passes them to the stored callback and clears it. The two callback fields and
 * isVideoChooser carry the state from the launch to the result.
 */
package com.ixdelin.mobile.module.common.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiVideoSelector;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

public class WebFileChooserClient extends WebChromeClient {

    /**
     * The host used for dialogs, permission requests and starting pickers; the launch and result
     * code try it before fragment.
     */
    private FragmentActivity activity;
    /**
     * Fallback host, used only where activity is null.
     */
    private Fragment fragment;
    /**
     * Written whenever a picker is launched and read by handleActivityResult to choose between the
     * video and image MediaStore lookups.
     */
    private boolean isVideoChooser;

    /**
     * Multi-file callback from onShowFileChooser; it is answered with the picked Uris or with
     * null, then cleared.
     */
    private ValueCallback<Uri[]> filesCallback;
    /**
     * Single-file callback from openFileChooser, answered with the first picked Uri.
     */
    private ValueCallback<Uri> fileCallback;

    private Toolbar toolbar;

    public WebFileChooserClient(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * With a toolbar given, each page title received is shown on it.
     */
    public WebFileChooserClient(FragmentActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback geolocationPermissionsCallback) {
        // Without a live activity the request is denied at once; the third argument false means
        // the answer is not retained for the origin.
        if (activity == null || activity.isFinishing()) {
            geolocationPermissionsCallback.invoke(origin, false, false);
        } else {
            // The dialog cannot be cancelled, so the callback is answered only by one of the two
            // buttons.
            new AlertDialog.Builder(activity)
                    .setMessage(origin + " wants to use your location")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            geolocationPermissionsCallback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            geolocationPermissionsCallback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }
        super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if(toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadGalleryMessage, String acceptType, String capture) {
        fileCallback =  uploadGalleryMessage;
        if(acceptType.contains("video")) {
            openVideoSelector();
            isVideoChooser = true;
        } else if(acceptType.contains("image")) {
            openImageSelector();
            isVideoChooser = false;
        } else {
            openFileSystemChooser();
            isVideoChooser = false;
        }
    }


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback
            , WebChromeClient.FileChooserParams fileChooserParams) {
        filesCallback = filePathCallback;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Intent[] intents = new Intent[0];

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);

        String[] accept_types = fileChooserParams.getAcceptTypes();
        if(accept_types[0].contains("video")) {
            requestVideoPermission();
            isVideoChooser = true;
        } else if(accept_types[0].contains("image")) {
            requestImagePermission();
            isVideoChooser = false;
        } else {
            requestFilePermission();
            isVideoChooser = false;
        }
        // Returning true means the app answers filePathCallback later, either from
        // handleActivityResult or from a permission denial below.
        return true;
    }


    private void openImageSelector() {
        // 去选择图片
        if (activity != null) {
            // Both hosts start the selector with request code 1, which handleActivityResult routes
            // to the multi-file callback first.
            MultiImageSelector.create(activity)
                    .showCamera(true)       // true: show camera
                    .multi()
                    .start(activity, 1);
        } else if (fragment != null) {
            MultiImageSelector.create(fragment.getActivity())
                    .showCamera(true)       // true: show camera
                    .multi()
                    .start(fragment, 1);
        }
    }

    private void openVideoSelector() {
        // 去选择视频
        if (activity != null) {
            MultiVideoSelector.create(activity)
                    .showCamera(true)       // true: show camera
                    .multi()
                    .start(activity, 1);
        } else if (fragment != null) {
            MultiVideoSelector.create(fragment.getActivity())
                    .showCamera(true)       // true: show camera
                    .multi()
                    .start(fragment, 1);
        }
    }

    @SuppressLint("CheckResult")
    private void requestVideoPermission() {
        // Storage and camera are requested together; RxPermissions emits true only when all of
        // them are granted.
        new RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            openVideoSelector();
                        } else {
                            // 未获取权限
                            Uri packageURI = Uri.fromParts("package", activity.getPackageName(), null);
                            // On denial the user is taken to this app's settings page to grant the
                            // permissions by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            activity.startActivity(intent);
                            // The pending request is answered with null so the page's upload ends,
                            // and the field is cleared so a later result cannot answer it again.
                            filesCallback.onReceiveValue(null);
                            filesCallback = null;
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void requestImagePermission() {
        new RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            openImageSelector();
                        } else {
                            // 未获取权限
                            Uri packageURI = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            activity.startActivity(intent);
                            filesCallback.onReceiveValue(null);
                            filesCallback = null;
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void requestFilePermission() {
        // Only read storage is requested here, as the system picker below takes no camera.
        new RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            openFileSystemChooser();
                        } else {
                            // 未获取权限
                            Uri packageURI = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            activity.startActivity(intent);
                            filesCallback.onReceiveValue(null);
                            filesCallback = null;
                        }
                    }
                });
    }

    private void openFileSystemChooser() {
        Intent intent = new Intent();
        // Pick any file from storage
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (activity != null) {
            // Uses request code 1 as well, so handleActivityResult handles the picker's single
            // data Uri in the same branch as the selectors.
            activity.startActivityForResult(intent, 1);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, 1);
        }
    }

    public ValueCallback<Uri[]> getFilesCallback() {
        return filesCallback;
    }

    public ValueCallback<Uri> getFileCallback() {
        return fileCallback;
    }

    public void setFilesCallback(ValueCallback<Uri[]> filesCallback) {
        this.filesCallback = filesCallback;
    }

    public void setFileCallback(ValueCallback<Uri> fileCallback) {
        this.fileCallback = fileCallback;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the path and returns its content
     * Uri, e.g. id 42 gives the external images Uri with "/42" appended. If no row matches but the
     * file exists, a new row is inserted and the Uri from insert is returned; otherwise null.
     */
    private static Uri imageUriFromPath(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=? ",
                new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }


    }

    /**
     * The same lookup as imageUriFromPath, run against the video table.
     */
    private static Uri videoUriFromPath(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=? ",
                new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick answers null. The single-file callback takes priority, and
        // only the multi-file field is cleared in this branch.
        if (resultCode != Activity.RESULT_OK) {
            if (getFileCallback() != null) {
                getFileCallback().onReceiveValue(null);
            } else if (filesCallback != null) {
                filesCallback.onReceiveValue(null);
                filesCallback = null;
            }
            return;
        }
        // Codes 1 and 2 come from this class's pickers; any other code just releases the
        // single-file callback with null.
        if (requestCode == 2 || requestCode == 1) {
            Uri[] results = null;
            // Paths picked in the image or video selector
            ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
            // The selectors return absolute paths under "select_result"; the system picker returns
            // no list, so its single Uri in getData() is used instead.
            if (pathList != null && pathList.size() > 0) {
                results = new Uri[pathList.size()];
                // Each path becomes a content Uri; a path that resolves to nothing leaves a null
                // slot, so the array length still equals the number of paths.
                for (int i = 0; i < pathList.size(); i++) {
                    Uri result = null;
                    if (activity != null) {
                        if(isVideoChooser) {
                            result = videoUriFromPath(activity, pathList.get(i));
                        } else {
                            result = imageUriFromPath(activity, pathList.get(i));
                        }
                    } else if (fragment != null) {
                        if(isVideoChooser) {
                            result = videoUriFromPath(fragment.getActivity(), pathList.get(i));
                        } else {
                            result = imageUriFromPath(fragment.getActivity(), pathList.get(i));
                        }
                    }
                    if (result != null) {
                        results[i] = result;
                    }
                }
            } else {
                // An empty result releases whichever callback is pending with null.
                if (data.getData() == null) {
                    if (getFileCallback() != null) {
                        getFileCallback().onReceiveValue(null);
                        setFileCallback(null);
                    } else if (filesCallback != null) {
                        filesCallback.onReceiveValue(null);
                    }
                    return;
                }
                // The system picker's Uri is wrapped as a one-element array so both sources reach
                // the switch in the same form.
                results = new Uri[]{data.getData()};
            }

            // Code 1 answers a pending multi-file callback with the whole array; without one,
            // execution falls into case 2.
            switch (requestCode) {
                case 1:
                    if (getFilesCallback() != null) {
                        getFilesCallback().onReceiveValue(results);
                        setFilesCallback(null);
                        break;
                    }
                    // opened through openFileChooser: its single-file callback answers
                case 2:
                    // Only the first entry is passed on, e.g. three picked images yield just
                    // results[0].
                    getFileCallback().onReceiveValue(results[0]);
                    setFileCallback(null);
                default:
                    break;
            }
        } else {
            ValueCallback<Uri> callback = getFileCallback();
            if (callback != null) {
                callback.onReceiveValue(null);
                setFileCallback(null);
            }
        }
    }

}
