package com.ixdelin.mobile.module.business.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.Item;

/**
 * 填写订单中一件商品（extra intent_key_product_item）的备注，确定后交回（intent_key_remark）
 */
public class OrderRemarkInputActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_activity_order_remark_input);
        Item item = (Item) getIntent().getSerializableExtra("intent_key_product_item");
        final EditText input = (EditText) findViewById(R.id.remark_input);
        input.setText(item.getRemark());
        findViewById(R.id.remark_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("intent_key_remark", input.getText().toString()));
                finish();
            }
        });
    }
}
