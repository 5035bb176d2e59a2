package com.ixdelin.mobile.module.feed.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.d_2;
import androidx.fragment.app.n;
import androidx.fragment.app.w;

import com.ixdelin.mobile.module.feed.fragments.PostDetailFragment;
import com.ixdelin.mobile.module.feed.models.PostDetail;
import com.ixdelin.mobile.module.feed.view.viewpager.BasePagerAdapter;

import java.util.ArrayList;

public class PostDetailPagerAdapter extends BasePagerAdapter {

    private n fragmentManager;
    private w curTransaction = null;
    private d_2 primaryFragment = null;
    private ArrayList<PostDetail> postList;

    public PostDetailPagerAdapter(n fragmentManager, ArrayList<PostDetail> postList){
        this.fragmentManager = fragmentManager;
        this.postList = postList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.a();
        }

        PostDetailFragment f = PostDetailFragment.newInstance(postList.get(position));
        curTransaction.a(container.getId(), f, makeFragmentName(container.getId(), position));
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
            curTransaction = fragmentManager.a();
        }
        curTransaction.b((d_2)object);
        curTransaction.a((d_2)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((d_2)object).getView() == view;
    }

    private String makeFragmentName(int viewId, int id){
        return "android:switcher:" + viewId + id;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        d_2 fragment = (d_2)object;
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
            curTransaction.e();
            curTransaction = null;
        }
    }

}
