package com.ixdelin.mobile.module.business.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 选择社区自提点：extra delivery_point 为当前的自提点
 */
public class ChooseCommunityActivity extends AppCompatActivity {
}
