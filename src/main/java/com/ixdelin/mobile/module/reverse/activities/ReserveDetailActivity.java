/*
 * Loads one reservable item by id, fills its screen, and starts separate requests for the shop's
 * vouchers and a comment preview. Booking state builds up from taps. date is set only after a
 * day's slots load into durationAdapter, the slot is that adapter's selected position, waiterId
 * comes from the waiter list, and custom fields live in attrController. book() checks this state
 * and login, uploadPictures swaps picture fields for uploaded URLs, and createOrder sends the
 * order and opens the reserve order list. Activity results are forwarded to attrController, which
 * is how its pickers deliver their picks.
 */
package com.ixdelin.mobile.module.reverse.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageCompressUploader;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.adapter.CommentAdapter;
import com.ixdelin.mobile.module.reverse.adapter.DurationAdapter;
import com.ixdelin.mobile.module.reverse.adapter.ImagePagerAdapter;
import com.ixdelin.mobile.module.reverse.adapter.ItemClickListener;
import com.ixdelin.mobile.module.reverse.adapter.OrderDateAdapter;
import com.ixdelin.mobile.module.reverse.adapter.VoucherAdapter;
import com.ixdelin.mobile.module.reverse.adapter.WaiterAdapter;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.model.DurationReserveState;
import com.ixdelin.mobile.module.reverse.model.ReserveCustomAttr;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;
import com.ixdelin.mobile.module.reverse.ui.ReserveCustomAttrController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

/**
 * 预约详情（extra id）：项目的图集与定金、店铺的优惠券、选日期、时段与服务人员、填写自定义字段，以及评价预览。
 * 选好并校验通过后下预约订单（未登录时先登录），再打开预约订单列表
 */
public class ReserveDetailActivity extends AppCompatActivity {

    /**
     * Request code given to attrController for the pickers it starts.
     */
    private static final int REQUEST_CUSTOM_ATTR = 100;

