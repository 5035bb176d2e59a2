package com.ixdelin.mobile.module.business.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 抢购场次的商品：extra start_time、title
 */
public class PanicListActivity extends AppCompatActivity {
}
