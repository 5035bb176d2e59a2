package com.ixdelin.mobile.module.reverse.activities;

import android.content.Intent;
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

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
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
import com.ixdelin.mobile.module.reverse.model.ReserveItem;
import com.ixdelin.mobile.module.reverse.ui.ReserveCustomAttrController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 预约详情（extra id）：项目的图集与定金、店铺的优惠券、选日期、时段与服务人员、填写自定义字段，以及评价预览。
 * 预约的提交不在此：选好并校验通过即止
 */
public class ReserveDetailActivity extends AppCompatActivity {

    private static final int REQUEST_CUSTOM_ATTR = 100;

    private String id;
    private ReserveItem item;
    private String date;
    private DurationAdapter durationAdapter;
    private int waiterId = -1;
    private ReserveCustomAttrController attrController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mreserve_activity_detail);
        id = getIntent().getStringExtra("id");
        attrController = new ReserveCustomAttrController(this);
        for (int list : new int[]{R.id.voucher_list, R.id.waiter_list, R.id.comment_list}) {
            ((RecyclerView) findViewById(list)).setLayoutManager(new LinearLayoutManager(this));
        }
        findViewById(R.id.btn_reserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book();
            }
        });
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
        ((ViewPager) findViewById(R.id.detail_pager)).setAdapter(new ImagePagerAdapter(this, item.getPics(), item.getVideos()));
        ((TextView) findViewById(R.id.tv_name)).setText(item.getName());
        TextView priceView = (TextView) findViewById(R.id.tv_price);
        priceView.setText(String.format(getString(R.string.re_fragment_reserve_money_unit), PriceText.centsToYuan(item.getDeposit())));
        PriceText.replaceMoneyUnit(priceView);

        GridView dateGrid = (GridView) findViewById(R.id.date_grid);
        dateGrid.setAdapter(new OrderDateAdapter(this, item.getDates(), item.getMode(), 1));
        dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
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
                    durationAdapter.setSelectedPosition(position);
                    durationAdapter.notifyDataSetChanged();
                }
            }
        });
        if (item.getWaiters() != null) {
            showWaiters();
        }
        attrController.show((LinearLayout) findViewById(R.id.custom_layout), item.getCustomAttrs(), REQUEST_CUSTOM_ATTR, false, false);
        loadVouchers();
        loadComments();
    }

    /**
     * 选一天：只有带价格（"日期$价格"）的日期可约，取这天的各时段；时段到了，这天才算选定
     */
    private void chooseDate(String dateAndPrice) {
        if (!dateAndPrice.contains("$")) {
            return;
        }
        final String day = dateAndPrice.substring(0, 10);
        ReserveApi.getInstance().getDurations(id, day, new ApiCallbacks.ApiCallback<MaxResponse<DurationReserveState>>() {
            @Override
            public void onSuccess(MaxResponse<DurationReserveState> result) {
                date = day;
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
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return (int) Math.round((format.parse(date).getTime() - format.parse(format.format(new Date())).getTime()) / 86400000.0);
        } catch (ParseException e) {
            return -1;
        }
    }

    private void showWaiters() {
        WaiterAdapter adapter = new WaiterAdapter(this, item.getWaiters(), waiterId);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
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
        if (date == null || durationAdapter.getSelectedPosition() < 0) {
            ToastUtils.showToast(this, R.string.reserve_choose_time);
        } else if (item.getWaiters() != null && !item.getWaiters().isEmpty() && waiterId < 0) {
            ToastUtils.showToast(this, R.string.reserve_choose_waiter);
        } else if (attrController.validate()) {
            ToastUtils.showToast(this, R.string.reserve_choice_ready);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        attrController.forwardActivityResult(requestCode, resultCode, data);
    }
}
