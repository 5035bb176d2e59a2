/*
 * Builds the reservation home page as a single vertical RecyclerView, inflated from the layout and
 * returned at once while still empty. The area list is requested in the background. When it
 * arrives, a HomeAdapter is attached with the areas in the order the server sent them; a failure
 * is shown as a toast.
 */
package com.ixdelin.mobile.module.reverse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.adapters.banner.HomeAdapter;
import com.ixdelin.mobile.module.business.models.ReserveArea;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;

import java.util.ArrayList;

/**
 * 预约首页：后台的各区块依次显示
 */
public class ReserveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.mreserve_recycler, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ReserveApi.getInstance().getAreas(new ApiCallbacks.ApiCallback<MaxResponse<ReserveArea>>() {
            @Override
            public void onSuccess(MaxResponse<ReserveArea> result) {
                // HomeAdapter gets its own ArrayList copy of the results, not the response's list.
                recyclerView.setAdapter(new HomeAdapter(new ArrayList<>(result.getResults())));
            }

            @Override
            public void onFail(Throwable error) {
                // Uses the view's context, which stays non-null even if the fragment has been
                // detached, when getContext() would return null, before the reply arrives.
                ToastUtils.showError(recyclerView.getContext(), error);
            }
        });
        return recyclerView;
    }
}
