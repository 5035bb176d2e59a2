/*
 * Shows a share sheet for one ShareContent and runs the chosen share. share() loads a full bitmap
 * and two smaller thumbnails on the io scheduler. showShareDialog then inflates the sheet and may
 * render a poster (picture, title, price, QR code), saving it to a JPEG after a delay or a QR
 * callback. ShareAdapter picks the targets from the channel flags and content options. A tap in
 * ShareViewHolder copies a link, posts to circle, or creates a platform provider and shares the
 * ShareItem or the snapshot. The provider and the snapshot path are fields shared by these async
 * steps and the activity listener.
 */
package com.ixdelin.mobile.module.common.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.maxleap.social.EventListener;
import com.maxleap.social.HermsException;
import com.maxleap.social.MLHermes;
import com.maxleap.social.entity.MiniProgram;
import com.maxleap.social.thirdparty.param.ShareItem;
import com.maxleap.social.thirdparty.platform.Platform;
import com.maxleap.social.thirdparty.share.QQShareProvider;
import com.maxleap.social.thirdparty.share.QZoneShareProvider;
import com.maxleap.social.thirdparty.share.ShareProvider;
import com.maxleap.social.thirdparty.share.WechatShareProvider;
import com.maxleap.social.thirdparty.share.WeiboShareProvider;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiManager;
import com.ixdelin.mobile.module.common.api.BaseApi;
import com.ixdelin.mobile.module.common.listener.ActivityEventListener;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.widget.ShareContentDialog;
import com.ixdelin.mobile.module.common.widget.dialog.progress.ProgressDialogBuilder;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ShareDialog {

    /**
     * Provider for the most recently tapped platform target, kept so the activity listener can
     * forward onNewIntent, onActivityResult and dispose to it; null until the first such tap.
     */
    private ShareProvider provider;

    private BaseActivity activity;
    /**
     * Refilled by each ShareAdapter constructor; grid positions index it directly in the click
     * handler.
     */
    private List<ShareTarget> shareItems;
    private ShareContent shareContent;
    /**
     * Built once per share() call, then changed on every tap (bitmap, imagePath, isTimeLine,
     * miniProgram), so values set by one tap can still be present on the next.
     */
    private ShareItem shareItem;
    /**
     * Full bitmap and two recompressed copies from loadShareImage; all three stay null when no
     * image could be decoded.
     */
    private Bitmap shareBitmap;
    private Bitmap thumbBitmap;
    private Bitmap smallThumbBitmap;
    private Dialog loadingDialog;
    /**
     * Channel flags from a string resource, tested with contains: "1" enables the general
     * platforms and "2" the mini-program paths, so a value of "12" enables both.
     */
    private String shareChannel;
    private Dialog shareDialog;
    private Dialog imageProgressDialog;
    /**
     * Set in showShareDialog before the adapter is built, because the ShareAdapter constructor
     * reads it to drop targets.
     */
    boolean isNewMineProgram;

    public ShareDialog(BaseActivity activity, ShareContent shareContent) {
        this.activity = activity;
        this.shareContent = shareContent;
        shareChannel = activity.getString(R.string.app_share_channel);
    }

    /**
     * Poster view captured by saveViewAsImage. shareImagePath below is the resulting JPEG path,
     * written later by a delayed or callback-driven snapshot and null until then or after a failed
     * save.
     */
    private View shareImageView;
    private String shareImagePath;

    /**
     * Entry point; does nothing for null content. Otherwise it shows a loading dialog until the
     * thumbnails are ready, then opens the sheet.
     */
    public void share() {
        if (shareContent == null)
            return;

        // Registered before any provider exists; the listener checks provider for null, so events
        // that arrive before a platform tap are ignored.
        activity.addActivityEventListener(listener);

        shareItem = ShareItem.newBuilder()
                .text(shareContent.getTitle())
                .description(shareContent.getDesc())
                .actionUrl(shareContent.getShareUrl())
                .imageUrl(shareContent.getPicUrl())
                .imagePath(shareContent.getImagePath())
                .createShareItem();

        loadingDialog = new ProgressDialogBuilder(activity)
                .setLayoutRes(R.layout.mcommon_dialog_progress_new)
                .create();
        loadingDialog.show();
        // loadShareImage may download or decode, so it runs on the io scheduler; the sheet is
        // shown on the main thread only after the single emission.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                loadShareImage();
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                loadingDialog.dismiss();
                showShareDialog();
            }

            // loadShareImage swallows its own download errors, so only other failures land here,
            // and the sheet is then never shown.
            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Uses one source, in this order: picUrl requested as a 100x100 fixed-size URL, then a
     * positive image resource id, then the app's ic_launcher mipmap found by name. The small
     * thumbnail is derived from the thumbnail rather than the original, so both stay null if the
     * original fails to decode.
     */
    private void loadShareImage() {
        if (!TextUtils.isEmpty(shareContent.getPicUrl())) {
            try {
                InputStream is = new URL(ImageUrlUtil.buildFixedSizeUrl(activity, shareContent.getPicUrl(), 100, 100)).openConnection().getInputStream();
                shareBitmap = BitmapFactory.decodeStream(is);
                if (shareBitmap != null) {
                    // compressToSize is applied with 120 to the original and then with 30 to that
                    // result.
                    thumbBitmap = BitmapUtils.compressToSize(shareBitmap, 120);
                    smallThumbBitmap = BitmapUtils.compressToSize(thumbBitmap, 30);
                }
            } catch (Exception e) {
                // A failed download leaves all three bitmaps null and the flow continues without
                // them.
                e.printStackTrace();
            }
        } else if (shareContent.getImageRes() > 0) {
            shareBitmap = BitmapFactory.decodeResource(activity.getResources(), shareContent.getImageRes());
            if (shareBitmap != null) {
                thumbBitmap = BitmapUtils.compressToSize(shareBitmap, 120);
                smallThumbBitmap = BitmapUtils.compressToSize(thumbBitmap, 30);
            }
        } else {
            int id = activity.getResources().getIdentifier("ic_launcher", "mipmap", activity.getApplicationInfo().packageName);
            shareBitmap = BitmapFactory.decodeResource(activity.getResources(), id);
            if (shareBitmap != null) {
                thumbBitmap = BitmapUtils.compressToSize(shareBitmap, 120);
                smallThumbBitmap = BitmapUtils.compressToSize(thumbBitmap, 30);
            }
        }
    }

    /**
     * Fetches a server-generated QR code for the new mini-program poster; member shares skip it
     * because their QR bitmap comes from the content. Every outcome ends in a snapshot of
     * shareImageView: on success through loadQrBitmap, on failure here with the QR slot left
     * empty.
     */
    private void loadQrCode(final ImageView qr, final ProgressBar progressBar) {
        if (shareContent.isShareMember()) return;
        progressBar.setVisibility(View.VISIBLE);
        ApiManager.getInstance().getShareQrCode(shareContent.getUserId(), shareContent.getProductId(), shareContent.getCircleShareType(), new BaseApi.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody model) {
                try {
                    // The body is JSON whose "mappQRCode" field holds a URL that toAbsoluteUrl
                    // resolves; a missing field throws and falls into the catch below.
                    JSONObject object = new JSONObject(new String(model.bytes()));
                    String qrCodeUrl = object.getString("mappQRCode");
                    String url = ImageUrlUtil.toAbsoluteUrl(qrCodeUrl);
                    loadQrBitmap(url, qr, progressBar);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    shareImagePath = saveViewAsImage(shareImageView);
                }
            }

            @Override
            public void onFail(Throwable error) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.showError(activity, error);
                shareImagePath = saveViewAsImage(shareImageView);
            }
        });
    }

    /**
     * Downloads the QR image on the io scheduler and shows it on the main thread, then snapshots
     * the poster in either outcome.
     */
    @SuppressLint("CheckResult")
    private void loadQrBitmap(String url, final ImageView qr, final ProgressBar progressBar) {
        Observable.just(url).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String urlStr) throws Exception {
                Bitmap bitmap = null;
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                }
                // An IOException leaves this null. RxJava 2 does not let map emit null, so that
                // case reaches the error consumer below rather than the success one.
                return bitmap;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                progressBar.setVisibility(View.GONE);
                qr.setImageBitmap(bitmap);
                // Waits 200 ms so the view can redraw with the new QR image before it is captured.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareImagePath = saveViewAsImage(shareImageView);
                    }
                }, 200);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                progressBar.setVisibility(View.GONE);
                shareImagePath = saveViewAsImage(shareImageView);
            }
        });
    }

    /**
     * Runs on the main thread after the thumbnails load. shareImageView and isNewMineProgram are
     * set early because loadQrCode and the ShareAdapter constructor read them. shareDialog is
     * assigned last, and the click handlers dismiss it through that field.
     */
    private void showShareDialog() {
        View shareLayout = View.inflate(activity, R.layout.mcommon_dialog_share, null);

        //判断有没有小程序新功能的标记，如果有，那么直接跳转到二维码页
        isNewMineProgram = shareContent.isShareImage() && shareChannel.contains("2") && shareContent.isNewMineProgramShare();

        //分销收益
        if (shareContent.getEarning() > 0 && (activity.getResources().getInteger(R.integer.show_distribution_profits) == 1
                || activity.getResources().getInteger(R.integer.reserve_distribution_profits) == 1)) {
            // Shown only for a positive earning when either distribution integer resource equals
            // 1. The cents value is converted, formatted, passed through trimTrailingZeros, and
            // reused in both title and description.
            TextView earningTitle = (TextView) shareLayout.findViewById(R.id.earning_title);
            TextView earningDesc = (TextView) shareLayout.findViewById(R.id.earning_desc);
            earningTitle.setVisibility(View.VISIBLE);
            earningDesc.setVisibility(View.VISIBLE);
            String earning = PriceText.trimTrailingZeros(String.format(shareLayout.getContext().getString(R.string.product_share_earning), PriceText.centsToYuanDouble(shareContent.getEarning())));
            earningTitle.setText(shareLayout.getContext().getString(R.string.product_share_earning_pre) + earning);
            earningDesc.setText(String.format(shareLayout.getContext().getString(R.string.distribute_share_earning_desc), earning));
        }

        shareImageView = shareLayout.findViewById(R.id.share_image);
        final View memberView = shareLayout.findViewById(R.id.share_member);
        shareLayout.findViewById(R.id.contain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });

        // Image share has two poster variants. The plain one uses a 224x224 picture, draws a local
        // QR from the share URL and snapshots after a fixed 1000 ms. The new mini-program one uses
        // a 112x112 picture and a server QR, and loadQrCode's callbacks take its snapshot.
        if (shareContent.isShareImage()) {
            if (!isNewMineProgram) {
                shareImageView.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) shareLayout.findViewById(R.id.share_inner_image);
                ImageLoaderUtils.newBuilderFor(activity)
                        .load(ImageUrlUtil.buildFixedSizeUrl(activity, shareContent.getPicUrl(), 224, 224))
                        .into(imageView);
                ((TextView) shareLayout.findViewById(R.id.share_inner_title)).setText(shareContent.getTitle());
                TextView priceTV = (TextView) shareLayout.findViewById(R.id.share_inner_price);
                priceTV.setText(String.format(activity.getString(R.string.activity_my_order_total), PriceText.centsToYuan(shareContent.getPrice())));
                PriceText.setPriceWithIntegral(priceTV, shareContent.getIntegral() != 0, shareContent.getIntegral(), shareContent.getPrice());
                ImageView qrImageView = (ImageView) shareLayout.findViewById(R.id.share_qr_code);
                // QrCodeTask encodes off the main thread; the 1000 ms delay below is the only wait
                // for it and the picture load before capture.
                new QrCodeTask(qrImageView).execute(shareContent.getShareUrl());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareImagePath = saveViewAsImage(shareImageView);
                    }
                }, 1000);
            } else {
                shareImageView.setVisibility(View.VISIBLE);
                ((TextView) shareLayout.findViewById(R.id.share_inner_title)).setText(shareContent.getTitle());
                TextView priceTV = (TextView) shareLayout.findViewById(R.id.share_inner_price);
                priceTV.setText(String.format(activity.getString(R.string.activity_my_order_total), PriceText.centsToYuan(shareContent.getPrice())));
                PriceText.setPriceWithIntegral(priceTV, shareContent.getIntegral() != 0, shareContent.getIntegral(), shareContent.getPrice());

                ImageView qrImageView = (ImageView) shareLayout.findViewById(R.id.share_qr_code);
                ImageView imageView = (ImageView) shareLayout.findViewById(R.id.share_inner_image);

                ImageLoaderUtils.newBuilderFor(activity)
                        .load(ImageUrlUtil.buildFixedSizeUrl(activity, shareContent.getPicUrl(), 112, 112))
                        .into(imageView);

                ProgressBar progressBar = (ProgressBar) shareLayout.findViewById(R.id.progress_bar);
                // Must come after the shareImageView assignment above, since every path in
                // loadQrCode ends by capturing that view.
                loadQrCode(qrImageView, progressBar);
            }
        }

        // Member share uses a QR bitmap already held by the content, so only a delayed snapshot of
        // memberView is needed. If image and member flags were both set, both snapshots write
        // shareImagePath and the later one wins.
        if (shareContent.isShareMember()) {
            memberView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) shareLayout.findViewById(R.id.share_member_image);
            ImageLoaderUtils.newBuilderFor(activity)
                    .load(ImageUrlUtil.buildFixedSizeUrl(activity, shareContent.getPicUrl(), 112, 112))
                    .into(imageView);

            ImageView qrImageView = (ImageView) shareLayout.findViewById(R.id.share_member_qr_code);
            qrImageView.setImageBitmap(shareContent.getShareQrCode());

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareImagePath = saveViewAsImage(memberView);
                }
            }, 1000);
        }

        RecyclerView rcShare = (RecyclerView) shareLayout.findViewById(R.id.rc_share);
        shareLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
        // Five columns, so for example six targets fill one row and put one cell on a second row.
        rcShare.setLayoutManager(new GridLayoutManager(activity, 5));
        ShareAdapter shareAdapter = new ShareAdapter();
        // An empty target list shows the no_share message in place of the grid.
        if (shareAdapter.getItemCount() == 0) {
            shareLayout.findViewById(R.id.no_share).setVisibility(View.VISIBLE);
            rcShare.setVisibility(View.GONE);
        }
        rcShare.setAdapter(shareAdapter);
        shareDialog = showDialog(activity, shareLayout);

    }

    /**
     * Forwards the activity callbacks the share libraries rely on to whichever provider the last
     * platform tap created.
     */
    private ActivityEventListener listener = new ActivityEventListener() {
        @Override
        public void onNewIntent(Intent intent) {
            if (provider != null) {
                provider.onNewIntent(intent);
            }
        }

        @Override
        public void dispose() {
            if (provider != null) {
                provider.dispose();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (provider != null) {
                provider.onActivityResult(requestCode, resultCode, data);
            }
        }
    };

    /**
     * True only when both WeChat resource ids are configured and the content has a mini-program
     * path.
     */
    private boolean canShareToMiniProgram() {
        return !TextUtils.isEmpty(activity.getString(R.string.wechat_app_id))
                && !TextUtils.isEmpty(activity.getString(R.string.wechat_app_mini_src_id))
                && !TextUtils.isEmpty(shareContent.getMiniProgramPath());
    }

    /**
     * Decides which targets appear and binds them to grid cells.
     */
    public class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {

        /**
         * In only-mini-program mode the list holds at most the mini-program entry. Otherwise
         * entries are added in this order: WeChat, Moments, mini program, Weibo, QQ, Other,
         * circle, copy link. Example: channel "1", non-image content, all app ids set, copy
         * enabled and no circle share gives WeChat, Moments, Weibo, QQ, Other and Copy link.
         */
        public ShareAdapter() {
            shareItems = new ArrayList<>();

            if (shareContent.isOnlyShareToMiniProgram()) {
                if (!TextUtils.isEmpty(activity.getString(R.string.wechat_app_id))) {
                    if (canShareToMiniProgram() && !shareContent.isShareImage() && shareChannel.contains("2") && !isNewMineProgram) {
                        shareItems.add(new ShareTarget(activity.getString(R.string.share_wechat_mini_program), R.mipmap.ic_miniapps, 5, false));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(activity.getString(R.string.wechat_app_id))) {
                    // WeChat and Moments appear for channel "1", or for image shares on channel
                    // "2", where the snapshot is sent as an image.
                    if (shareChannel.contains("1") || (shareContent.isShareImage() && shareChannel.contains("2"))) {
                        shareItems.add(new ShareTarget(activity.getString(R.string.share_wechat_title), R.mipmap.ic_wechat, 3, false));
                        shareItems.add(new ShareTarget(activity.getString(R.string.share_social_title), R.mipmap.ic_circle_timeline, 4, true));
                    }
                    // The mini-program card is offered only for non-image content and not while
                    // the new mini-program poster is in use.
                    if (canShareToMiniProgram() && !shareContent.isShareImage() && shareChannel.contains("2") && !isNewMineProgram) {
                        shareItems.add(new ShareTarget(activity.getString(R.string.share_wechat_mini_program), R.mipmap.ic_miniapps, 5, false));
                    }
                }
                if (shareChannel.contains("1") && !isNewMineProgram) {
                    if (!TextUtils.isEmpty(activity.getString(R.string.weibo_app_id))) {
                        shareItems.add(new ShareTarget(activity.getString(R.string.share_weibo_title), R.mipmap.ic_weibo, 0, false));
                    }

                    if (!TextUtils.isEmpty(activity.getString(R.string.qq_app_id))) {
                        shareItems.add(new ShareTarget(activity.getString(R.string.share_qq_title), R.mipmap.ic_qq, 1, false));
                    }
                    // Other needs no app id, so it appears whenever this block runs.
                    shareItems.add(new ShareTarget(activity.getString(R.string.share_other_title), R.mipmap.ic_else, -3, false));
                }

                // The circle target also needs the circle integer resource below 1001 and
                // non-image content.
                if (shareContent.isCircleShare() && activity.getResources().getInteger(R.integer.circle) < 1001 && !shareContent.isShareImage()) {
                    shareItems.add(new ShareTarget(activity.getString(R.string.share_timeline_title), R.mipmap.ic_social, -1, false));
                }

                if (shareContent.isCopyToShare()) {
                    if (!shareContent.isShareImage() && shareChannel.contains("1") && !isNewMineProgram) {
                        shareItems.add(new ShareTarget(activity.getString(R.string.share_copy_title), R.mipmap.ic_copylink, -2, false));
                    }
                }
            }
        }


        /**
         * Entries with a null title render as blank cells; the click handler ignores them too.
         */
        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            ShareTarget item = shareItems.get(position);
            if (item != null && item.title != null) {
                holder.icon.setImageResource(item.iconRes);
                holder.title.setText(item.title);
            } else {
                holder.icon.setImageResource(0);
                holder.title.setText("");
            }

        }

        @Override
        public int getItemCount() {
            return shareItems.size();
        }

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareViewHolder(activity.getLayoutInflater().inflate(R.layout.view_share_item, null));
        }
    }

    /**
     * Each cell's click dispatches on the target type: negative types are handled here and return
     * early, and non-negative types go through a share provider.
     */
    public class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public ShareViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv);
            title = (TextView) itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition indexes shareItems directly, so the list must not change
                    // while the sheet is open.
                    final ShareTarget item = shareItems.get(getLayoutPosition());
                    if (item.title == null) {
                        return;
                    }

                    // Builds a JSON payload for CircleShareUtils. An id containing "-" is split
                    // only for circle types 6 and 7: for example, "12-34" gives id "12" and
                    // groupId "34". For other types such an id adds no id key. Type 11 replaces id
                    // with the share URL.
                    if (item.type == -1) {
                        shareDialog.dismiss();
                        JSONObject jsonObject = new JSONObject();
                        try {

                            jsonObject.put("title", shareContent.getTitle());
                            jsonObject.put("type", shareContent.getCircleShareType());
                            if(shareContent.getCircleShareId().contains("-")){
                                if(shareContent.getCircleShareType() == 6 || shareContent.getCircleShareType() == 7){
                                    String[] idParts = shareContent.getCircleShareId().split("-");
                                    jsonObject.put("id", idParts[0]);
                                    jsonObject.put("groupId", idParts[1]);
                                }
                            }else{
                                jsonObject.put("id", shareContent.getCircleShareId());
                            }

                            if(11 == shareContent.getCircleShareType()){
                                jsonObject.put("id", shareContent.getShareUrl());
                            }
                            jsonObject.put("cover", shareContent.getPicUrl());
                        } catch (Exception e) {
                            // Any exception while filling the object is only logged; the fields
                            // set so far are still sent.
                            ToastUtils.logDebug("share to circle json object create exception");
                        }
                        CircleShareUtils.shareToCircle(activity, jsonObject.toString());
                        return;
                    }

                    if (item.type == -2) {
                        shareDialog.dismiss();
                        android.content.ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies title and URL joined by one space, for example title "Tea" and
                        // URL u give "Tea u".
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("product_detail", shareContent.getTitle() + " " + shareContent.getShareUrl()));
                        ToastUtils.showToast(activity, R.string.activity_share_copy_success);
                        return;
                    }

                    // Image shares send the saved snapshot through ACTION_SEND with an image MIME
                    // type and do nothing while no snapshot exists. Other content goes to
                    // ShareManager. The sheet stays open in both cases.
                    if (item.type == -3) {
                        if (shareContent.isShareImage()) {
                            if (TextUtils.isEmpty(shareImagePath)) return;
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            IntentUtils.setFileShare(activity, intent, "image/*", new File(shareImagePath), true);
                            activity.startActivity(intent);
                        } else {
                            ShareManager.shareContent(activity, shareContent, false);
                        }
                        return;
                    }

                    // webpageUrl reuses the ShareItem's action URL. miniprogramType is 0 only when
                    // BuildEnv.mode equals 100, otherwise 1.
                    if (item.type == 5) {
                        MiniProgram program = new MiniProgram();
                        program.path = shareContent.getMiniProgramPath();
                        program.webpageUrl = shareItem.actionUrl;
                        program.userName = activity.getString(R.string.wechat_app_mini_src_id);
                        program.withShareTicket = true;
                        program.miniprogramType = BuildEnv.mode != 100 ? 1 : 0;
                        shareItem.miniProgram = program;
                    } else if (item.type == 2 || item.type == 1) {
                        // Types 1 and 2 use the QQ providers. When no image URL or path is set but
                        // a bitmap is, the bitmap is written as PNG and its path stored. This
                        // check runs before the current tap's bitmap is chosen below, so it sees
                        // whatever bitmap shareItem already holds.
                        if (TextUtils.isEmpty(shareItem.imageUrl) && TextUtils.isEmpty(shareItem.imagePath) && shareItem.bitmap != null) {
                            File folder = FileUtils.createImageTempFile(activity);
                            // Removes any existing file at that path before writing.
                            if (folder.exists()) {
                                folder.delete();
                            }
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(folder);
                                shareItem.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                shareItem.imagePath = folder.getPath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    shareItem.isTimeLine = item.isTimeline;
                    // WeChat and Moments get the smallest thumbnail, the mini program the middle
                    // one, and all others the full bitmap; any of them may be null.
                    if (item.type == 4 || item.type == 3) {
                        shareItem.bitmap = smallThumbBitmap;
                    } else if (item.type == 5) {
                        shareItem.bitmap = thumbBitmap;
                    } else {
                        shareItem.bitmap = shareBitmap;
                    }

                    // Reached only for types 0 to 5, all mapped by createProvider; kept in the
                    // field so the activity listener can forward to it.
                    provider = item.createProvider();

                    if (shareContent.isShareImage() || shareContent.isShareMember()) {
                        // The snapshot is written asynchronously, so an early tap shows a progress
                        // dialog and repeats the same click every 200 ms until shareImagePath is
                        // set. The return skips the dismiss at the end, keeping the sheet open
                        // while it waits.
                        if (TextUtils.isEmpty(shareImagePath)) {
                            if (imageProgressDialog == null)
                                imageProgressDialog = DialogUtils.createProgressDialog(activity);
                            imageProgressDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.performClick();
                                }
                            }, 200);
                            return;
                        }
                        // Created once and reused, then dismissed once the path exists.
                        if (imageProgressDialog != null)
                            imageProgressDialog.dismiss();

                        // isTimeLine is true only for the Moments target, type 4, whose provider
                        // is a WechatShareProvider, so the cast holds.
                        if (shareItem.isTimeLine) {
                            ((WechatShareProvider) provider).shareImageWithCircle(shareImagePath, new EventListener() {
                                @Override
                                public void onSuccess() {
                                    shareDialog.dismiss();
                                }

                                @Override
                                public void onError(HermsException e) {
                                    shareDialog.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    shareDialog.dismiss();
                                }
                            });
                        } else {
                            provider.shareImage(shareImagePath, new EventListener() {
                                @Override
                                public void onSuccess() {
                                    shareDialog.dismiss();
                                }

                                @Override
                                public void onError(HermsException e) {
                                    shareDialog.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    shareDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        // Non-image content is shared as the ShareItem built in share(), plus the
                        // fields set above for this tap.
                        provider.shareItem(shareItem, new EventListener() {
                            @Override
                            public void onSuccess() {
                                shareDialog.dismiss();
                            }

                            @Override
                            public void onError(HermsException e) {
                                shareDialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                shareDialog.dismiss();
                            }
                        });
                    }
                    // The sheet is dismissed right after the share starts; the callbacks above
                    // also dismiss it when the platform reports back.
                    if (shareDialog != null)
                        shareDialog.dismiss();

                }
            });
        }
    }

    /**
     * One grid entry; type selects the action in the click handler and the provider in
     * createProvider.
     */
    public class ShareTarget {
        public String title;
        public int iconRes;
        // 0 微博, 1 QQ, 2 QQ空间, 3 微信, 4 朋友圈, 5 小程序, -1 圈子, -2 复制链接, -3 其他
        public int type;
        public boolean isTimeline;

        public ShareTarget(String title, int iconRes, int type, boolean isTimeline) {
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
            this.isTimeline = isTimeline;
        }

        /**
         * Returns null for negative types, which the click handler handles before calling this.
         * Types 3, 4 and 5 share the WeChat provider, and 1 and 2 both use the QQ platform.
         */
        public ShareProvider createProvider() {
            ShareProvider provider = null;
            switch (type) {
                case 0:
                    provider = new WeiboShareProvider(activity, MLHermes.getPlatform(Platform.Type.WEIBO));
                    break;

                case 3:
                case 4:
                case 5:
                    provider = new WechatShareProvider(activity, MLHermes.getPlatform(Platform.Type.WECHAT));
                    break;

                case 1:
                    provider = new QQShareProvider(activity, MLHermes.getPlatform(Platform.Type.QQ));
                    break;

                case 2:
                    provider = new QZoneShareProvider(activity, MLHermes.getPlatform(Platform.Type.QQ));
                    break;
            }
            return provider;
        }
    }

    /**
     * Encodes the share URL into a QR bitmap off the main thread. The image view is held through a
     * WeakReference so the task does not keep a dismissed sheet's view reachable, and the result
     * is dropped if the view is gone.
     */
    private class QrCodeTask extends AsyncTask<String, Void, Bitmap> {
        private WeakReference<ImageView> imageRef;

        public QrCodeTask(ImageView qrCodeImage) {
            this.imageRef = new WeakReference<>(qrCodeImage);
        }

        @Override
        protected Bitmap doInBackground(String... objects) {
            return createQrBitmap(objects);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected Bitmap createQrBitmap(String... strings) {
            // Encodes only the first argument, at 168x168 with no logo bitmap.
            return CodeUtils.createImage(strings[0], 168, 168, null);
        }


        protected void showBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            ImageView view = imageRef.get();
            if (view == null) return;

            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Wraps the given layout in a ShareContentDialog, shows it and returns it so the caller can
     * dismiss it later.
     */
    public Dialog showDialog(Activity activity, View shareView) {
        ShareContentDialog dialog = new ShareContentDialog(activity);
        dialog.setContentView(shareView);
        dialog.show();
        return dialog;
    }

    /**
     * Renders the view into a bitmap and writes it as a JPEG at quality 100 to a new UUID-named
     * file under share/temp/shareimage in the storage dir. Returns the absolute path, or null if
     * writing fails.
     */
    private String saveViewAsImage(View view) {

        // Size comes from the layout params, so they must hold positive pixel sizes; MATCH_PARENT
        // and WRAP_CONTENT are negative and Bitmap.createBitmap rejects them, outside the try.
        Bitmap bitmap = Bitmap.createBitmap(view.getLayoutParams().width,
                view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Lays the view out at its current bounds before drawing so the canvas gets its present
        // layout.
        view.layout(view.getLeft(), view.getTop(), view.getRight(),
                view.getBottom());
        view.draw(canvas);

        String path = FileUtils.getStorageDir(view.getContext(), "share/temp/shareimage/" + UUID.randomUUID().toString()).getAbsolutePath();
        File file = null;
        try {
            file = new File(path + ".jpg");

            // Parent directories are created on first use.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The bitmap is needed only for the file, so it is recycled once written.
            bitmap.recycle();
            ToastUtils.logDebug("ixdelin: share image save success");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }
}
