/*
 * Lists reservable items under one category, with a category filter and a sort order. The state is
 * held in indices: second and third pick the chosen child and grandchild, browsed is the child
 * whose grandchildren the panel shows, and sort indexes options built from two parallel resource
 * arrays. showCategories rebuilds every category adapter from this state. loadItems turns the
 * state into a category id and order for the item request, and choose updates the state and calls
 * both. Items first load with the root category, before the category tree arrives.
 */
package com.ixdelin.mobile.module.reverse.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.adapter.CategoryFilterAdapter;
import com.ixdelin.mobile.module.reverse.adapter.ItemClickListener;
import com.ixdelin.mobile.module.reverse.adapter.ReserveCategoryAdapter;
import com.ixdelin.mobile.module.reverse.adapter.ReserveItemAdapter;
import com.ixdelin.mobile.module.reverse.adapter.SecondCategoryAdapter;
import com.ixdelin.mobile.module.reverse.adapter.SortFilterAdapter;
import com.ixdelin.mobile.module.reverse.adapter.ThirdCategoryAdapter;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;
import com.ixdelin.mobile.module.reverse.model.ReserveSortBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类（extra id，首页精品区的为 boutique_id；title）的预约项目：子分类栏，分类面板（子分类与其下一级，
 * 没有下一级时为单列），排序；选中的筛选高亮，每次选择按筛选从后台重新加载项目
 */
