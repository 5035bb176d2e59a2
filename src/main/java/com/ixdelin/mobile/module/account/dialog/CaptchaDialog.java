/*
 * Shows a captcha page in a WebView inside a dialog and passes the page's verdict to a
 * CaptchaCallback. The constructor builds the page URI once. onCreate calls initView and then
 * fixes the window height. initView sets up the WebView, its client and a JavaScript bridge, and
 * only then starts loading, so the page can reach the bridge from its first script. The dialog
 * closes in two ways: the page reports a result through the bridge, or the user taps the close
 * icon, which also destroys the WebView.
 */
package com.ixdelin.mobile.module.account.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.callback.CaptchaCallback;
import com.ixdelin.mobile.module.common.callback.CertificationCallback;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.models.Certification;
import com.ixdelin.mobile.module.common.web.WebJsBridge;

public class CaptchaDialog extends Dialog {

    private View dialogView;
    private Context context;
    private CaptchaCallback callback;
    /**
     * A static base address shared by every instance; each instance appends its own query
     * parameters in the constructor rather than changing this value.
     */
    private static String captchaUrl = "https://web.example/m/captcha/aliyun/index.html";
    private String appVersion = "20200727001";
    private String platform = "android";
    private Uri uri;

    public CaptchaDialog(Context context,CaptchaCallback callback) {
        this(context,R.style.dialog,callback);
    }

    public CaptchaDialog(Context context, int themeResId,CaptchaCallback callback) {
        super(context,themeResId);
        this.context = context;
        this.callback = callback;
        // buildUpon keeps the base address and appends to its query, so the loaded URI ends with v
        // set to appVersion and platform set to android, in that order.
        Uri.Builder builder = Uri.parse(captchaUrl).buildUpon();
        builder.appendQueryParameter("v", appVersion);
        builder.appendQueryParameter("platform", platform);
        uri = builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // With both flags false, neither back nor an outside touch closes the dialog; only the
        // close icon or a bridge result dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The attributes are changed after setContentView, and the 146dp height is converted to
        // pixels for the current screen density.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = PriceText.dpToPx(context,146);
        getWindow().setAttributes(attributes);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initView() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.maccount_dialog_man_machine_certification,null,false);
        setContentView(dialogView);
        WebView webView = (WebView) dialogView.findViewById(R.id.webview);
        TextView tvHint = (TextView) dialogView.findViewById(R.id.tv_hint);
        // The hint stays hidden until a page finishes loading; onPageFinished makes it visible.
        tvHint.setVisibility(View.GONE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes each opening fetch the page from the network rather than reuse a
        // stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the top-level page swaps in the bundled 404 asset; failed
                // images or scripts inside the page are ignored.
                if (request.isForMainFrame()) {
                    webView.loadUrl("file:///android_asset/404.html");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays in this WebView, and returning true tells WebView the app
                // has handled the URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Either button calls handler.cancel(), so a page with a certificate error is
                // never loaded, whatever the user picks.
                final AlertDialog.Builder dlg = new AlertDialog.Builder(context);
                dlg.setMessage(context.getString(R.string.ssl_error));
                dlg.setPositiveButton(context.getString(R.string.dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                dlg.setNegativeButton(context.getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                dlg.create().show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ToastUtils.logNet("url  : " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including the 404 asset, and scrolls the content
                // down by 40dp.
                webView.scrollTo(0,PriceText.dpToPx(context,40));
                tvHint.setVisibility(View.VISIBLE);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        WebJsBridge webJsBridge = new WebJsBridge(context);
        webJsBridge.setCertificationCallback(new CertificationCallback() {
            @Override
            public void onCertificationResult(Certification certification) {
                // codes 0, 200 and 600 count as a passed check
                if (certification != null && certification.data != null && (certification.data.code == 0 || certification.data.code == 200 || certification.data.code == 600)){
                    if (callback != null) {
                        callback.onCertified(certification);
                    }
                } else {
                    ToastUtils.showToast(context,context.getString(R.string.certification_fail));
                }
                // Runs on both branches, so a failed check also closes the dialog after the toast.
                dismiss();
            }
        });
        // The page script reaches the bridge under the name android_bridge. It is registered
        // before loadUrl so that it already exists when the first page runs.
        webView.addJavascriptInterface(webJsBridge,"android_bridge");
        webView.loadUrl(String.valueOf(uri));
        dialogView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the WebView's resources before the dialog closes. The bridge-result
                // path dismisses without this call.
                webView.destroy();
                dismiss();
            }
        });
    }
}
