/*
 * Fetches home vouchers from the server and shows one of two dialogs through DialogManager. A
 * member dialog is shown when popupType is 1; otherwise a voucher list dialog is shown, at most
 * once per twelve hours. The filtered vouchers are kept in an instance field that the list
 * dialog's adapter reads when the dialog binds. The time of the last list popup is stored through
 * PrefsStore under "popupVoucher"/"popupTime"; the member dialog neither reads nor writes it.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.NewMemberVoucherActivity;
import com.ixdelin.mobile.module.common.adapters.PopupVoucherAdapter;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.widget.SpaceItemDecoration;
import com.ixdelin.mobile.module.common.widget.dialog.CustomDialog;
import com.ixdelin.mobile.module.common.widget.dialog.DialogManager;
import com.ixdelin.mobile.module.common.widget.dialog.DialogTask;

import java.util.ArrayList;
import java.util.List;

public class VoucherPopup {
    private Activity activity;
    /**
     * Replaced on each successful load before either dialog is built. The adapter gets this
     * filtered list, not the raw response list.
     */
    private List<Voucher> vouchers;
    private Intent memberVoucherIntent;

    /**
     * The activity is held for the popup's lifetime and used for dialogs, stored times and
     * navigation.
     */
    public VoucherPopup(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        loadPopupVouchers();
    }

    /**
     * 加载弹出领取的优惠券
     */
    private void loadPopupVouchers() {
        ApiClient.getInstance().getHomeVouchers(new ApiCallbacks.ApiCallback<HomeVoucherResponse>() {
            @Override
            public void onSuccess(HomeVoucherResponse response) {
                // A null response, a null list or an empty list shows nothing, and onFail below is
                // empty, so request errors produce no dialog.
                if (response != null && response.getVouchers() != null && response.getVouchers().size() > 0) {
                    vouchers = new ArrayList<>();
                    for (Voucher voucher : response.getVouchers()) {
                        //过滤用户已领取的优惠券
                        if (response.isKeepShowSwitch() || !voucher.isReceived()) {
                            vouchers.add(voucher);
                        }
                    }
                    //没有领取的优惠券则不弹出
                    if (!vouchers.isEmpty()) {
                        // Even the member dialog, which never shows the list, is reached only if
                        // at least one voucher passed the filter.
                        if (response.getPopupType() == 1) {
                            showMemberDialog(response);
                        } else {
                            // The default of 0 means that with no stored time the twelve-hour
                            // check passes.
                            long popupTime = PrefsStore.getLong(activity, "popupVoucher", "popupTime", 0L);
                            // 距上次弹出超过12小时才再次弹出
                            if (System.currentTimeMillis() - popupTime > 1000 * 3600 * 12) {
                                showVoucherDialog(response);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    private void showVoucherDialog(HomeVoucherResponse response) {
        if (activity == null) return;
        CustomDialog.Builder builder = new CustomDialog.Builder(activity, R.style.CustomizeDialog)
                .setLayout(R.layout.mcommon_popup_voucher_dialog)
                .fullWidth()
                .cancelOnTouchOutside()
                .setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                    @Override
                    public void onBind(final CustomDialog dialog) {
                        dialog.getView(R.id.close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        TextView textTitle = dialog.getView(R.id.title);
                        textTitle.setText(response.getTitle());
                        RecyclerView recyclerView = dialog.getView(R.id.recycler_view);
                        // Only moduleType 2 passes true as the adapter's second argument.
                        recyclerView.setAdapter(new PopupVoucherAdapter(vouchers, response.getModuleType() == 2));
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, PriceText.dpToPx(activity, 4), 0));
                    }
                });

        DialogManager alertDialog = DialogManager.getInstance();
        // The popup time is saved right after the task is handed to DialogManager, not when the
        // user closes the dialog.
        alertDialog.show(new DialogTask(builder));
        //记录弹出的时间
        PrefsStore.putLong(activity, "popupVoucher", "popupTime", System.currentTimeMillis());
    }

    private void showMemberDialog(HomeVoucherResponse response) {
        if (activity == null) return;
        CustomDialog.Builder builder = new CustomDialog.Builder(activity, R.style.CustomizeDialog)
                .setLayout(R.layout.mcommon_popup_member_dialog)
                .fullWidth()
                .cancelOnTouchOutside()
                .setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                    @Override
                    public void onBind(final CustomDialog dialog) {
                        dialog.getView(R.id.close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        ImageView actionImg = dialog.getView(R.id.image_action);

                        // The image URL is made absolute first. The def_item image is set as
                        // placeholder and error image, and the memory cache is skipped for this
                        // load.
                        ImageLoaderUtils
                                .newBuilderFor(activity)
                                .load(ImageUrlUtil.toAbsoluteUrl(response.getNewUserPopupImage()))
                                .placeholder(R.mipmap.def_item).skipMemoryCache(true).error(R.mipmap.def_item)
                                .into(actionImg);
                        dialog.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // A logged-out user is sent to registration rather than login. A
                                // logged-in user gets the whole response as the "member_voucher"
                                // extra, so HomeVoucherResponse must be Serializable or Parcelable
                                // to go into the Intent.
                                if (AccountManager.getInstance().needsLogin(activity)) {
                                    LoginNavigator.startRegister(activity);
                                } else {
                                    memberVoucherIntent = new Intent(activity, NewMemberVoucherActivity.class);
                                    memberVoucherIntent.putExtra("member_voucher", response);
                                    activity.startActivity(memberVoucherIntent);
                                }
                            }
                        });
                    }
                });

        DialogManager alertDialog = DialogManager.getInstance();
        alertDialog.show(new DialogTask(builder));
    }
}