public class ReserveCategoryDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Root category id; it is also the filter when nothing is chosen.
     */
    private String categoryId;
    /**
     * Children of the root. The field is replaced only when the loaded list is non-null, so
     * otherwise it stays empty.
     */
    private List<ReserveCategory> seconds = new ArrayList<>();
    private final List<ReserveSortBean> sorts = new ArrayList<>();
    /**
     * Index into seconds of the chosen child, or -1 when none is chosen.
     */
    private int second = -1;
    /**
     * Index into the chosen child's children, or -1 when the child itself or nothing is chosen.
     */
    private int third = -1;
    /**
     * Child whose children the panel shows. Changing it never changes the filter, and it starts at
     * 0.
     */
    private int browsed;
    /**
     * Index into sorts; it starts at 0, the first option.
     */
    private int sort;
    private RecyclerView barView;
    private RecyclerView secondView;
    private RecyclerView thirdView;
    private RecyclerView sortView;
    private RecyclerView itemsView;
    private View categoryPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mreserve_activity_category_detail);
        setTitle(getIntent().getStringExtra("title"));
        // boutique_id wins when both extras are present.
        categoryId = getIntent().hasExtra("boutique_id") ? getIntent().getStringExtra("boutique_id") : getIntent().getStringExtra("id");
        barView = list(R.id.category_bar, RecyclerView.HORIZONTAL);
        secondView = list(R.id.second_list, RecyclerView.VERTICAL);
        thirdView = list(R.id.third_list, RecyclerView.VERTICAL);
        sortView = list(R.id.sort_list, RecyclerView.VERTICAL);
        itemsView = list(R.id.recycler_view, RecyclerView.VERTICAL);
        categoryPanel = findViewById(R.id.category_panel);
        findViewById(R.id.filter_category).setOnClickListener(this);
        findViewById(R.id.filter_sort).setOnClickListener(this);

        String[] names = getResources().getStringArray(R.array.reserve_sort_names);
        String[] orders = getResources().getStringArray(R.array.reserve_sort_orders);
        // The names and orders arrays are paired by index. names sets the count, so orders needs
        // at least as many entries.
        for (int i = 0; i < names.length; i++) {
            sorts.add(new ReserveSortBean(names[i], orders[i]));
        }
        SortFilterAdapter sortAdapter = new SortFilterAdapter(this, sorts, sort);
        sortAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                // Picking a sort closes the sort list and reloads items with the current category
                // filter.
                sort = position;
                sortView.setVisibility(View.GONE);
                loadItems();
            }
        });
        sortView.setAdapter(sortAdapter);

        ReserveApi.getInstance().getCategory(categoryId, new ApiCallbacks.ApiCallback<ReserveCategory>() {
            @Override
            public void onSuccess(ReserveCategory category) {
                // A null child list keeps the empty list, so the bar and panel render empty.
                if (category.getChildren() != null) {
                    seconds = category.getChildren();
                }
                showCategories();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReserveCategoryDetailActivity.this, error);
            }
        });
        // Runs alongside the category request, filtering by categoryId because second and third
        // are still -1.
        loadItems();
    }

    private RecyclerView list(int id, int orientation) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        return recyclerView;
    }

    @Override
    public void onClick(View v) {
        // Only the two filter buttons use this listener: filter_category toggles the category
        // panel and filter_sort toggles the sort list.
        View panel = v.getId() == R.id.filter_category ? categoryPanel : sortView;
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void showCategories() {
        // The bar is rebuilt on every call with the current second. Tapping an entry chooses that
        // child with no grandchild.
        ReserveCategoryAdapter barAdapter = new ReserveCategoryAdapter(seconds, second);
        barAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                choose(position, -1);
            }
        });
        barView.setAdapter(barAdapter);

        // Two columns are used if at least one child has non-empty children. For example, children
        // A with none and B with two give two columns.
        boolean threeLevels = false;
        for (ReserveCategory category : seconds) {
            threeLevels |= category.getChildren() != null && !category.getChildren().isEmpty();
        }
        if (!threeLevels) {
            // Single column: tapping a child chooses it directly.
            CategoryFilterAdapter filterAdapter = new CategoryFilterAdapter(this, seconds, second);
            filterAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, int action) {
                    choose(position, -1);
                }
            });
            secondView.setAdapter(filterAdapter);
            return;
        }
        // Two columns: tapping a child on the left only browses it and rebuilds the panel, without
        // reloading items.
        SecondCategoryAdapter secondAdapter = new SecondCategoryAdapter(this, seconds, browsed);
        secondAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                browsed = position;
                showCategories();
            }
        });
        secondView.setAdapter(secondAdapter);
        // browsed must be a valid index. It starts at 0, which exists here because threeLevels
        // implies at least one child.
        ThirdCategoryAdapter thirdAdapter = new ThirdCategoryAdapter(this, seconds.get(browsed).getChildren(), third);
        thirdAdapter.setSelectedMatch(second, browsed);
        thirdAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                // A grandchild is chosen together with its browsed parent, so second and third
                // refer to the same child.
                choose(browsed, position);
            }
        });
        thirdView.setAdapter(thirdAdapter);
    }

    /**
     * The parameters shadow the fields; a third of -1 means the child itself is chosen.
     */
    private void choose(int second, int third) {
        this.second = second;
        this.third = third;
        // Closes the panel, redraws the selections, then reloads items for the new filter.
        categoryPanel.setVisibility(View.GONE);
        showCategories();
        loadItems();
    }

    private void loadItems() {
        // The most specific choice wins: grandchild id, else child id, else root. For example,
        // second 1 with third 0 filters by the first child of seconds[1].
        String filter = categoryId;
        if (third >= 0) {
            filter = seconds.get(second).getChildren().get(third).getId();
        } else if (second >= 0) {
            filter = seconds.get(second).getId();
        }
        // Each load sends its own request, and every success replaces the item adapter wholesale.
        ReserveApi.getInstance().getItems(filter, sorts.get(sort).getOrder(), new ApiCallbacks.ApiCallback<MaxResponse<ReserveItem>>() {
            @Override
            public void onSuccess(MaxResponse<ReserveItem> result) {
                itemsView.setAdapter(new ReserveItemAdapter(result.getResults(), ReserveCategoryDetailActivity.this, false));
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ReserveCategoryDetailActivity.this, error);
            }
        });
    }
}
