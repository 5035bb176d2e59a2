/*
 * Fills a section view from a ReserveArea: it picks one item list from the area's result, hides
 * the view when there is nothing to show, and otherwise sets a header title and a vertical
 * RecyclerView of those items. bind must be called before hideHeader and setHeaderBackground,
 * because they read the rootView that bind stores. getRecyclerView stays null unless bind got as
 * far as building the list.
 */
package com.ixdelin.mobile.module.business.cart;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ReserveArea;
import com.ixdelin.mobile.module.common.helper.AdapterFactory;
import com.ixdelin.mobile.module.reverse.adapter.ReserveItemAdapter;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

/**
 * 预约项目
 */
public class ReserveAreaView {

    private Activity activity;
    private View rootView;
    private ReserveArea reserveArea;
    private RecyclerView recyclerView;
    private List<ReserveItem> items;
    private RecyclerView.ItemDecoration itemDecoration;

    public ReserveAreaView(Activity activity) {
        this.activity = activity;
        // Leaves a 1-pixel gap below every row and no space on the other sides.
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 0;
                outRect.bottom = 1;
                outRect.top = 0;
                outRect.right = 0;
            }
        };
    }

    public void bind(View view, ReserveArea reserveArea) {
        this.rootView = view;
        this.reserveArea = reserveArea;
        // bind only ever hides the view and never sets it back to VISIBLE, so a view that was
        // hidden stays hidden after a later successful bind.
        if (reserveArea == null || reserveArea.getResult() == null) {
            view.setVisibility(View.GONE);
            return;
        }
        // The first non-null list wins, in this order: search page bottom, home page bottom, new
        // area, then reserve items. A non-null but empty list is still chosen and hides the view,
        // even when a later list has items.
        if (reserveArea.getResult().getSearchPageBottomResults() != null) {
            items = reserveArea.getResult().getSearchPageBottomResults();
        } else if (reserveArea.getResult().getHomePageBottomResults() != null) {
            items = reserveArea.getResult().getHomePageBottomResults();
        } else if (reserveArea.getResult().getNewAreaResults() != null) {
            items = reserveArea.getResult().getNewAreaResults();
        } else {
            items = reserveArea.getResult().getReserveItems();
        }
        if (items == null || items.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        setupHeader();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A new decoration is added on each call, so binding the same view twice adds it again.
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        RecyclerView.Adapter adapter = new ReserveItemAdapter(items, activity, false);
        // Only these four area names have their adapter wrapped by
        // AdapterFactory.createFooterAdapter; every other area uses the plain item adapter.
        if ("homePageBottom".equals(reserveArea.getName()) || "searchPageBottom".equals(reserveArea.getName()) ||
                "boutique".equals(reserveArea.getName()) ||
                "newArea".equals(reserveArea.getName())) {
            adapter = AdapterFactory.createFooterAdapter(activity, adapter);
        }
        recyclerView.setAdapter(adapter);
    }

    private void setupHeader() {
        View toolBarLayout = rootView.findViewById(R.id.head_layout);
        View relativeLayout = rootView.findViewById(R.id.middle_layout);
        TextView middleTV = (TextView) rootView.findViewById(R.id.middle);
        TextView moreTV = (TextView) rootView.findViewById(R.id.right);
        // Uses the alias when it is non-empty and falls back to the default name otherwise.
        String title = TextUtils.isEmpty(reserveArea.getAlias()) ? reserveArea.getDefaultName() : reserveArea.getAlias();

        // Shows the middle title block and hides the right-hand text, so the header shows only the
        // title.
        relativeLayout.setVisibility(View.VISIBLE);
        moreTV.setVisibility(View.GONE);
        toolBarLayout.setBackgroundResource(R.color.bg_main);
        middleTV.setText(title);

    }

    /**
     * Throws NullPointerException if bind has not been called, because rootView is still null.
     */
    public void hideHeader(){
        View toolBarLayout = rootView.findViewById(R.id.head_layout);
        toolBarLayout.setVisibility(View.GONE);
    }

    public void setHeaderBackground(int resId){
        View toolBarLayout = rootView.findViewById(R.id.head_layout);
        toolBarLayout.setBackgroundResource(resId);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
