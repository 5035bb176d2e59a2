/*
 * Builds a scrolling page for one article module, with a shared header (banner pager, category
 * grid pager, edit button) on top of the article list, and picks the kind of list view from the
 * module settings. onCreateView chooses the view and adapter, then starts three independent
 * requests: banners, categories (only when the module shows them) and articles. Their callbacks
 * fill the header pagers or the shared articles list. The articles list is the one store whichever
 * adapter reads, so it is refilled in place. Fetched categories are kept, and the grid is rebuilt
 * from them on every resume.
 */
package com.ixdelin.mobile.module.cms.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.business.adapters.GridPagerAdapter;
import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.CmsCategoryActivity;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.adapter.CmsBannerAdapter;
import com.ixdelin.mobile.module.cms.adapter.CmsDoubleColumnAdapter;
import com.ixdelin.mobile.module.cms.adapter.CmsListAdapter;
import com.ixdelin.mobile.module.cms.adapter.CmsRecyclerAdapter;
import com.ixdelin.mobile.module.cms.adapter.CmsTypeGridAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.models.CmsBanner;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.cms.utils.CmsUtils;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章模块（参数 module）：轮播图、分类宫格（模块显示分类时，为我的分类，旁边的编辑打开分类编辑）与模块的文章；
 * 模块的 listLayout 为 1 时文章双列显示，否则 layout 为 1 时卡片，其余为列表
 */
public class CmsFragment extends Fragment {

