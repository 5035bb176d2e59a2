/*
 * Turns calls from page JavaScript, exposed as window.android_bridge, into native actions:
 * starting activities for video, image viewing, maps, payment, scanning and feeds, sharing,
 * location requests and audio recording. The two static inject methods append HTML that routes
 * taps on videos and images back into playUrl and showPic. The bridge is built with a context,
 * then attach supplies the fragment, WebView and location callback that several methods
 * dereference, so attach must come before those calls. Recording is a sequence of startRecord,
 * then endRecord or cancelRecord, sharing the recorder, file path and timing fields; endRecord
 * returns audio to the page by evaluating a getRecord script.
 */
package com.ixdelin.mobile.module.common.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.activities.ScannerActivity;
import com.ixdelin.mobile.module.common.activities.StoreMapActivity;
import com.ixdelin.mobile.module.common.activities.VideoPlayFullScreenActivity;
import com.ixdelin.mobile.module.common.activities.VideoPlayerActivity;
import com.ixdelin.mobile.module.common.callback.CertificationCallback;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.AndroidVersion;
import com.ixdelin.mobile.module.common.helper.ShareManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Certification;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class WebJsBridge {
    /**
     * Set by attach; playUrl(String, long) and scanForResult start activities through it so
     * results come back to this fragment with request codes 12 and 11.
     */
    private Fragment fragment;
    private boolean needRefresh = false;
    private LocationCallback locationCallback;

    /**
     * Only raises the flag; nothing in this class clears or reads it.
     */
    @JavascriptInterface
    public void setNeedRefresh(){
        needRefresh = true;
    }

    //h5
    private WebView webView;

    // 视频播放
    @JavascriptInterface
    public void playUrl(String videoPath,long position) {
        // Opens the full-screen player at the given position through the fragment, so attach must
        // have run and the result arrives with request code 12.
        Intent intent = new Intent(context, VideoPlayFullScreenActivity.class);
        intent.putExtra("intent_key_video_path", videoPath);
        intent.putExtra("intent_key_video_current", position);
        fragment.startActivityForResult(intent,12);
    }
    // 视频播放
    @JavascriptInterface
    public void playUrl(String videoPath) {
        // The injected vclick script passes only the video source, so page taps reach this
        // overload; it starts the player from the context and returns no result.
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("video_url", videoPath);
        context.startActivity(intent);
    }

    //html中video替代
    public static String  injectVideoPoster(String javascript){
        // Appends CSS and a script to the given HTML. For each video element present when the
        // script runs, the video is swapped for a wrapper div that shows the poster as background,
        // sized from the video's width and height attributes. A centered play-icon div is added on
        // top. The video stays inside the wrapper at opacity 0, and the icon's click forwards to
        // the video's click, which calls vclick and so playUrl(currentSrc). Appending at the end
        // means every video parsed before it is covered.
        return javascript.concat("<style>" +
                ".videoPoster{" +
                "position:relative;" +
                "background-color:#000;" +
                "background-size:cover;" +
                "background-position:center;" +
                "background-repeat:no-repeat;" +
                "min-height:150px;" +
                "min-width:300px;" +
                "margin-bottom:10px" +
                "}" +

                ".videoPoster-play{" +
                "position:absolute;" +
                "width:100px;" +
                "height:100px;" +
                "z-index:99;" +
                "margin-top:-50px;" +
                "margin-left:-50px;" +
                "left:50%;" +
                "top:50%" +
                "}" +
                ".videoPoster-play>svg{" +
                "width:100px;" +
                "height:100px;" +
                "stroke:#EEE;" +
                "fill:#EEE" +
                "}" +

                "</style>" +
                "<script>" +
                "function vclick(e){" +
                "window.android_bridge&&window.android_bridge.playUrl(e.target.currentSrc)" +
                "}" +
                "!function(){" +
                "for(var e=window.document.getElementsByTagName(\"video\"),t=0;t<e.length;t++){" +
                "var i=e[t];" +
                "i.onclick=vclick;" +
                "var n=i.parentNode,c=window.document.createElement(\"div\"),o=n.replaceChild(c,i),a=window.document.createElement(\"div\");" +
                "a.className=\"videoPoster-play\"," +
                "a.innerHTML='<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" width=\"512\" height=\"512\" viewBox=\"0 0 512 512\"><title></title><g id=\"icomoon-ignore\"></g><path d=\"M256 0c-141.385 0-256 114.615-256 256s114.615 256 256 256 256-114.615 256-256-114.615-256-256-256zM256 464c-114.875 0-208-93.125-208-208s93.125-208 208-208 208 93.125 208 208-93.125 208-208 208zM192 144l192 112-192 112z\"></path></svg>'," +
                "a.v=i," +
                "a.onclick=function(){this.v.click()}," +

                "c.appendChild(o)," +
                "c.appendChild(a)," +

                "c.className=\"videoPoster\"," +
                "c.style.backgroundImage=\"url(\"+i.poster+\")\"," +
                "c.style.height=i.height+\"px\"," +
                "c.style.width=i.width+\"px\"," +

                "i.style.opacity=\"0\"" +
                "}" +
                "}();" +
                "</script>");
    }


    //图片预览 h5中的图片
    @JavascriptInterface
    public void showPic(String[] pics,int number){
        // The array is copied into an ArrayList because putStringArrayListExtra takes one; number
        // is the start index into pics. From the injected script it is j.indexOf(src), so
        // duplicate sources open at their first occurrence.
        Intent intent = new Intent(context,ImageSlideViewerActivity.class);
        ArrayList<String> data = new ArrayList<>();
        data.addAll(Arrays.asList(pics));
        intent.putStringArrayListExtra("pics",data);
        intent.putExtra("position",number);
        context.startActivity(intent);
    }


    //把html中a链接中非http跳转地址添加标识 注入JS 以及 点击图片查看大图
    public static String  injectImageClick(String javascript){
        return javascript.concat("<script>!(function(){" +
                /**给超链接打标志-start*/
                "for(var k=window.document.getElementsByTagName(\"a\"),j=[],d=0;d<k.length;d++){" +
                "var f=k[d];" +
                "var b=f.getAttribute(\"href\");" +
                "if(b&&!/^http:\\/\\/|https:\\/\\/|tel:|market:\\/\\//.test(b)){" +
                "f.setAttribute(\"href\",\"http://test/\"+b)" +
                "}" +

                "}" +
                /**给超链接打标志-end*/

                "for(var k=window.document.getElementsByTagName(\"img\"),j=[],d=0;d<k.length;d++){" +
                "var f=k[d];" +
                "var a=f.parentNode;" +
                "var g=true;" +
                "while(a){" +
                "if(/^a$/i.test(a.tagName)){" +
                "g=false;break" +
                "}" +
                "a=a.parentNode" +
                "}" +
                "var h=f.src;" +
                "j.push(h);" +

                "if(g){" +
                "f.onclick=function(){" +
                "window.android_bridge&&window.android_bridge.showPic(j,j.indexOf(this.src))" +
                "}" +
                "}" +

                "}" +
                "})();</script>");
    }

    /**
     * Milliseconds of the last recording finished by endRecord, 0 before any; the permission path
     * of startRecord also reports this value.
     */
    private long recordDuration;

    /**
     * Set through setCertificationCallback; while null, parsed certification results are dropped.
     */
    private CertificationCallback certificationCallback;

    @JavascriptInterface
    public void getLocation(){
        // JavascriptInterface methods run on a WebView thread, not the main thread, so the request
        // is posted to the main looper; locationCallback must be attached first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                locationCallback.requestLocation();
            }
        });
    }


    /**
     * 打开分享对话框
     * @param shareUrl 分享的URL
     * @param picUrl 图片URL
     * @param title 标题
     * @param desc 描述
     */
    @JavascriptInterface
    public void toShare(String shareUrl,String picUrl,String title,String desc){
        // Builds the share payload with circle sharing and copy-to-share turned off, then hands it
        // to ShareManager with the bridge context.
        ShareContent shareContent = new ShareContent.Builder()
                .shareUrl(shareUrl)
                .picUrl(picUrl)
                .title(title)
                .desc(desc)
                .circleShare(false)
                .copyToShare(false).build();
        ShareManager.shareContent(this.context, shareContent,true);
    }

    /**
     * 打开地图显示位置
     * @param name 名称
     * @param address 地址
     * @param longitude 经度
     * @param latitude 纬度
     */
    @JavascriptInterface
    public void toMap(String name,String address,double longitude,double latitude){
        // Parameters arrive as longitude then latitude and are stored under separate keys, so
        // their order only matters to the caller.
        Intent intent = new Intent(context, StoreMapActivity.class);
        intent.putExtra("intent_key_name", name);
        intent.putExtra("intent_key_address", address);
        intent.putExtra("intent_key_longitude", longitude);
        intent.putExtra("intent_key_latitude", latitude);
        context.startActivity(intent);
    }

    /**
     * 打开支付页面，支付完成跳转callbackUrl页面
     * @param orderId 订单ID
     * @param bilNum 订单编号
     * @param price 价格
     * @param subject 标题
     * @param payType 支付方式
     * @param mallId 商城ID，为空时不传
     * @param callbackUrl 支付完成后跳转的URL
     */
    @JavascriptInterface
    public void toPayOrder(String orderId,String bilNum,long price,String subject,int payType, String mallId, String callbackUrl){
        // mallId is added only when non-empty, so the pay screen sees no extra rather than an
        // empty string; callbackUrl is passed as given.
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("bilNum", bilNum);
        intent.putExtra("order_price", price);
        intent.putExtra("order_subject", subject);
        intent.putExtra("payType", payType);
        if (!TextUtils.isEmpty(mallId)) {
            intent.putExtra("mall_id", mallId);
        }
        intent.putExtra("callback_url", callbackUrl);
        context.startActivity(intent);
    }

    /**
     * 打开三方地图
     * @param type 1-百度(mapType) 2-高德(mapType)
     * @param startLatitude 开始位置的纬度
     * @param startLongitude 开始位置的经度
     * @param startName 开始位置的名字
     * @param destinationLatitude 目的地的纬度
     * @param destinationLongitude 目的地的经度
     * @param destinationName 目的地的名字
     */
    @JavascriptInterface
    public void openMap(int type,double startLatitude,double startLongitude, String startName,double destinationLatitude,double destinationLongitude, String destinationName){

        // type picks the map app: 1 and 2 each check a package and build their own route request;
        // any other value only shows a toast.
        if (type == 1) {
            // The install check comes first, so a missing app gives a prompt toast instead of a
            // launch failure.
            if (AndroidVersion.isAppInstalled(context,"com.baidu.BaiduMap")) {
                try {
                    // Intent.parseUri reads the intent: URI form, taking the scheme and package
                    // after #Intent, so the driving route opens in that package. Coordinates use
                    // Java's double text, e.g. 39.9 and 116.4.
                    String pramort = "intent://map/direction?" +"origin=latlng:" +startLatitude + "," +startLongitude + "|name:"+startName +"&destination=latlng:" + destinationLatitude +","+destinationLongitude+"|name:"+destinationName+ "&mode=driving&"+ "src=Name|AppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end" ;

                    Intent intent = Intent.parseUri(pramort, 0);
                    context.startActivity(intent);

                } catch (Exception e) {
                    // Any parse or launch exception is turned into a toast.
                    ToastUtils.showToast(context, "打开百度地图失败！");
                }
            } else {
                ToastUtils.showToast(context, "请先安装百度地图！");
            }
        }else if (type == 2) {

            if (AndroidVersion.isAppInstalled(context,"com.autonavi.minimap")) {
                try {
                    Intent intent = new Intent();
                    // Only the data URI is set, with no package, so whichever app handles this
                    // scheme resolves it.
                    intent.setData(Uri.parse("androidamap://route?sourceApplication=softname&slat="+startLatitude+"&slon="+startLongitude+"&sname="+startName+"&dlat="+destinationLatitude+"&dlon="+destinationLongitude+"&dname="+destinationName+"&dev=0&m=0&t=2"));
                    context.startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showToast(context, "打开高德地图失败！");
                }
            } else {
                ToastUtils.showToast(context, "请先安装高德地图！");
            }
        }else{
            ToastUtils.showToast(context, "暂不支持其他地图！");
        }
    }

    /**
     * 跳转扫描页跳转并返回结果
     */
    @JavascriptInterface
    public void scanForResult(){
        // Result comes back to the fragment with request code 11; the extra asks the scanner to
        // return its result instead of handling it.
        fragment.startActivityForResult(new Intent(fragment.getContext(), ScannerActivity.class).putExtra("intent_key_need_result", true), 11);
    }

    /**
     * Captured once when the bridge is created and used to choose how evaluateJs runs script.
     */
    final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Posts to the WebView's UI thread. Below KitKat the script is run by loading it as a
     * javascript: URL; from KitKat evaluateJavascript runs it and the returned value is only
     * logged. Callers keep the javascript: prefix in both cases; under evaluateJavascript it
     * parses as a statement label, so the call still runs.
     */
    public void evaluateJs(final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (sdkVersion < Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl(script);
                } else {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            logResult(value);
                        }

                        public void logResult(String result) {
                            ToastUtils.logDebug(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * The context starts activities and shows toasts; recording needs it to be a FragmentActivity.
     */
    public WebJsBridge(Context context) {
        this.context = context;
    }

    /**
     * 加入桥的页面给出：启动页面用的 fragment、网页和定位回调
     */
    public void attach(Fragment fragment, WebView webView, LocationCallback locationCallback) {
        this.fragment = fragment;
        this.webView = webView;
        this.locationCallback = locationCallback;
    }


    // 录音
    private long recordStartTime = 0;
    /**
     * Non-null only while a recording is in progress; startRecord uses it to refuse a second
     * start.
     */
    private MediaRecorder recorder;
    /**
     * Path of the latest recording; endRecord reads it after stopping to encode the file.
     */
    private String recordFilePath;
    private Context context;
    /**
     * Names the file from the current time down to seconds with the yyyyMMdd_HHmmss pattern plus
     * .m4a, under an AudioRecord folder on external storage that is created when absent. Two
     * recordings started in the same second get the same name.
     */
    private String createRecordFilePath() {
        String fileName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".m4a";
        String path = Environment.getExternalStorageDirectory().getPath() + "/AudioRecord/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + fileName;
    }

    /**
     * Only a FragmentActivity offers runOnUiThread here; with any other context the action is
     * dropped and a toast is shown.
     */
    private void runOnActivityUi(Runnable action) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            activity.runOnUiThread(action);
        } else {
            ToastUtils.showToast(context, "需要传入的 context为 FragmentActivity实例");
        }
    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void startRecord() {
        // The cast is needed here as well because the permission request needs the activity.
        if (context instanceof FragmentActivity) {
            final FragmentActivity activity = (FragmentActivity) context;
            this.runOnActivityUi(new Runnable() {
                @Override
                public void run() {
                    // If either the microphone or storage permission is missing, both are
                    // requested and recording does not start. Whatever the grant, the page gets
                    // getRecord with empty audio and the stored duration, so it must call
                    // startRecord again once permission is given.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                        (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        ToastUtils.logDebug("RxPermissions");
                        new RxPermissions(activity)
                                .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean grant) throws Exception {
                                        ToastUtils.logDebug("accept grant " + grant);
                                        // With no earlier recording this produces
                                        // javascript:getRecord("",0);
                                        final String jsMethod = "javascript:getRecord(" + "\"" + "\"" + "," + String.valueOf(recordDuration) + ");";
                                        ToastUtils.logDebug("call jsMethod: " + jsMethod);
                                        evaluateJs(jsMethod);
                                    }
                                });
                    } else {
                        // A start while recording is only logged and ignored.
                        if (recorder != null) {
                            ToastUtils.logDebug("already startRecord");
                            return;
                        }
                        recorder = new MediaRecorder();
                        try {
                            // MediaRecorder needs this order: source, then output format, then
                            // encoder and output file, then prepare and start; setting these out
                            // of order throws IllegalStateException.
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                            recorder.setAudioEncodingBitRate(8000);
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            recordFilePath = createRecordFilePath();
                            recorder.setOutputFile(recordFilePath);
                            recorder.prepare();
                            // Uptime is taken just before start; endRecord subtracts it to get the
                            // duration.
                            recordStartTime = SystemClock.uptimeMillis();
                            ToastUtils.logDebug("startRecord");
                            ToastUtils.logDebug("mRecordFilePath: " + recordFilePath);
                            recorder.start();
                        } catch (IllegalStateException e) {
                            ToastUtils.showToast(context, e.getMessage());
                            e.printStackTrace();
                        } catch (IOException e) {
                            ToastUtils.showToast(context, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            ToastUtils.showToast(context, "需要传入的 context为 FragmentActivity实例");
        }
    }

    //停止录制
    @JavascriptInterface
    public void cancelRecord() {
        // Stops and releases without encoding or calling the page; the file stays on disk and
        // recordDuration keeps its old value.
        this.runOnActivityUi(new Runnable() {
            @Override
            public void run() {
                ToastUtils.logDebug("cancelRecord");
                ToastUtils.logDebug("mMediaRecorder " + String.valueOf(recorder));
                if (recorder == null) {
                    return;
                }
                try {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                } catch (RuntimeException e) {
                    ToastUtils.showToast(context, e.getMessage());
                    e.printStackTrace();
                    if (recorder != null) {
                        recorder.release();
                        recorder = null;
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void endRecord() {
        this.runOnActivityUi(new Runnable() {
            @Override
            public void run() {
                ToastUtils.logDebug("endRecord");
                ToastUtils.logDebug("mMediaRecorder " + String.valueOf(recorder));
                if (recorder == null) {
                    return;
                }
                try {
                    // Measured before stop so the duration ends at the page's request, e.g. start
                    // at uptime 10000 and end at 13500 gives 3500.
                    recordDuration = (SystemClock.uptimeMillis() - recordStartTime);
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    // The file is encoded only after stop and release, once the recorder has
                    // finished the file; the result becomes a data URI passed as a string, e.g.
                    // getRecord("data:audio/x-m4a;base64,...",3500).
                    String base64 = "data:audio/x-m4a;base64," + encodeFileToBase64(recordFilePath);
                    String jsMethod = "javascript:getRecord(" + "\"" + base64 + "\"" + "," + String.valueOf(recordDuration) + ");";
                    ToastUtils.logDebug("call jsMethod: " + jsMethod);
                    evaluateJs(jsMethod);
                } catch (RuntimeException e) {
                    ToastUtils.showToast(context, e.getMessage());
                    e.printStackTrace();
                    if (recorder != null) {
                        recorder.release();
                        recorder = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Reads the file into an array sized by its length and encodes it with NO_WRAP, which keeps
     * the output on one line; newlines would break the JavaScript string literal it is placed in.
     */
    private static String encodeFileToBase64(String fileName) throws Exception {
        File file = new File(fileName);
        FileInputStream fin = new FileInputStream(file);
        byte fileContent[] = new byte[(int) file.length()];
        fin.read(fileContent);
        fin.close();
        return Base64.encodeToString(fileContent, Base64.NO_WRAP);
    }

    /**
     * 保存用户信息
     * @param accoutJson 用户信息
     */
    @JavascriptInterface
    public void saveAccountInfo(String accoutJson){
        // Saved through the application context rather than the bridge's own context.
        AccountManager.getInstance().saveAccountJson(CommonLibApp.getAppContext(),accoutJson);
    }

    /**
     * 设置实名认证结果回调
     * @param cb 回调
     */
    public void setCertificationCallback(CertificationCallback cb){
        this.certificationCallback = cb;
    }

    /**
     * 实名认证结果回调
     * @param resultJson 结果Json
     */
    @JavascriptInterface
    public void callbackAliCertificationResult(String resultJson){
        // Null or empty input is ignored; otherwise Gson maps the JSON onto Certification and
        // throws JsonSyntaxException on malformed text. The callback runs on the bridge thread,
        // not the main thread.
        if(!TextUtils.isEmpty(resultJson)){
            Certification certification = new Gson().fromJson(resultJson,Certification.class);
            if(certificationCallback != null)
                certificationCallback.onCertificationResult(certification);
        }
    }

    /**
     * 跳转留言页面
     */
    @JavascriptInterface
    public void toFeedPUB(){
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        // The target is resolved by the custom action plus a URI whose scheme is the app_id string
        // resource, so any activity declaring that action and scheme can receive it.
        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://" + "module.feed.send"));
        context.startActivity(intent);
    }

    /**
     * 跳转到指定用户留言
     * @param userId 用户ID userID
     */
    @JavascriptInterface
    public void toUserFeed(String userId){
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://" + "module.feed.user.home"));
        // Same routing as toFeedPUB with the user id passed as an extra on the intent.
        intent.putExtra("user_id",userId);
        context.startActivity(intent);
    }
}
