/*
 * Decides whether a content item may be opened, asking for login, payment or a points top-up when
 * needed, and then starts the viewer screen that matches the item type. tryOpen is the entry
 * point: paid items need a signed-in user and a recorded purchase that, for time-limited modules,
 * has not expired; otherwise the pay dialog charges through CmsApi, lowers the stored points
 * balance and calls the optional PayCallback. When the navigator belongs to one of the three
 * article screens it never starts a new screen, leaving the caller to show the content.
 * openArticleById instead fetches the item first to pick the screen.
 */
package com.ixdelin.mobile.module.cms.article;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.VideoArticleViewActivity;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.CmsModuleLoader;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.PointsDialogs;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.CmsModule;

import okhttp3.ResponseBody;

/******
 * Cms导航
 ******/

public class CmsNavigator {

    private Activity activity;
    /**
     * Set once from the activity's type; when true, neither tryOpen nor a successful payment
     * starts a viewer screen.
     */
    private boolean isArticleView;
    /**
     * Optional and may stay null; it is checked before each use.
     */
    private PayCallback listener;

    public CmsNavigator(Activity activity) {
        this.activity = activity;
        if (activity instanceof ArticleViewActivity || activity instanceof PicArticleViewActivity || activity instanceof VideoArticleViewActivity)
            isArticleView = true;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setListener(PayCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns true when the content may be shown now; false means a login, pay or low-points
     * dialog took over, and any later opening happens from that dialog's callbacks.
     */
    public boolean tryOpen(Cms cms) {
        if (cms.getIsPay()) {
            // Login is checked before purchase state, so a signed-out user never reaches the pay
            // dialog.
            if (AccountManager.getInstance().needsLogin(activity)) {
                //付费内容需要先登录
                showSignInDialog(R.string.cms_pay_need_sign_in);
                return false;
            }
            // getIsPay marks paid content, and getPay is the flag a successful payment sets to
            // true; a paid item without it goes to the pay dialog.
            if (!cms.getPay()) {
                showPayDialog(cms);
                return false;
            } else {

                //如果是有限阅读就算是过期后就已经阅读过了也要重新付费
                CmsModule module = CmsModuleLoader.getCmsModule(activity, cms.getModel());
                // Expiry is checked only when the module is found and not forever; a missing
                // module counts as forever.
                if (module != null ? !module.isForever() : false) {
                    long serviceTime = cms.getServiceTime();    //服务器时间
                    long expirationTime = cms.getExpirationTime();  //过期时间
                    // An expiration time of 0 or less skips the check; with server time 1000, an
                    // expiration of 1000 counts as expired and 1001 does not. Both times come from
                    // the item, so the device clock plays no part.
                    if (expirationTime > 0 && serviceTime >= expirationTime) {
                        //当前时间大于等于过期时间，过期
                        showPayDialog(cms);
                        return false;
                    }
                }
            }
        }
        // Returning true while isArticleView is set lets the article screen go on showing the
        // content itself.
        if (!isArticleView) openArticle(cms);
        return true;
    }

    private void showSignInDialog(int id) {
        new AlertDialog.Builder(activity)
            .setMessage(activity.getString(id))
            .setPositiveButton(activity.getString(R.string.cms_pay_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LoginNavigator.startLogin(activity);
                }
            })
            .setNegativeButton(activity.getString(R.string.cms_pay_cancel), null)
            .create()
            .show();
    }

    private void showPayDialog(final Cms cms) {
        // The stored points string is parsed as a long, so a non-numeric value throws
        // NumberFormatException here. With 50 points and a price of 80 the result is -30 and the
        // low-points dialog opens; with 100 and 80 it is 20, which becomes the saved balance after
        // a successful payment.
        final long remaining = Long.parseLong(AccountManager.getInstance().getIntegral(activity))- cms.getXIntegral(); //剩余的积分
        if (remaining < 0) {
            showIntegralLowDialog();
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        String msg;

        //是否无限阅读
        String range = "";
        boolean isForever = true;
        CmsModule module = CmsModuleLoader.getCmsModule(activity, cms.getModel());
        // Without a module the item is treated as forever and range stays empty.
        if (module != null) {
            isForever = module.isForever();
            range = module.getValidity();
        }

        if (isForever) {
            msg = String.format(activity.getString(R.string.cms_pay_message), cms.getXIntegral());
            // A price of zero or less switches to the free wording.
            if (cms.getXIntegral() <= 0) msg = String.format(activity.getString(R.string.cms_pay_message_free), cms.getXIntegral());
        } else msg = String.format(activity.getString(R.string.cms_pay_message_day_range), cms.getXIntegral(), range);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(R.string.cms_pay_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The dialog handle is kept so both the success and failure paths can dismiss it
                // once the request ends.
                CmsApi.getInstance().payCms(cms.getId(), new ApiCallbacks.ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onPaySucceeded((ResponseBody) result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        dialog.dismiss();
                        ToastUtils.showToast(activity, R.string.cms_pay_fail);
                    }

                    private void onPaySucceeded(ResponseBody result) {
                        // Order here is mark paid, lower the balance, notify the listener,
                        // dismiss, then open; the balance saved is the remaining value computed
                        // before the dialog appeared, not one fetched again.
                        cms.setPay(true);

                        //改变积分（免费不变）
                        if (cms.getXIntegral() > 0) {
                            ToastUtils.showToast(activity, String.format(activity.getString(R.string.cms_pay_cost_integral), cms.getXIntegral()));
                            AccountManager.getInstance().setIntegral(activity, String.valueOf(remaining));
                        }

                        if (listener != null) listener.onPaySuccess();  //支付成功回调

                        dialog.dismiss();
                        if (!isArticleView) openArticle(cms);
                    }
                });
            }
        });
        alertDialog.setNegativeButton(R.string.cms_pay_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining payment inside an article screen closes that screen.
                if (activity instanceof ArticleViewActivity || activity instanceof VideoArticleViewActivity || activity instanceof PicArticleViewActivity)
                    activity.finish();
            }
        });
        alertDialog.show();
    }

    private void showIntegralLowDialog() {
        PointsDialogs.showBuyIntegralDialog(activity, R.string.cms_pay_integral_low, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Inside an article screen, leaving the low-points dialog closes the screen as
                // well.
                if (activity instanceof ArticleViewActivity || activity instanceof VideoArticleViewActivity || activity instanceof PicArticleViewActivity)
                    activity.finish();
            }
        });
    }

    // 类型 3 为视频，2 为图集，其余为普通文章
    private void openArticle(Cms cms) {
        Intent intent;
        if (cms.getType() == 3) intent = new Intent(activity, VideoArticleViewActivity.class);
        else if (cms.getType() == 2) intent = new Intent(activity, PicArticleViewActivity.class);
        else intent = new Intent(activity, ArticleViewActivity.class);

        // Passes id, title, description and image under the keys id, title, desc and imageUrl.
        intent.putExtra("id", cms.getId());
        intent.putExtra("title", cms.getTitle());
        intent.putExtra("desc", cms.getDescribe());
        intent.putExtra("imageUrl", cms.getImg());
        activity.startActivity(intent);
    }

    /**
     * Fetches the item only to learn its type and passes just the id; if the fetch fails it still
     * opens the plain article screen with that id.
     */
    public void openArticleById(final String id) {
        ApiClient.getInstance().getCms(id, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                startArticle((com.ixdelin.mobile.module.common.models.Cms) result);
            }

            @Override
            public void onFail(Throwable e) {
                Intent intent = new Intent(activity, ArticleViewActivity.class);
                intent.putExtra("id", id);
                activity.startActivity(intent);
            }

            private void startArticle(com.ixdelin.mobile.module.common.models.Cms result) {
                Intent intent;
                if (result.getType() == 3) intent = new Intent(activity, VideoArticleViewActivity.class);
                else if (result.getType() == 2) intent = new Intent(activity, PicArticleViewActivity.class);
                else intent = new Intent(activity, ArticleViewActivity.class);
                intent.putExtra("id", id);
                activity.startActivity(intent);
            }
        });
    }

    /***
     ** 支付结果回调
     ***/
    public interface PayCallback {
        /**
         * Called after a successful payment, before the pay dialog is dismissed and before any new
         * screen opens.
         */
        public void onPaySuccess();
    }
}
