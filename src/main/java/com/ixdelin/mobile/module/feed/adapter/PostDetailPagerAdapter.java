/*
 * Supplies one detail fragment per post to a view pager built on BasePagerAdapter, creating a new
 * fragment each time a page is instantiated and removing it when the page is destroyed. Adds and
 * removals are queued on one shared FragmentTransaction, opened by whichever call comes first and
 * committed and cleared in finishUpdate, so the pager has to call finishUpdate after each batch.
 * setPrimaryItem tracks the current page and moves menu visibility and the user-visible hint to
 * it.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdelin.mobile.module.feed.fragments.PostDetailFragment;
import com.ixdelin.mobile.module.feed.models.PostDetail;
import com.ixdelin.mobile.module.feed.view.viewpager.BasePagerAdapter;

import java.util.ArrayList;

public class PostDetailPagerAdapter extends BasePagerAdapter {

    private FragmentManager fragmentManager;
    /**
     * Pending transaction for the current update batch; null between batches.
     */
    private FragmentTransaction curTransaction = null;
    private Fragment primaryFragment = null;
    private ArrayList<PostDetail> postList;

    public PostDetailPagerAdapter(FragmentManager fragmentManager, ArrayList<PostDetail> postList){
        this.fragmentManager = fragmentManager;
        this.postList = postList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Opens the batch on the first add or remove since the last finishUpdate.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        PostDetailFragment f = PostDetailFragment.newInstance(postList.get(position));
        curTransaction.add(container.getId(), f, makeFragmentName(container.getId(), position));
        // Starts hidden; setPrimaryItem turns the hint on when this page becomes the current one.
        f.setUserVisibleHint(false);

        return f;
    }

    @Override
    public int getCount() {
        return postList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // The fragment is detached and then removed in the same pending transaction, so both take
        // effect at the next finishUpdate.
        curTransaction.detach((Fragment)object);
        curTransaction.remove((Fragment)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches a pager child view to the fragment whose root view it is.
        return ((Fragment)object).getView() == view;
    }

    private String makeFragmentName(int viewId, int id){
        // Tag is the fixed prefix followed by the container id and the position.
        return "android:switcher:" + viewId + id;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        Fragment fragment = (Fragment)object;
        // Acts only when the current page changes, so repeated calls for the same page do nothing.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Commits synchronously, even after state has been saved, and resets the field so the
            // next batch opens a new transaction.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

}
