/*
 * Shows the express cart's products with those in a special offer first, and above the list one
 * promotion view per offer, built from that offer's promotions and the sum of its products' price
 * times count. The synchronizer pushes new lists through showProducts; a change made in the list
 * calls back onCartChanged, which asks the synchronizer to refresh, and the refresh in turn feeds
 * showProducts.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.cart.ProductCartAdapter;
import com.ixdelin.mobile.module.business.cart.CartSynchronizer;
import com.ixdelin.mobile.module.business.cart.PromotionHelper;
import com.ixdelin.mobile.module.business.models.ProductData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 购物车中快递配送的商品：参加特价活动的在前，上方是各活动按其商品金额的促销
 */
public class NormalCartFragment extends Fragment implements ProductCartAdapter.OnCartChangeListener {

    /**
     * The adapter is built on this very list, so refilling it in place is enough for the adapter
     * to see new data.
     */
    private final ArrayList<ProductData> products = new ArrayList<>();
    private ProductCartAdapter adapter;
    private LinearLayout promotionLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mbusiness_fragment_cart_products, container, false);
        promotionLayout = (LinearLayout) view.findViewById(R.id.cart_promotions);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.cart_products);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProductCartAdapter(getContext(), products);
        adapter.setOnCartChangeListener(this);
        list.setAdapter(adapter);
        showPromotions();
        return view;
    }

    /**
     * Two passes keep the original relative order inside each group: [A no offer, B offer x, C
     * offer y] becomes [B, C, A].
     */
    public void showProducts(ArrayList<ProductData> productDatas) {
        products.clear();
        for (ProductData product : productDatas) {
            if (!TextUtils.isEmpty(product.getSpecialOfferId())) {
                products.add(product);
            }
        }
        for (ProductData product : productDatas) {
            if (TextUtils.isEmpty(product.getSpecialOfferId())) {
                products.add(product);
            }
        }
        // Before the view exists only the list is filled; onCreateView then shows it and calls
        // showPromotions itself.
        if (adapter != null && isAdded()) {
            adapter.notifyDataSetChanged();
            showPromotions();
        }
    }

    private void showPromotions() {
        promotionLayout.removeAllViews();
        // LinkedHashMap keeps offers in the order their first product appears, so promotion views
        // follow the list.
        LinkedHashMap<String, Long> totals = new LinkedHashMap<>();
        for (ProductData product : products) {
            if (!TextUtils.isEmpty(product.getSpecialOfferId())) {
                Long total = totals.get(product.getSpecialOfferId());
                // Sums price times count per offer in long: offer x with 1000 × 2 and 500 × 1
                // totals 2500.
                totals.put(product.getSpecialOfferId(), (total == null ? 0 : total) + product.getPrice() * product.getCount());
            }
        }
        PromotionHelper helper = new PromotionHelper(getContext());
        for (Map.Entry<String, Long> total : totals.entrySet()) {
            promotionLayout.addView(helper.createPromotionView(CartSynchronizer.getInstance(getActivity()).getPromotions(total.getKey()), total.getValue()));
        }
    }

    @Override
    public void onCartChanged() {
        CartSynchronizer.getInstance(getActivity()).refreshProducts(getActivity());
    }
}
