package com.ixdelin.mobile.module.reverse.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 预约订单详情：extra reserve_order_intent_key 为订单，id 为订单 id
 */
public class ReserveOrderDetailActivity extends AppCompatActivity {
}
