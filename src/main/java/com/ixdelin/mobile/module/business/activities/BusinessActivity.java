package com.ixdelin.mobile.module.business.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 商城的界面
 */
public class BusinessActivity extends AppCompatActivity {
}