    /**
     * Handed to whichever adapter is created, and never reassigned; the articles callback clears
     * and refills this same instance and then notifies that adapter.
     */
    private final ArrayList<Cms> articles = new ArrayList<>();
    /**
     * onCreateView sets exactly one of listAdapter and recyclerAdapter; the articles callback
     * tells which one exists by checking listAdapter for null.
     */
    private BaseAdapter listAdapter;
    private RecyclerView.Adapter recyclerAdapter;
    private ViewPager bannerPager;
    private ViewPager categoryPager;
    private View categoryEdit;
    private CmsModule module;
    /**
     * Null until the category request succeeds; onResume uses null to skip rebuilding the grid.
     */
    private List<CmsType> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires a Serializable CmsModule under the key module in the arguments; every later
        // step reads it.
        module = (CmsModule) getArguments().getSerializable("module");
        View header = inflater.inflate(R.layout.mcms_header_cms, container, false);
        bannerPager = (ViewPager) header.findViewById(R.id.cms_banner_pager);
        categoryPager = (ViewPager) header.findViewById(R.id.cms_category_pager);
        categoryEdit = header.findViewById(R.id.cms_category_edit);
        categoryEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen receives only the module key string, not the whole CmsModule.
                startActivity(new Intent(getActivity(), CmsCategoryActivity.class).putExtra("module", module.getModule()));
            }
        });
        final View root;
        // listLayout 1 wins over layout. Both set to 1 gives the two-column grid. listLayout 0
        // with layout 1 gives the linear CmsRecyclerAdapter. Anything else gives the ListView.
        if (module.getListLayout() == 1 || module.getLayout() == 1) {
            RecyclerView recyclerView = new RecyclerView(getActivity());
            if (module.getListLayout() == 1) {
                CmsDoubleColumnAdapter adapter = new CmsDoubleColumnAdapter(getActivity(), articles);
                adapter.setHeaderView(header);
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Position 0 takes both columns and every other position one, so the items
                        // after it fill rows of two: positions 1 and 2 share a row, 3 and 4 the
                        // next.
                        return position == 0 ? 2 : 1;
                    }
                });
                recyclerView.setLayoutManager(manager);
                recyclerAdapter = adapter;
            } else {
                CmsRecyclerAdapter adapter = new CmsRecyclerAdapter(getActivity(), articles);
                adapter.setHeaderView(header);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerAdapter = adapter;
            }
            recyclerView.setAdapter(recyclerAdapter);
            root = recyclerView;
        } else {
            ListView listView = new ListView(getActivity());
            // The header is added before setAdapter, the order older ListView versions require for
            // header views.
            listView.addHeaderView(header);
            listAdapter = new CmsListAdapter(getActivity(), articles);
            listView.setAdapter(listAdapter);
            root = listView;
        }
        // A view built in code has no id, and the framework saves and restores view state such as
        // scroll position only for views that have one.
        root.setId(R.id.cms_list);

        CmsApi.getInstance().getBanners(module.getModule(), new ApiCallbacks.ApiCallback<MaxResponse<CmsBanner>>() {
            @Override
            public void onSuccess(MaxResponse<CmsBanner> result) {
                // An empty banner list leaves the pager's visibility and adapter as the layout set
                // them.
                if (!result.getResults().isEmpty()) {
                    bannerPager.setVisibility(View.VISIBLE);
                    bannerPager.setAdapter(new CmsBannerAdapter(root.getContext(), result.getResults()));
                }
            }

            @Override
            public void onFail(Throwable error) {
                // All three requests report failures as a toast through the root view's context.
                ToastUtils.showError(root.getContext(), error);
            }
        });
        // Without showCategory no request is made, categories stays null, and the grid and edit
        // button are never made visible here.
        if (module.isShowCategory()) {
            CmsApi.getInstance().getCategories(module.getModule(), new ApiCallbacks.ApiCallback<MaxResponse<CmsType>>() {
                @Override
                public void onSuccess(MaxResponse<CmsType> result) {
                    // Kept so onResume can rebuild the grid without fetching again.
                    categories = result.getResults();
                    showCategories();
                }

                @Override
                public void onFail(Throwable error) {
                    ToastUtils.showError(root.getContext(), error);
                }
            });
        }
        CmsApi.getInstance().getArticles(module.getModule(), new ApiCallbacks.ApiCallback<MaxResponse<Cms>>() {
            @Override
            public void onSuccess(MaxResponse<Cms> result) {
                // Clear before addAll, so a repeated response replaces the rows instead of adding
                // duplicates.
                articles.clear();
                articles.addAll(result.getResults());
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                } else {
                    recyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(root.getContext(), error);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on resume picks up a category selection saved while this fragment was paused,
        // because showCategories reads the saved selection every time.
        if (categories != null) {
            showCategories();
        }
    }

    /**
     * 我的分类的宫格，每页 8 个；点击打开该分类的文章
     */
    private void showCategories() {
        // Returns the saved selection in saved order, or every fetched category when nothing is
        // saved. An empty result returns early and leaves any earlier pages on the pager.
        ArrayList<CmsType> types = CmsUtils.getMyCategories(getActivity(), module.getModule(), categories);
        if (types.isEmpty()) {
            return;
        }
        AdapterView.OnItemClickListener openCategory = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The cast relies on the grid adapter's getItem returning a CmsType for this
                // index.
                CmsType type = (CmsType) parent.getItemAtPosition(index);
                Intent intent = new Intent(parent.getContext(), CmsTypeActivity.class);
                intent.putExtra("title", type.getName());
                intent.putExtra("id", type.getId());
                // Categories opened from this grid always pass is_secondary as false.
                intent.putExtra("is_secondary", false);
                parent.getContext().startActivity(intent);
            }
        };
        List<GridView> pages = new ArrayList<>();
        // One grid per started block of 8: 8 types give 1 page, 9 or 10 types give 2, 17 give 3.
        for (int page = 0; page * 8 < types.size(); page++) {
            GridView grid = new GridView(categoryPager.getContext());
            grid.setNumColumns(4);
            // Each page's adapter gets the whole list plus its page index, not a sublist.
            grid.setAdapter(new CmsTypeGridAdapter(categoryPager.getContext(), types, page));
            grid.setOnItemClickListener(openCategory);
            pages.add(grid);
        }
        // Pager and edit button become visible only once at least one page exists.
        categoryPager.setVisibility(View.VISIBLE);
        categoryEdit.setVisibility(View.VISIBLE);
        categoryPager.setAdapter(new GridPagerAdapter(pages));
    }
}
