/*
 * Builds the app's common dialogs through static methods. The report, text and number input
 * dialogs all go through showTextInputDialog and return the typed text through ReportListener.
 * createProgressDialog returns a spinner dialog without showing it. showCountDialog keeps one
 * quantity dialog in the static countDialog field, clamps its value to 0..9999 and reports it
 * through CountConfirmListener. The remaining dialogs show a location error that can finish the
 * activity, and a lottery prompt that opens a web page after a login check.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.models.AMEvent;
import com.ixdelin.mobile.module.common.widget.CustomDialog;

import org.greenrobot.eventbus.EventBus;

public class DialogUtils {

    /**
     * onReport gets the EditText's text when OK is tapped. onCancel runs only from the cancel
     * button.
     */
    public interface ReportListener {
        void onReport(String content);

        void onCancel();
    }

    public interface CountConfirmListener {
        void onConfirm(int count);
    }

    /**
     * 显示举报窗口
     *
     * @param context
     */
    public static void showDefaultReportDialog(final Context context) {
        // The typed content is dropped. About one second after OK, a success toast appears. The
        // no-argument Handler uses the calling thread's looper, here the UI thread that handled
        // the click.
        showReportDialog(context, new ReportListener() {
            @Override
            public void onReport(String content) {
                // Ignore content
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, context.getString(R.string.dialog_report_success));
                    }
                }, 1000);
            }

            @Override
            public void onCancel() {
                // Do nothing
            }
        });
    }

    /**
     * Shows a subtitle, has no prefilled text, and uses plain text input.
     */
    public static void showReportDialog(@NonNull Context context, @Nullable final ReportListener listener) {
        showTextInputDialog(context,
                context.getString(R.string.dialog_report_title),
                context.getString(R.string.activity_circle_report_subtitle),
                context.getString(R.string.dialog_report_hint),
                null,
                InputType.TYPE_CLASS_TEXT,
                listener);
    }

    public static void showInputDialog(@NonNull Context context, @Nullable String title, @Nullable String hint, @Nullable String content, @Nullable final ReportListener listener) {
        showTextInputDialog(context, title, null, hint, content, InputType.TYPE_CLASS_TEXT, listener);
    }

    public static void showNumberInputDialog(@NonNull Context context, @Nullable String title, @Nullable String hint, @Nullable String content, @Nullable final ReportListener listener) {
        // TYPE_CLASS_PHONE only switches the keyboard. The result still reaches onReport as an
        // unparsed string.
        showTextInputDialog(context, title, null, hint, content, InputType.TYPE_CLASS_PHONE, listener);
    }

    public static void showTextInputDialog(@NonNull Context context,
                                           @Nullable String title,
                                           @Nullable String subTitle,
                                           @Nullable String hint,
                                           @Nullable String content,
                                           int inputType,
                                           @Nullable final ReportListener listener) {
        // Each call creates a new dialog, so nothing is shared between input dialogs.
        final Dialog dialog = new CustomDialog(context, R.style.CustomizeDialog);
        dialog.setContentView(R.layout.mcommon_dialog_input_info);

        final EditText et = (EditText) dialog.findViewById(R.id.dialog_input);
        et.setInputType(inputType);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView tvSubTitle = (TextView) dialog.findViewById(R.id.dialog_subtitle);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        TextView tvOk = (TextView) dialog.findViewById(R.id.dialog_ok);

        if (title != null) {
            tvTitle.setText(title);
        }
        // A null or empty subtitle leaves the subtitle view as the layout defines it. A null title
        // or hint likewise keeps the layout's own text.
        if (!TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setText(subTitle);
            tvSubTitle.setVisibility(View.VISIBLE);
        }
        if (hint != null) {
            et.setHint(hint);
        }
        if (content != null) {
            et.setText(content);
            // Puts the cursor after the prefilled text so typing continues at the end.
            et.setSelection(content.length());
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the text exactly as entered, which may be empty. The dialog closes
                    // whether or not a listener is set.
                    listener.onReport(et.getText().toString());
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示旋转等待框
     *
     * @param context
     * @return Dialog
     */
    public static Dialog createProgressDialog(Context context) {
        return createProgressDialog(context, null);
    }

    /**
     * 显示旋转等待框
     *
     * @param context Context
     * @param msg     提示信息
     * @return Dialog
     */
    public static Dialog createProgressDialog(Context context, String msg) {
        // Returned without being shown. The caller must call show and later dismiss it. A null or
        // empty msg keeps the layout's default text.
        Dialog dialog = new CustomDialog(context, R.style.CustomizeDialog);
        dialog.setContentView(R.layout.mcommon_dialog_progress);
        if (!TextUtils.isEmpty(msg)) {
            TextView tv = (TextView) dialog.findViewById(R.id.tv);
            tv.setText(msg);
        }
        return dialog;
    }

    /**
     * Shared by every showCountDialog call and holds on to the context it was built with, until a
     * call with a different context replaces it.
     */
    public static Dialog countDialog;


    public static void showCountDialog(final Context context, int defCount, final CountConfirmListener listener) {
        final String countStr = String.valueOf(defCount);
        final EditText buyNo;
        // Reuses the existing dialog only when the string forms of its context and the caller's
        // context match. Otherwise a new dialog and new button listeners are built.
        if (countDialog != null && countDialog.getContext().toString().equals(context.toString())) {
            buyNo = (EditText) countDialog.findViewById(R.id.buy_no);
        } else {
            // The minus, plus and cancel buttons and the text watcher are wired only here, so on
            // reuse they keep acting on the buyNo of this first build.
            countDialog = new CustomDialog(context);
            countDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.mcommon_dialog_input_count, null, false));
            buyNo = (EditText) countDialog.findViewById(R.id.buy_no);

            //设置减号
            countDialog.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int count = Integer.valueOf(buyNo.getText().toString());
                        // Decrements but never below 0, so 0 stays 0. Non-numeric or empty text
                        // throws, is caught, and the text stays unchanged.
                        count = (count - 1 < 0) ? 0 : count - 1;
                        buyNo.setText(String.valueOf(count));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //设置加号
            countDialog.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int count = Integer.valueOf(buyNo.getText().toString());
                        // Increments but caps at 9999, so 9999 stays 9999. If parsing fails, for
                        // example on empty text or a number beyond int range, the field is set to
                        // 9999.
                        count = (count + 1 > 9999) ? 9999 : count + 1;
                        buyNo.setText(String.valueOf(count));
                    } catch (Exception e) {
                        e.printStackTrace();
                        buyNo.setText(String.valueOf(9999));
                    }
                }
            });

            //设置取消按钮
            countDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countDialog.dismiss();
                }
            });

            //数字监听
            buyNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Caps typed values at 9999 and rewrites the text only when it differs
                        // from the parsed form. For example, "012" becomes "12" and "10000"
                        // becomes "9999". The setText call triggers this watcher again, but the
                        // second pass matches and stops. Empty or non-numeric text is left alone.
                        int value = Integer.valueOf(buyNo.getText().toString());
                        value = (value > 9999) ? 9999 : value;
                        if (!s.toString().equals(String.valueOf(value))) {
                            buyNo.setText(String.valueOf(value));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Runs on every call, so a reused dialog starts again from defCount with the cursor at the
        // end.
        buyNo.setText(countStr);
        buyNo.setSelection(countStr.length());

        //设置确认按钮
        countDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        // If parsing fails while the field is non-empty, for example because the
                        // number overflows int, 9999 is reported. Empty text reports nothing. The
                        // dialog is dismissed in every case.
                        int value = Integer.valueOf(buyNo.getText().toString());
                        listener.onConfirm(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (buyNo.length() > 0) {
                            listener.onConfirm(9999);
                        }
                    }

                }
                countDialog.dismiss();
            }
        });
        countDialog.show();
    }

    /**
     * With cant false the alert can be dismissed normally, and OK only closes it.
     */
    public static void showLocateErrorDialog(Activity activity, String errCity) {
        showLocateErrorDialog(activity, errCity, false);
    }

    public static void showLocateErrorDialog(final Activity activity, String errCity, final boolean cant) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        try {
            // Keeps the text before the first space, so "Shanghai City" becomes "Shanghai". A null
            // errCity throws here; the exception is caught and the value stays null.
            errCity = errCity.split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setMessage(activity.getString(R.string.locate_error_info) + errCity + activity.getString(R.string.locate_error_goto));
        builder.setPositiveButton(R.string.dialog_cart_delete_confirm_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only when cant is true does OK post LocateFail on the default EventBus and
                // finish the activity.
                if (cant) {
                    EventBus.getDefault().post(new AMEvent.LocateFail());
                    activity.finish();
                }
            }
        });

        final Dialog dialog = builder.create();
        // When cant is true, back and outside taps cannot dismiss the alert, so OK and its finish
        // path are the only way out.
        if(cant){
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public static void showLotteryDialog(final Context context, final int id) {
        final Dialog dialog = new CustomDialog(context, R.style.CustomizeDialog);
        dialog.setContentView(R.layout.mcommon_dialog_lottery);

        View closeBtn = dialog.findViewById(R.id.close_btn);
        View laterBtn = dialog.findViewById(R.id.later);
        View attendBtn = dialog.findViewById(R.id.attend);

        // Back cannot close this dialog. Only the close and later buttons, or a successful attend,
        // dismiss it.
        dialog.setCancelable(false);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        attendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who needs to log in is sent to login, and the dialog stays open for
                // another try.
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.startLogin(context);
                    return;
                }
                Intent intent = new Intent(context, WebViewActivity.class);
                // The URL is urlFormat filled with the app id, followed by /getPrize and query
                // parameters for id, app id, user id and session token, in that order.
                intent.putExtra("intent_key_url",
                        String.format(UrlConstants.urlFormat, context.getString(R.string.app_id))
                                .concat("/getPrize")
                                .concat("?id=")
                                .concat(String.valueOf(id))
                                .concat("&maxleap_appid=")
                                .concat(context.getString(R.string.app_id))
                                .concat("&maxleap_userid=")
                                .concat(AccountManager.getInstance().getUserId(context))
                                .concat("&maxleap_sessiontoken=")
                                .concat(AccountManager.getInstance().getSessionToken(context)));
                intent.putExtra("intent_key_title",
                        context.getString(R.string.activity_web_fetch_prize_title));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();


    }
}
