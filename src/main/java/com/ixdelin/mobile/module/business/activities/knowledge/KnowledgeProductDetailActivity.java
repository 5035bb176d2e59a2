package com.ixdelin.mobile.module.business.activities.knowledge;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 知识付费商品（课程）详情：extra id 的商品
 */
public class KnowledgeProductDetailActivity extends AppCompatActivity {
}
