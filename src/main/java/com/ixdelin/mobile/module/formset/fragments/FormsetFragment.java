/*
 * Shows the logged-in member's submitted forms in a RecyclerView built in code. The view is
 * returned at once with an empty list. The API callback later appends the results to the list
 * given to FormsetAdapter and notifies the adapter. When login is needed no request is made and
 * the list stays empty.
 */
package com.ixdelin.mobile.module.formset.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.formset.adapters.FormsetAdapter;
import com.ixdelin.mobile.module.formset.api.FormsetApi;
import com.ixdelin.mobile.module.formset.models.FormsetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单模块：已登录会员提交的表单（取自后台），点一份打开它的页面
 */
public class FormsetFragment extends Fragment {

    /**
     * Final, so the list handed to the adapter is always this same object that the callback
     * appends to.
     */
    private final List<FormsetInfo> formsets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final FormsetAdapter adapter = new FormsetAdapter(getContext(), formsets);
        recyclerView.setAdapter(adapter);
        // The form request is only made for a logged-in account; otherwise the empty list is shown
        // as is.
        if (AccountManager.getInstance().needsLogin(getContext())) {
            return recyclerView;
        }
        FormsetApi.getInstance().getFormsets(AccountManager.getInstance().getUserId(getContext()), new ApiCallbacks.ApiCallback<MaxResponse<FormsetInfo>>() {
            @Override
            public void onSuccess(MaxResponse<FormsetInfo> result) {
                // Results are appended and the adapter is told to redraw, so the rows appear
                // without building a new adapter.
                formsets.addAll(result.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                // A failure only shows an error toast; the list keeps whatever it held.
                ToastUtils.showError(recyclerView.getContext(), error);
            }
        });
        return recyclerView;
    }
}
