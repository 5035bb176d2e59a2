package com.ixdelin.mobile.module.cms.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 首页文章区的全部文章：extra title、where
 */
public class CmsAreaContentActivity extends AppCompatActivity {
}
