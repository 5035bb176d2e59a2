package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.banner.HomeAdapter;
import com.ixdelin.mobile.module.business.cart.ReserveAreaView;
import com.ixdelin.mobile.module.business.models.ReserveArea;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;

import java.util.ArrayList;

/**
 * 预约首页一个区块的全部项目：extra area_index 为该区块在首页的类型（HomeAdapter 的 view type），title 为标题
 */
public class ReserveAreaContentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View root = getLayoutInflater().inflate(R.layout.mbusiness_item_reserve_area, null);
        setContentView(root);
        setTitle(getIntent().getStringExtra("title"));
        final int areaIndex = getIntent().getIntExtra("area_index", 0);
        ReserveApi.getInstance().getAreas(new ApiCallbacks.ApiCallback<MaxResponse<ReserveArea>>() {
            @Override
            public void onSuccess(MaxResponse<ReserveArea> result) {
                ArrayList<ReserveArea> areas = new ArrayList<>(result.getResults());
                HomeAdapter home = new HomeAdapter(areas);
                for (int i = 0; i < areas.size(); i++) {
                    if (home.getItemViewType(i) == areaIndex) {
                        new ReserveAreaView(ReserveAreaContentActivity.this).bind(root, areas.get(i));
                        return;
                    }
                }
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReserveAreaContentActivity.this, error);
            }
        });
    }
}
