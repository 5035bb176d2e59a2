/*
 * Builds the mall home page as a RecyclerView filled through two chained requests: first the
 * visual home config, stored in CommonLibApp, then the data of every home area. toAreas pairs each
 * config block with the area documents of the same recommendArea key, parses each pair into the
 * Area subclass that areaClass picks for the block's code, and hands the list to HomeAreaAdapter.
 * Only after the areas are shown is the home voucher popup opened. Either request failing shows an
 * error toast and leaves the list empty; onDestroyView stops the adapter's timers.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.business.adapters.home.HomeAreaAdapter;
import com.ixdelin.mobile.module.business.api.ProductApiClient;
import com.ixdelin.mobile.module.business.cart.HomeAreaType;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.ArticleArea;
import com.ixdelin.mobile.module.business.models.BannerArea;
import com.ixdelin.mobile.module.business.models.ChannelArea;
import com.ixdelin.mobile.module.business.models.CommunityChooseArea;
import com.ixdelin.mobile.module.business.models.HomeReserveArea;
import com.ixdelin.mobile.module.business.models.HomeReserveLabelArea;
import com.ixdelin.mobile.module.business.models.LabelArea;
import com.ixdelin.mobile.module.business.models.MallArea;
import com.ixdelin.mobile.module.business.models.PanicPeriodArea;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.business.models.QuickArea;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.VoucherPopup;
import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页：后台的首页可视化配置存入 CommonLibApp，配置中没有关掉的各区块带上后台该区的数据依次显示；
 * 显示后弹出首页优惠券
 */
public class MallFragment extends Fragment {

    private HomeAreaAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created in code and returned at once; the adapter is attached later, when
        // both requests have succeeded.
        final RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        ProductApiClient.getInstance().getHomeConfig(new ApiCallbacks.ApiCallback<HPVisualConfigBBC>() {
            @Override
            public void onSuccess(final HPVisualConfigBBC config) {
                CommonLibApp.getInstance().setHPVisualConfigBBC(config);
                // Area data is requested only after the config arrives, because toAreas needs the
                // config's blocks to order and filter the documents.
                ProductApiClient.getInstance().getHomeAreas(new ApiCallbacks.ApiCallback<List<JsonObject>>() {
                    @Override
                    public void onSuccess(List<JsonObject> documents) {
                        // The adapter field stays null until this point, which is why
                        // onDestroyView checks it.
                        adapter = new HomeAreaAdapter(list.getContext(), toAreas(config, documents));
                        if (HomePageCardStyle.isColumnBgColorEnabled()) {
                            adapter.setBackgroundView(list);
                        }
                        list.setAdapter(adapter);
                        // The response can arrive after the fragment has left its activity; the
                        // popup needs a live activity, so it is skipped then.
                        if (getActivity() != null) {
                            new VoucherPopup(getActivity()).show();
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        ToastUtils.showError(list.getContext(), error);
                    }
                });
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(list.getContext(), error);
            }
        });
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If the view is destroyed before the data arrives there is no adapter and so no timers to
        // stop.
        if (adapter != null) {
            adapter.stopTimers();
        }
    }

    /**
     * 配置中每个没有关掉、后台有数据的区块成为一个区：按区的种类读出数据，设置取自区块
     */
    private static ArrayList<Area> toAreas(HPVisualConfigBBC config, List<JsonObject> documents) {
        // Areas follow the order of the config's blocks, not of the documents. Each document whose
        // key matches a visible block adds one area, so a key present in two documents gives two
        // areas and a key with no document gives none.
        Gson gson = new Gson();
        ArrayList<Area> areas = new ArrayList<>();
        for (HPVisualConfigBBC.Block block : config.getBlocks()) {
            int code = HomeAreaType.getAreaCodeByKey(block.getRecommendArea());
            for (JsonObject document : documents) {
                // Blocks that are hidden, or whose key maps to code 0, produce no area even when
                // the server sent data for them.
                if (!block.isHidden() && code != 0 && block.getRecommendArea().equals(document.get("recommendArea").getAsString())) {
                    Area area = gson.fromJson(document, areaClass(code));
                    // Any config Gson read from the document is overwritten by the block's
                    // settings.
                    area.setConfig(block.getConfig());
                    areas.add(area);
                }
            }
        }
        return areas;
    }

    private static Class<? extends Area> areaClass(int code) {
        // Picks the class Gson parses an area document into; for example code 4 gives BannerArea
        // and code 106 gives CommunityChooseArea.
        switch (code) {
            case 3:
            case 8:
                return ArticleArea.class;
            case 4:
            case 6:
            case 7:
                return BannerArea.class;
            case 5:
                return QuickArea.class;
            case 9:
                return ChannelArea.class;
            case 10:
                return MallArea.class;
            case 11:
                return LabelArea.class;
            case 13:
                return PanicPeriodArea.class;
            case 16:
                return HomeReserveArea.class;
            case 17:
                return HomeReserveLabelArea.class;
            case 106:
                return CommunityChooseArea.class;
            // Every code not listed above is parsed as a plain product list.
            default:
                return ProductArea.class;
        }
    }
}
