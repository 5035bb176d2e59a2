package com.ixdelin.mobile.module.business.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.banner.OrderProductAdapter;
import com.ixdelin.mobile.module.business.models.Gift;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.models.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单：立即购买的商品（extra intent_key_product_data）和所选赠品（gift_date），每件商品可填备注
 */
public class OrderConfirmActivity extends AppCompatActivity {

    private OrderProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_activity_order_confirm);
        ProductData product = (ProductData) getIntent().getSerializableExtra("intent_key_product_data");
        List<Item> items = new ArrayList<>();
        items.add(new Item(Integer.parseInt(product.getId()), product.getTitle(), product.getImageUrl(),
                product.getAttrContent(), product.getCount(), product.getPrice()));
        ArrayList<Gift.GiftProduct> gifts = (ArrayList<Gift.GiftProduct>) getIntent().getSerializableExtra("gift_date");
        if (gifts != null) {
            for (Gift.GiftProduct gift : gifts) {
                items.add(new Item(gift.getProductId(), gift.getTitle(), gift.getCoverIcon(), "", 1, 0));
            }
        }
        adapter = new OrderProductAdapter(this, items);
        adapter.enableRemarkEdit();
        RecyclerView list = (RecyclerView) findViewById(R.id.order_items);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == RESULT_OK) {
            adapter.updateRemark(data.getStringExtra("intent_key_remark"));
        }
    }
}
