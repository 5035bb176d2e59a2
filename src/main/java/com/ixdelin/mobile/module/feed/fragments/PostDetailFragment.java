/*
 * Shows one PostDetail in a vertical RecyclerView through PostDetailAdapter. The post arrives as a
 * Serializable argument set by newInstance and is read back in onCreateView, so it is restored
 * when the fragment is recreated. The fragment is the adapter's reply listener, and every reply
 * request opens CommentActivity for the post.
 */
package com.ixdelin.mobile.module.feed.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.feed.activities.CommentActivity;
import com.ixdelin.mobile.module.feed.adapter.PostDetailAdapter;
import com.ixdelin.mobile.module.feed.models.PostDetail;

/**
 * 一个帖子的详情（参数 post）：PostDetailAdapter 显示帖子与前几条评论；回复评论在评论页进行
 */
public class PostDetailFragment extends Fragment implements PostDetailAdapter.OnReplyListener {

    private PostDetail post;

    /**
     * Create the fragment only through this method. onCreateView casts the "post" argument back
     * and needs it to be present.
     */
    public static PostDetailFragment newInstance(PostDetail post) {
        PostDetailFragment fragment = new PostDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        post = (PostDetail) getArguments().getSerializable("post");
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new PostDetailAdapter(getActivity(), post, true, this));
        return list;
    }

    @Override
    public void onReply(String targetId, String targetName) {
        startActivity(new Intent(getActivity(), CommentActivity.class).putExtra("intent_key_post_id", post.getObjectId()));
    }
}
