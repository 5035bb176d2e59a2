/*
 * A WebChromeClient for a WebView hosted by either an Activity or a Fragment that answers HTML
 * file inputs. onShowFileChooser stores the page's callback and, based on the first accept type,
 * requests permissions and then opens a multi video selector, a multi image selector or the system
 * content picker, each with request code 1. The host must forward its onActivityResult here. That
 * method turns returned file paths into MediaStore content URIs, or takes the single data URI,
 * hands them to the stored callback and clears it. When permission is denied, the app's system
 * settings page opens and the page receives null so it can ask again later.
 */
package com.ixdelin.mobile.module.common.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiVideoSelector;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

public class FileChooserClient extends WebChromeClient {
    /**
     * Exactly one of these two is set, by whichever constructor was used. permissions, webContext
     * and the open methods branch on which one is present.
     */
    private Activity activity;
    private Fragment fragment;

    /**
     * Set by onShowFileChooser. WebView expects it to get exactly one value, or null, before it
     * will open another chooser, so each path answers it and then clears it.
     */
    private ValueCallback<Uri[]> uriArrayCallback;
    /**
     * Only set from outside through setUriCallback. It is used for request code 2 and preferred
     * over the array callback when a result is cancelled.
     */
    private ValueCallback<Uri> uriCallback;
    /**
     * Remembered when the chooser opens so onActivityResult knows whether returned paths belong in
     * the video or the image MediaStore table.
     */
    private boolean videoMode;
    private Toolbar toolbar;

    public FileChooserClient(Activity activity) {
        this.activity = activity;
    }

