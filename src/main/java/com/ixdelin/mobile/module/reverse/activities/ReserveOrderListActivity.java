/*
 * Lists the signed-in member's reservation orders and turns each row action into a request or a
 * new screen. loadOrders asks ReserveApi for the orders whose memberId is the current user id,
 * keeps them in orders and binds a fresh ReserveOrderAdapter. That adapter reports taps back
 * through onItemClick. Row positions index into that same list, so a tap only has meaning once a
 * load has succeeded.
 */
package com.ixdelin.mobile.module.reverse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.PayRouter;
import com.ixdelin.mobile.module.common.helper.ReserveActions;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.adapter.ItemClickListener;
import com.ixdelin.mobile.module.reverse.adapter.ReserveOrderAdapter;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.model.ReserveOrder;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * 会员的预约订单：行内可再次预约、取消、支付定金或尾款、评价、看详情
 */
public class ReserveOrderListActivity extends AppCompatActivity implements ItemClickListener {

    /**
     * Set only by a successful load and replaced on each reload; onItemClick reads rows from it by
     * position.
     */
    private List<ReserveOrder> orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mreserve_list);
        loadOrders();
    }

    private void loadOrders() {
        ReserveApi.getInstance().getOrders("memberId", AccountManager.getInstance().getUserId(this), new ApiCallbacks.ApiCallback<MaxResponse<ReserveOrder>>() {
            @Override
            public void onSuccess(MaxResponse<ReserveOrder> result) {
                orders = result.getResults();
                ReserveOrderAdapter adapter = new ReserveOrderAdapter(ReserveOrderListActivity.this, orders);
                adapter.setActionListener(ReserveOrderListActivity.this);
                ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReserveOrderListActivity.this, error);
            }
        });
    }

    @Override
    public void onItemClick(int position, int action) {
        ReserveOrder order = orders.get(position);
        // Action 0 is also what ItemClickListener's one-argument onItemClick sends, so a plain row
        // tap reopens the reserved item.
        if (action == 0) {
            ReserveActions.openReserveItem(this, String.valueOf(order.getReserveId()), order.getMallId(), null);
        } else if (action == 1) {
            // Status 6 cancels the order. On success the whole list is fetched again so the row
            // shows its new state; on failure nothing changes locally.
            ReserveApi.getInstance().updateOrderStatus(order.getId(), 6, new ApiCallbacks.ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    loadOrders();
                }

                @Override
                public void onFail(Throwable error) {
                    ToastUtils.showError(ReserveOrderListActivity.this, error);
                }
            });
        } else if (action == 2 || action == 11) {
            // Action 2 pays the order's payMoney and action 11 its retainage, both in fen; e.g.
            // payMoney 5000 with billNum B1 opens /pay/5000?billNum=B1.
            long money = action == 2 ? order.getPayMoney() : order.getRetainageAmount();
            PayRouter.payCashier(this, "/pay/" + money + "?billNum=" + order.getBillNum());
        } else if (action == 3) {
            startActivity(new Intent(this, CommentActivity.class).putExtra("billNum", order.getBillNum()));
        } else if (action == 4) {
            // The whole order travels as a Serializable extra next to its id; any other action
            // code falls through and does nothing.
            startActivity(new Intent(this, ReserveOrderDetailActivity.class).putExtra("reserve_order_intent_key", order).putExtra("id", order.getId()));
        }
    }
}
