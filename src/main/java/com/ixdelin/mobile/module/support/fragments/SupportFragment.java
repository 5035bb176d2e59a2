/*
 * Shows a support page as a RecyclerView built in code, backed by a services list that the
 * CustomerServiceAdapter shares. Two independent requests start in onCreateView and may finish in
 * either order. The config call supplies the phone number and the service call refills the list;
 * each is followed by a refresh of the adapter.
 */
package com.ixdelin.mobile.module.support.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.support.adapter.CustomerServiceAdapter;
import com.ixdelin.mobile.module.support.api.SupportApi;
import com.ixdelin.mobile.module.support.models.CustomerService;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服模块：服务电话与客服列表（取自后台），点客服进入会话
 */
public class SupportFragment extends Fragment {

    private final List<CustomerService> services = new ArrayList<>();
    private CustomerServiceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CustomerServiceAdapter(getContext(), null, services, null);
        recyclerView.setAdapter(adapter);
        SupportApi.getInstance().getSupportConfig(new ApiCallbacks.ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // The phone is set only when the config has a phone key; otherwise the adapter
                // keeps what it had.
                if (result.has("phone")) {
                    adapter.setPhone(result.get("phone").getAsString());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable error) {
                // A config failure is only logged, so the list still works without a phone; a
                // failed service list shows a toast instead.
                ToastUtils.logDebug("support config: " + error);
            }
        });
        SupportApi.getInstance().getCustomerServices(new ApiCallbacks.ApiCallback<MaxResponse<CustomerService>>() {
            @Override
            public void onSuccess(MaxResponse<CustomerService> result) {
                // Cleared before adding, so a repeated load replaces the rows instead of
                // duplicating them.
                services.clear();
                services.addAll(result.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(recyclerView.getContext(), error);
            }
        });
        return recyclerView;
    }
}
