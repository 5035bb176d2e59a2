/*
 * Shows a web page, or an HTML string, in a WebView created in code, with JavaScript enabled and a
 * script bridge exposed to the page. onCreate sets up the bridge host fragment, the bridge and the
 * file chooser client before loading, so everything the page can call already exists when loading
 * starts. Activity results reach BaseActivity's listeners first and then the file chooser.
 * requestLocation, the LocationCallback given to the bridge, asks for location permission and
 * turns WebView geolocation on or off according to the answer.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.common.helper.FileChooserClient;
import com.ixdelin.mobile.module.common.helper.LocationPermissions;
import com.ixdelin.mobile.module.common.web.LocationCallback;
import com.ixdelin.mobile.module.common.web.WebJsBridge;

import io.reactivex.functions.Consumer;

/**
 * 网页：intent_key_url 的页面（或 intent_key_content 的 HTML），标题 intent_key_title；页面经 android_bridge 调用 WebJsBridge，
 * 文件输入由 FileChooserClient 选取，定位前先取得定位权限
 */
public class WebViewActivity extends BaseActivity implements LocationCallback {

    private WebView webView;
    private FileChooserClient fileChooserClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("intent_key_title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // An empty fragment with no view gives the bridge a fragment host; commitNow makes sure it
        // is already added when attach receives it.
        Fragment bridgeHost = new Fragment();
        getSupportFragmentManager().beginTransaction().add(bridgeHost, "web_bridge").commitNow();
        WebJsBridge bridge = new WebJsBridge(this);
        bridge.attach(bridgeHost, webView, this);
        // The page reaches the bridge through the JavaScript global android_bridge.
        webView.addJavascriptInterface(bridge, "android_bridge");
        fileChooserClient = new FileChooserClient(this);
        webView.setWebChromeClient(fileChooserClient);
        String content = getIntent().getStringExtra("intent_key_content");
        // When both extras are present, content wins over the URL.
        if (content != null) {
            // A null base URL means relative links and resources in the HTML have no origin to
            // resolve against.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(getIntent().getStringExtra("intent_key_url"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super dispatches the result to BaseActivity's listeners first; the file chooser client
        // is not registered there, so it is called directly here.
        fileChooserClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestLocation() {
        LocationPermissions.requestLocationPermission(this, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                // The permission answer sets geolocation both ways: a denial turns it off, not
                // just leaves it unchanged.
                webView.getSettings().setGeolocationEnabled(granted);
            }
        });
    }
}
