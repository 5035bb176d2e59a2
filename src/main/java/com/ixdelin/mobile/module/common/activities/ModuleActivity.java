package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.models.Module;

/**
 * 单独打开一个模块（extra module）
 */
public class ModuleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(((Module) getIntent().getSerializableExtra("module")).getTitle());
    }
}