    private String id;
    private ReserveItem item;
    /**
     * The yyyy-MM-dd day whose slots are shown. It stays null until a slot request succeeds, and
     * book() rejects booking while it is null.
     */
    private String date;
    private DurationAdapter durationAdapter;
    /**
     * Id of the chosen waiter, or -1 while none is chosen.
     */
    private int waiterId = -1;
    private ReserveCustomAttrController attrController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mreserve_activity_detail);
        id = getIntent().getStringExtra("id");
        attrController = new ReserveCustomAttrController(this);
        // All three lists get a vertical LinearLayoutManager now; their adapters are set later as
        // data arrives.
        for (int list : new int[]{R.id.voucher_list, R.id.waiter_list, R.id.comment_list}) {
            ((RecyclerView) findViewById(list)).setLayoutManager(new LinearLayoutManager(this));
        }
        findViewById(R.id.btn_reserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book();
            }
        });
        // Every other view and request depends on the item, so they start in showItem.
        ReserveApi.getInstance().getItem(id, new ApiCallbacks.ApiCallback<ReserveItem>() {
            @Override
            public void onSuccess(ReserveItem result) {
                showItem(result);
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReserveDetailActivity.this, error);
            }
        });
    }

    private void showItem(ReserveItem result) {
        item = result;
        setTitle(item.getName());
        ((ViewPager) findViewById(R.id.detail_pager)).setAdapter(new ImagePagerAdapter(this, item.getPics() == null ? new ArrayList<String>() : item.getPics(), item.getVideos()));
        ((TextView) findViewById(R.id.tv_name)).setText(item.getName());
        TextView priceView = (TextView) findViewById(R.id.tv_price);
        // The deposit is in cents and is formatted in yuan through the unit string.
        priceView.setText(String.format(getString(R.string.re_fragment_reserve_money_unit), PriceText.centsToYuan(item.getDeposit())));
        PriceText.replaceMoneyUnit(priceView);

        GridView dateGrid = (GridView) findViewById(R.id.date_grid);
        dateGrid.setAdapter(new OrderDateAdapter(this, item.getDates(), item.getMode(), 1));
        dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Positions map straight onto item.getDates(), the same array the grid adapter was
                // built with.
                chooseDate(item.getDates()[position]);
            }
        });
        durationAdapter = new DurationAdapter(this, 1, item.getLimitFlag(), item.getMode());
        GridView durationGrid = (GridView) findViewById(R.id.duration_grid);
        durationGrid.setAdapter(durationAdapter);
        durationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // 已满、未开放或已过的时段，DurationAdapter 已把它设为不可用
                if (view.isEnabled()) {
                    // Only enabled slots change the selection; notifyDataSetChanged redraws the
                    // grid so the highlight moves.
                    durationAdapter.setSelectedPosition(position);
                    durationAdapter.notifyDataSetChanged();
                }
            }
        });
        // The waiter list is only built when the item has one; book() requires a waiter only when
        // that list is non-empty.
        if (item.getWaiters() != null) {
            showWaiters();
        }
        // Custom fields are drawn into custom_layout, and REQUEST_CUSTOM_ATTR tags any picker the
        // controller starts.
        attrController.show((LinearLayout) findViewById(R.id.custom_layout), item.getCustomAttrs(), REQUEST_CUSTOM_ATTR, false, false);
        loadVouchers();
        loadComments();
    }

    /**
     * 选一天：只有带价格（"日期$价格"）的日期可约，取这天的各时段；时段到了，这天才算选定
     */
    private void chooseDate(String dateAndPrice) {
        // Entries without "$" have no price and cannot be booked, so tapping them does nothing.
        if (!dateAndPrice.contains("$")) {
            return;
        }
        // Keeps the first 10 characters, the yyyy-MM-dd day, and drops the "$" and price after it.
        final String day = dateAndPrice.substring(0, 10);
        ReserveApi.getInstance().getDurations(id, day, new ApiCallbacks.ApiCallback<MaxResponse<DurationReserveState>>() {
            @Override
            public void onSuccess(MaxResponse<DurationReserveState> result) {
                // date is set only on success, so after a failed request it still matches the
                // slots on screen.
                date = day;
                // The adapter gets the current time, a copy of the day's slots, and how many days
                // ahead the day is.
                durationAdapter.setData(System.currentTimeMillis(), new ArrayList<>(result.getResults()), dayOffset(day));
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReserveDetailActivity.this, error);
            }
        });
    }

    /**
     * 所选日期距今天的天数
     */
    private static int dayOffset(String date) {
        // Both dates are parsed at midnight in the default time zone, so the difference is whole
        // days. Rounding absorbs a one-hour daylight-saving shift; for example, tomorrow gives
        // 86400000 ms / 86400000 = 1.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return (int) Math.round((format.parse(date).getTime() - format.parse(format.format(new Date())).getTime()) / 86400000.0);
        } catch (ParseException e) {
            // An unparsable day yields -1.
            return -1;
        }
    }

    private void showWaiters() {
        // Rebuilt on every tap, so the adapter receives the current waiterId.
        WaiterAdapter adapter = new WaiterAdapter(this, item.getWaiters(), waiterId);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                // Stores the waiter's id, not its list position.
                waiterId = item.getWaiters().get(position).getId();
                showWaiters();
            }
        });
        ((RecyclerView) findViewById(R.id.waiter_list)).setAdapter(adapter);
    }

    private void loadVouchers() {
        ReserveApi.getInstance().getVouchers(item.getMallId(), new ApiCallbacks.ApiCallback<MaxResponse<Voucher>>() {
            @Override
            public void onSuccess(MaxResponse<Voucher> result) {
                ((RecyclerView) findViewById(R.id.voucher_list)).setAdapter(new VoucherAdapter(result.getResults()));
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReserveDetailActivity.this, error);
            }
        });
    }

    private void loadComments() {
        // The response's total count is passed to CommentAdapter along with the results and the
        // item id.
        ReserveApi.getInstance().getComments(id, 2, new ApiCallbacks.ApiCallback<MaxResponse<Comment>>() {
            @Override
            public void onSuccess(MaxResponse<Comment> result) {
                ((RecyclerView) findViewById(R.id.comment_list)).setAdapter(
                        new CommentAdapter(result.getResults(), id, result.getCount(), ReserveDetailActivity.this));
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReserveDetailActivity.this, error);
            }
        });
    }

    /**
     * 预约：须选好时段与（有服务人员时）服务人员，必填的自定义字段须填写
     */
    private void book() {
        // The checks run in order and stop at the first failure: time, then waiter, then custom
        // fields, then login.
        if (date == null || durationAdapter.getSelectedPosition() < 0) {
            ToastUtils.showToast(this, R.string.reserve_choose_time);
        } else if (item.getWaiters() != null && !item.getWaiters().isEmpty() && waiterId < 0) {
            ToastUtils.showToast(this, R.string.reserve_choose_waiter);
        } else if (attrController.validate()) {
            // A missing user id is treated the same as needing login.
            if (AccountManager.getInstance().getUserId(this) == null || AccountManager.getInstance().needsLogin(this)) {
                LoginNavigator.startLogin(this);
            } else {
                uploadPictures();
            }
        }
    }

    /**
     * 先上传图片字段选的图片（与评价一样经 ImageCompressUploader），各字段以图片的地址下单；上传失败时告知，不下单
     */
    private void uploadPictures() {
        // values maps each custom field's name to what was entered; picture fields hold a local
        // path.
        final JsonObject values = attrController.getValues();
        final ArrayList<String> names = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; item.getCustomAttrs() != null && i < item.getCustomAttrs().size(); i++) {
            ReserveCustomAttr attr = item.getCustomAttrs().get(i);
            // Fields of type 2 with a non-empty value are collected, keeping names and paths at
            // the same index.
            if (attr != null && attr.getType() == 2 && values.get(attr.getName()).getAsString().length() > 0) {
                names.add(attr.getName());
                paths.add(values.get(attr.getName()).getAsString());
            }
        }
        ImageCompressUploader.obtain(this).setSourcePaths(paths).setCallback(new ImageCompressUploader.NoRetryCallback() {
            @Override
            public void onUploaded(ArrayList<String> urls) {
                // Each URL is written back by index into the field it came from, since names and
                // paths were built in step.
                for (int i = 0; i < names.size(); i++) {
                    values.addProperty(names.get(i), urls.get(i));
                }
                createOrder(values);
            }

            // 上传失败：告知，不下单
            @Override
            public void onFailed() {
                ToastUtils.showToast(ReserveDetailActivity.this, R.string.reserve_book_upload_failed);
            }
        }).compressAndUpload();
    }

    /**
     * 以所选的日期、时段、服务人员与填写的字段下一张待支付（状态 1）的预约订单：付定金，没有定金的付时段的价格
     */
    private void createOrder(JsonObject customAttrs) {
        // The selected slot is read back from the adapter; book() has already checked that a
        // position is selected.
        DurationReserveState slot = (DurationReserveState) durationAdapter.getItem(durationAdapter.getSelectedPosition());
        JsonObject order = new JsonObject();
        order.addProperty("memberId", AccountManager.getInstance().getUserId(this));
        // The bill number is "R" plus the current time to the millisecond, so it has 17 digits
        // after the R.
        order.addProperty("billNum", "R" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
        order.addProperty("reserveId", item.getId());
        order.addProperty("reserveName", item.getName());
        order.addProperty("reserveSubTitle", item.getSubTitle());
        order.addProperty("reservePic", item.getPic());
        order.addProperty("mallId", item.getMallId());
        order.addProperty("durationDate", date);
        // Slot offsets are seconds from midnight, formatted by clock; for example, 32400 to 36000
        // gives 09:00-10:00.
        order.addProperty("durationTime", clock(slot.getStartOffset()) + "-" + clock(slot.getEndOffset()));
        // waiterId is left out when no waiter was chosen.
        if (waiterId >= 0) {
            order.addProperty("waiterId", waiterId);
        }
        order.add("customAttrs", customAttrs);
        // A positive deposit is charged instead of the slot price; with a deposit of 0 the slot
        // price is used.
        order.addProperty("payMoney", item.getDeposit() > 0 ? item.getDeposit() : slot.getPrice());
        order.addProperty("status", 1);
        ReserveApi.getInstance().createOrder(order, new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                // Opens the order list through an app-wide action whose scheme is the app_id
                // string. This screen is not finished.
                startActivity(new Intent("ixdelin.action.goto", Uri.parse(getString(R.string.app_id) + "://module.account.reserve.order")));
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReserveDetailActivity.this, error);
            }
        });
    }

    /**
     * 当天零点起的秒数写作 HH:mm
     */
    private static String clock(long offset) {
        // Hours wrap at 24. For example, 90000 s gives 01:00, and 5430 s gives 01:30 (1 hour, 1830
        // s left, 30 minutes).
        return String.format("%02d:%02d", offset / 3600 % 24, offset % 3600 / 60);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to attrController without checking the request code here.
        attrController.forwardActivityResult(requestCode, resultCode, data);
    }
}