    public FileChooserClient(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Allows location for any origin that asks. Retain is false, so WebView does not store the
        // grant and asks again on later requests.
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (toolbar != null)
            toolbar.setTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Replaces any earlier callback, which is then never answered here.
        uriArrayCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Intent[] intentArray = new Intent[0];
        Intent mIntent = new Intent(Intent.ACTION_CHOOSER);
        mIntent.putExtra(Intent.EXTRA_INTENT, intent);
        mIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        mIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        // Only the first accept type is checked. For example, "video/mp4" opens the video
        // selector, "image/png" opens the image selector, and ".pdf" or an empty type opens the
        // system picker.
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes[0].contains("video")) {
            requestVideoChooser();
            // This flag is read only in onActivityResult, which runs after the selector returns,
            // so setting it after the request call is early enough.
            videoMode = true;
        } else if (acceptTypes[0].contains("image")) {
            requestImageChooser();
            videoMode = false;
        } else {
            requestFileChooser();
            videoMode = false;
        }
        // Returning true tells WebView the result will come through the stored callback.
        return true;
    }

    @SuppressLint("CheckResult")
    private void requestVideoChooser() {
        // Camera is requested along with storage because the selector is opened with
        // showCamera(true).
        permissions().request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    openVideoSelector();
                } else {
                    //跳到系统设置权限页面
                    Uri packageURI = Uri.fromParts("package", webContext().getPackageName(), null);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    webContext().startActivity(intent);
                    uriArrayCallback.onReceiveValue(null);
                    uriArrayCallback = null;
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void requestImageChooser() {
        permissions().request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    openImageSelector();
                } else {
                    //跳到系统设置权限页面
                    Uri packageURI = Uri.fromParts("package", webContext().getPackageName(), null);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    webContext().startActivity(intent);
                    uriArrayCallback.onReceiveValue(null);
                    uriArrayCallback = null;
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void requestFileChooser() {
        // The plain file picker only reads, so only read permission is requested.
        permissions().request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    openSystemFileChooser();
                } else {
                    //跳到系统设置权限页面
                    Uri packageURI = Uri.fromParts("package", webContext().getPackageName(), null);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    webContext().startActivity(intent);
                    uriArrayCallback.onReceiveValue(null);
                    uriArrayCallback = null;
                }

            }
        });
    }

    // 以 Activity 或 Fragment 建立时各自用其一
    private RxPermissions permissions() {
        // The Fragment form is used when the client was built from a Fragment. Otherwise the
        // Activity must be a FragmentActivity for this cast to work.
        return fragment != null ? new RxPermissions(fragment) : new RxPermissions((FragmentActivity) activity);
    }

    private Context webContext() {
        return fragment != null ? fragment.getContext() : activity;
    }

    /**
     * Request code 1 makes onActivityResult pass the whole array to uriArrayCallback. Starting
     * from the Fragment sends the result to that Fragment's onActivityResult.
     */
    private void openImageSelector() {
        if (activity != null) {
            MultiImageSelector.create(activity)
                    .showCamera(true)
                    .multi()
                    .start(activity, 1);
        } else if (fragment != null) {
            MultiImageSelector.create(fragment.getActivity())
                    .showCamera(true)
                    .multi()
                    .start(fragment, 1);
        }
    }

    private void openVideoSelector(){
        if (activity != null) {
            MultiVideoSelector.create(activity)
                    .showCamera(true)
                    .multi()
                    .start(activity, 1);
        } else if (fragment != null) {
            MultiVideoSelector.create(fragment.getActivity())
                    .showCamera(true)
                    .multi()
                    .start(fragment, 1);
        }
    }

    /**
     * This also uses code 1, but the picker returns a single data URI instead of a select_result
     * list, so onActivityResult handles it through the getData branch.
     */
    private void openSystemFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (activity != null) {
            activity.startActivityForResult(intent, 1);
        } else if (fragment != null)
            fragment.startActivityForResult(intent, 1);
    }

    public ValueCallback<Uri[]> getUriArrayCallback() {
        return uriArrayCallback;
    }

    public ValueCallback<Uri> getUriCallback() {
        return uriCallback;
    }

    public void setUriArrayCallback(ValueCallback<Uri[]> uriArrayCallback) {
        this.uriArrayCallback = uriArrayCallback;
    }

    public void setUriCallback(ValueCallback<Uri> uriCallback) {
        this.uriCallback = uriCallback;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the path and builds a content URI
     * from its _ID; for example, id 42 gives EXTERNAL_CONTENT_URI/42. If no row matches and the
     * file exists, it inserts a row for the path and returns the new URI. Otherwise it returns
     * null.
     */
    private static Uri getImageUri(Context context, String path) {
        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        return uri;
    }

    /**
     * Works the same way as getImageUri, but on the video table.
     */
    private static Uri getVideoUri(Context context, String path) {
        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, path);
                uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        return uri;
    }

    /**
     * The host must call this from its own onActivityResult. A result other than RESULT_OK sends
     * null to the single callback if one is set, and otherwise to the array callback, which is
     * then cleared.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (getUriCallback() != null) {
                getUriCallback().onReceiveValue(null);
            } else if (uriArrayCallback != null) {
                uriArrayCallback.onReceiveValue(null);
                uriArrayCallback = null;
            }
            return;
        }
        switch (requestCode) {
            case 1:
            case 2:
                // The image and video selectors fill this list with file paths. The system picker
                // leaves it absent.
                ArrayList<String> result = data.getStringArrayListExtra("select_result");
                Uri[] resultArray = null;
                // A path that resolves to no URI leaves a null slot. For example, three paths
                // where the second has no row and no file give [uri, null, uri].
                if (result != null && result.size() > 0) {
                    resultArray = new Uri[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        Uri uri = null;
                        if (activity != null) {
                            if (videoMode) {
                                uri = getVideoUri(activity, result.get(i));
                            } else {
                                uri = getImageUri(activity, result.get(i));
                            }
                        } else if (fragment != null) {
                            if (videoMode) {
                                uri = getVideoUri(fragment.getActivity(), result.get(i));
                            } else {
                                uri = getImageUri(fragment.getActivity(), result.get(i));
                            }
                        }
                        if (uri != null)
                            resultArray[i] = uri;
                    }
                } else {
                    // The system picker result: one URI taken straight from the intent data.
                    if (data.getData() != null) {
                        resultArray = new Uri[1];
                        resultArray[0] = data.getData();
                    } else {
                        // With neither a list nor data, the waiting callback receives null so the
                        // page is not left waiting.
                        if (getUriCallback() != null) {
                            getUriCallback().onReceiveValue(null);
                            setUriCallback(null);
                        } else if (uriArrayCallback != null) {
                            uriArrayCallback.onReceiveValue(null);
                        }
                        return;
                    }
                }
                // Code 1 sends the whole array to the array callback. Code 2 sends only its first
                // element to the single callback.
                switch (requestCode) {
                    case 1:
                        getUriArrayCallback().onReceiveValue(resultArray);
                        setUriArrayCallback(null);
                        break;
                    case 2:
                        getUriCallback().onReceiveValue(resultArray[0]);
                        setUriCallback(null);
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Any other request code cancels only the single callback.
                ValueCallback<Uri> callback = getUriCallback();
                if (callback != null) {
                    callback.onReceiveValue(null);
                    setUriCallback(null);
                }
                break;
        }
    }
}
