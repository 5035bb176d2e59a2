/*
 * These Robolectric tests cover the JavaScript bridge that WebViewActivity's WebView registers as
 * android_bridge, and the page file chooser for both the platform WebView client and the X5
 * WebFileChooserClient. They also cover how CaptchaDialog handles its bridge result, SSL errors
 * and load errors. Tests call bridge and client methods directly, feed activity results through
 * ShadowActivity or handleActivityResult, and record every callback value in the results list.
 * Tests that need the picker grant storage and camera permissions first; the denied test grants
 * none and expects the settings screen instead.
 */
package com.ixdelin.mobile.module.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdelin.mobile.module.account.dialog.CaptchaDialog;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.callback.CaptchaCallback;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.WebFileChooserClient;
import com.ixdelin.mobile.module.common.models.Certification;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelectorActivity;
import com.ixdelin.mobile.module.common.widget.ShareContentDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    @Rule
    public Backend backend = new Backend("/seeds/share_web.json");

    private WebViewActivity activity;
    private WebView webView;
    /**
     * Collects whatever the callbacks receive: URIs, captcha codes, strings or a null array. JUnit
     * makes a new test instance for each test, so each test starts with an empty list.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("intent_key_url", "https://h5.example.com/yczz/page")).setup().get();
        // The WebView is taken as the first child of the content view, so the cast fails if the
        // activity's layout puts another view first.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebJsBridge bridgeOf(WebView page) {
        // The page reaches the bridge under the name android_bridge; the shadow returns the object
        // registered under that name.
        return (WebJsBridge) shadowOf(page).getJavascriptInterface("android_bridge");
    }

    @Test
    public void pageSavesTheAccountOpensTheShareDialogAndPays() throws Exception {
        WebJsBridge bridge = bridgeOf(webView);
        // The account JSON's id field is what AccountManager then reports as the user id.
        bridge.saveAccountInfo("{\"id\":\"u7\",\"sessionToken\":\"s-7\"}");
        assertEquals("u7", AccountManager.getInstance().getUserId(activity));

        bridge.toShare("https://share.yczz.example/page", "", "活动页", "快来看");
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof ShareContentDialog);
        // Share from the page also opens ShareContentDialog asynchronously; here it lists five
        // targets.
        assertEquals(5, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_share)).getAdapter().getItemCount());

        // Traced through the assertions: o1 becomes orderId, 990 becomes a long order_price, 16
        // becomes payType, the empty sixth argument leaves mall_id out, and the last argument
        // becomes callback_url.
        bridge.toPayOrder("o1", "B100", 990, "会员卡", 16, "", "https://h5.example.com/yczz/paid");
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("o1", pay.getStringExtra("orderId"));
        assertEquals(990L, pay.getLongExtra("order_price", 0));
        assertEquals(16, pay.getIntExtra("payType", 0));
        assertFalse(pay.hasExtra("mall_id"));
        assertEquals("https://h5.example.com/yczz/paid", pay.getStringExtra("callback_url"));
    }

    @Test
    public void pageFileInputOpensThePickerAndGetsTheChosenFile() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                results.addAll(Arrays.asList(value));
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        });

        // the selector opens the system gallery, where the user picks a photo
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        // Starting the picker from the selector intent makes it open the system gallery itself,
        // which the next line reads.
        ActivityController<MultiImageSelectorActivity> picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, selector.intent).setup();
        ShadowActivity.IntentForResult gallery = shadowOf(picker.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Inserting into the test content resolver yields a real content URI that the picker and
        // the page callback can pass along.
        Uri photo = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The gallery result goes to the picker, which then sets its own result code and intent,
        // handed to the web activity below.
        shadowOf(picker.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));

        // the chosen file comes back to the page
        shadowOf(activity).receiveResult(selector.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        assertEquals(Arrays.<Object>asList(photo), results);
    }

    @Test
    public void x5PageFileInputOpensThePickerAndGetsTheChosenFile() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The X5 client is built straight on the activity and given a null WebView, so only its
        // file-chooser handling is exercised.
        WebFileChooserClient client = new WebFileChooserClient(activity);
        client.onShowFileChooser(null, new com.tencent.smtt.sdk.ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                results.addAll(Arrays.asList(value));
            }
        }, x5Accepting("video/*"));
        // The accept type reaches the started screen as its type extra.
        assertEquals("video/*", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("type"));

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        Uri clip = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The selector answers with file paths under select_result, so the test reads the inserted
        // row's DATA path; the assertion shows the client turns that path back into the content
        // URI.
        Cursor row = activity.getContentResolver().query(clip, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        row.moveToFirst();
        // The result goes straight to the client with request code 1, instead of through the
        // shadow activity.
        client.handleActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(row.getString(0)))));
        row.close();
        assertEquals(Arrays.<Object>asList(clip), results);
    }

    @Test
    public void captchaResultReachesOnCertifiedOrShowsTheError() {
        CaptchaCallback callback = new CaptchaCallback() {
            @Override
            public void onCertified(Certification certification) {
                // Records only the code inside the certification, so the assertions can compare
                // plain numbers.
                results.add(certification.data.code);
            }
        };
        CaptchaDialog passed = new CaptchaDialog(activity, callback);
        passed.show();
        // A result with code 600 reaches onCertified with that code and closes the dialog.
        bridgeOf((WebView) passed.findViewById(R.id.webview)).callbackAliCertificationResult("{\"data\":{\"code\":600}}");
        assertEquals(Arrays.<Object>asList(600), results);
        assertFalse(passed.isShowing());

        CaptchaDialog failed = new CaptchaDialog(activity, callback);
        failed.show();
        // A result with code 400 does not reach onCertified; the error toast appears only after
        // the main looper runs posted work.
        bridgeOf((WebView) failed.findViewById(R.id.webview)).callbackAliCertificationResult("{\"data\":{\"code\":400}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("验证失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds X5 chooser params for a single accept type, open mode and no capture; the platform
     * WebView needs its own params type, made by accepting below.
     */
    private static com.tencent.smtt.sdk.WebChromeClient.FileChooserParams x5Accepting(final String type) {
        return new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    private static WebChromeClient.FileChooserParams accepting(final String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void pageFileInputIsAnsweredWithNothingWhenStorageIsDenied() {
        // No permissions are granted here, so the chooser opens the app's settings page and
        // answers the page with a null array, which the callback stores as one null entry.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                results.add(value);
            }
        }, accepting("image/*"));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList((Object) null), results);

        // Both halves record into the same list, so it is emptied before the X5 client is checked
        // the same way.
        results.clear();
        new WebFileChooserClient(activity).onShowFileChooser(null, new com.tencent.smtt.sdk.ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                results.add(value);
            }
        }, x5Accepting("*/*"));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList((Object) null), results);
    }

    @Test
    public void aCancelledFileInputIsAnsweredOnceThoughThePageOpensMoreScreens() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                results.add(value);
            }
        }, accepting("image/*"));
        // Cancelling the picker answers the page once with null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList((Object) null), results);

        // the page then opens the scanner, and the user backs out of it
        bridgeOf(webView).scanForResult();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList((Object) null), results);
    }

    @Test
    public void x5OlderFileInputGetsTheChosenPhoto() {
        WebFileChooserClient client = new WebFileChooserClient(activity);
        // The older X5 entry point takes a single-Uri callback plus an accept type and a capture
        // string, and still opens the image selector.
        client.openFileChooser(new com.tencent.smtt.sdk.ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                results.add(value);
            }
        }, "image/*", "");
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri photo = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = activity.getContentResolver().query(photo, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        row.moveToFirst();
        // Here the result carries the selector's own request code, and the path maps back to the
        // photo's content URI.
        client.handleActivityResult(selector.requestCode, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(row.getString(0)))));
        row.close();
        assertEquals(Arrays.<Object>asList(photo), results);
    }

    /**
     * Fakes a request: main-frame requests point at the captcha page, others at a script on
     * another host, so error handling can tell the two apart.
     */
    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(mainFrame ? "https://web.example/m/captcha/aliyun/index.html" : "https://cdn.example/track.js");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }

    @Test
    public void captchaPageStopsOnABadCertificateAndShowsTheErrorPageOnlyWhenItFails() throws Exception {
        // A null callback is enough, since this test only triggers SSL and load errors.
        CaptchaDialog dialog = new CaptchaDialog(activity, null);
        dialog.show();
        WebView page = (WebView) dialog.findViewById(R.id.webview);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Kept to prove that a failed script leaves the captcha page loaded.
        String captcha = shadowOf(page).getLastLoadedUrl();

        // An SSL error shows a confirm dialog instead of deciding at once; pressing its positive
        // button cancels the load and never proceeds. The SslError argument is null here.
        client.onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                results.add("proceed");
            }

            @Override
            public void cancel() {
                results.add("cancel");
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The handler's answer may be posted to the main looper, so it is run before results is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList("cancel"), results);

        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        };
        client.onReceivedError(page, request(false), error); // a script the page uses fails: the captcha stays
        assertEquals(captcha, shadowOf(page).getLastLoadedUrl());
        // Only a failure of the main frame replaces the page with the bundled error page.
        client.onReceivedError(page, request(true), error);
        assertEquals("file:///android_asset/404.html", shadowOf(page).getLastLoadedUrl());
        activity.getAssets().open("404.html").close(); // the error page ships under the name it is loaded by
    }
}
