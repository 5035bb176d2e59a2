/*
 * Main feed screen: a ViewPager tied to a TabLayout with two pages. The first is a linear list of
 * posts from followed authors, and the second is a two-column grid of all posts. Each page has its
 * own post list and adapter. load() fills both through loadPosts, which refills each list in place
 * and notifies its adapter. The static needRefresh flag lets other screens ask for a reload at the
 * next onResume. findGrid and loadPosts are static so that SubjectActivity and UserHomeActivity
 * build and fill their grids the same way.
 */
package com.ixdelin.mobile.module.feed.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.SendPostActivity;
import com.ixdelin.mobile.module.feed.adapter.CarePostAdapter;
import com.ixdelin.mobile.module.feed.adapter.FindPostAdapter;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Post;

import java.util.ArrayList;

/**
 * 动态模块：两页，"关注"（所关注作者的帖子）与"发现"（全部帖子，双列），"发布"打开发帖页；
 * needRefresh 置位后（如删除了帖子）回到此页时重新加载
 */
public class FeedFragment extends Fragment {

    /**
     * Static, so it is shared by every instance for the life of the process. It is read and
     * cleared only in onResume.
     */
    public static boolean needRefresh;

    /**
     * These lists are given to the adapters once and only refilled, never reassigned, so the
     * adapters always show their current contents.
     */
    private final ArrayList<Post> followingPosts = new ArrayList<>();
    private final ArrayList<Post> findPosts = new ArrayList<>();
    private CarePostAdapter careAdapter;
    private FindPostAdapter findAdapter;
    /**
     * root is kept so that load() can get a context when it is called again from onResume.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.mfeed_fragment_feed, container, false);
        careAdapter = new CarePostAdapter(followingPosts);
        findAdapter = new FindPostAdapter(getActivity(), findPosts);
        RecyclerView following = new RecyclerView(getActivity());
        following.setLayoutManager(new LinearLayoutManager(getActivity()));
        following.setAdapter(careAdapter);
        // Both page views are built once, and the PagerAdapter hands out these same View objects
        // every time.
        final View[] pages = {following, findGrid(getActivity(), findAdapter)};
        final int[] titles = {R.string.mfeed_tab_following, R.string.mfeed_tab_find};
        ViewPager pager = (ViewPager) root.findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the View itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // instantiateItem adds the stored view again. destroyItem has to remove it first,
                // because a View can have only one parent.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // titles is indexed in the same order as pages.
                return getString(titles[position]);
            }
        });
        ((TabLayout) root.findViewById(R.id.tab_layout)).setupWithViewPager(pager);
        root.findViewById(R.id.feed_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SendPostActivity.class));
            }
        });
        // Loading happens each time the view is created, so returning to a recreated view fetches
        // fresh lists.
        load();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so one request to refresh causes exactly one reload.
        if (needRefresh) {
            needRefresh = false;
            load();
        }
    }

    private void load() {
        // The two requests run independently. A failure on either shows its own toast and leaves
        // that list as it was.
        loadPosts(root.getContext(), "follow=true", followingPosts, careAdapter);
        // An empty query asks for all posts; the path then ends in "&".
        loadPosts(root.getContext(), "", findPosts, findAdapter);
    }

    /**
     * 双列的帖子格
     */
    public static RecyclerView findGrid(Context context, FindPostAdapter adapter) {
        RecyclerView grid = new RecyclerView(context);
        // A vertical staggered grid with 2 spans lets cells of different heights pack into
        // columns.
        grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        grid.setAdapter(adapter);
        return grid;
    }

    /**
     * 按条件加载帖子到列表并刷新适配器
     */
    public static void loadPosts(final Context context, String query, final ArrayList<Post> posts, final RecyclerView.Adapter adapter) {
        FeedApi.getInstance().getPosts(query, new ApiCallbacks.ApiCallback<MaxResponse<Post>>() {
            @Override
            public void onSuccess(MaxResponse<Post> result) {
                // The list is cleared and refilled rather than swapped, because the adapter holds
                // this same list object.
                posts.clear();
                posts.addAll(result.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(context, error);
            }
        });
    }
}
