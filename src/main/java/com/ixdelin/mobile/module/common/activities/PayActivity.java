package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 收银台：支付 orderId 的订单（order_subject、order_price 分），付款渠道由支付服务提供
 */
public class PayActivity extends AppCompatActivity {
}
