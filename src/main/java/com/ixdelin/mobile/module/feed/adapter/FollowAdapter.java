/*
 * Lists users with avatar, nickname, post and fan counts, and a follow button whose look reflects
 * the follow state. The context is taken from the parent in createHolder, so binding relies on a
 * holder having been created first. The signed-in user id is read once in the constructor and used
 * to hide the button on that user's own row. Tapping the button sends a follow or unfollow request
 * whose callback flips the flag on the Follow and re-binds the row, and tapping the avatar opens
 * that user's home screen.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Follow;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Follow> follows;
    private Context context;
    /**
     * Read once at construction and compared as a string with each row's id.
     */
    private String currentUserId;

    public FollowAdapter(ArrayList<Follow> follows) {
        this.follows = follows;
        currentUserId = AccountManager.getInstance().getUserId(CommonLibApp.getAppContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FollowViewHolder createHolder(ViewGroup parent, int viewType) {
        // Cached for bindFollow and the click handlers it installs.
        context = parent.getContext();
        return new FollowViewHolder(LayoutInflater.from(context).inflate(R.layout.mfeed_item_follower_following, parent, false));
    }

    public void bindFollow(final FollowViewHolder holder, final int position) {

        final Follow follow = follows.get(position);

        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, follow.getIcon(), 44, 44))
                .placeholder(R.mipmap.ic_user)
                .crossFade(true)
                .error(R.mipmap.ic_user)
                .circle()
                .into(holder.avatar);

        holder.name.setText(follow.getNickName());
        holder.postCount.setText(String.format(context.getString(R.string.mfeed_item_user_post_count), follow.getPosts()));
        holder.followerCount.setText(String.format(context.getString(R.string.mfeed_item_user_fans_count), follow.getFans()));
        // Text, color and background are all set in both branches because holders are reused.
        if (follow.isFollow()) {
            holder.follow.setText(R.string.mfeed_item_user_followed);
            holder.follow.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            holder.follow.setBackgroundResource(R.drawable.btn_frame_gray_corner);
        } else {
            holder.follow.setText(R.string.mfeed_item_user_follow);
            holder.follow.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.follow.setBackgroundResource(R.drawable.btn_frame_high_light);
        }

        // Ids are compared as strings; a null currentUserId never matches, so the button stays
        // visible.
        if (String.valueOf(follow.getId()).equals(currentUserId)) {
            holder.follow.setVisibility(View.GONE);
        } else {
            holder.follow.setVisibility(View.VISIBLE);
        }

        // Set on every bind, replacing the listener from the holder's previous row; it captures
        // this row's position and Follow.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logged-out users are sent to login and nothing is requested.
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.startLogin(context);
                    return;
                }
                // The tag carries the row for notifyItemChanged in the callback; the button stays
                // disabled until the request ends either way.
                view.setTag(position);
                view.setEnabled(false);
                if (follow.isFollow()) {
                    unfollowUser(follow, view);
                } else {
                    followUser(follow, view);
                }
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, UserHomeActivity.class);
                // The numeric id is passed as a string extra.
                i.putExtra("user_id", follow.getId() + "");
                context.startActivity(i);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFollow((FollowViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return follows.size();
    }

    public static class FollowViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView avatar;
        TextView name;
        TextView postCount;
        TextView followerCount;
        TextView follow;

        FollowViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            postCount = itemView.findViewById(R.id.post_count);
            followerCount = itemView.findViewById(R.id.follower_count);
            follow = itemView.findViewById(R.id.follow);
        }
    }

    /**
     * Success sets the follow flag and re-binds the tagged row so the button switches style;
     * failure only re-enables the button. Fan counts are not changed here.
     */
    private void followUser(final Follow f, final View v) {
        FeedApi.getInstance().follow(String.valueOf(f.getId()), new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody t) {
                v.setEnabled(true);
                f.setFollow(true);
                notifyItemChanged((Integer) v.getTag());
            }

            @Override
            public void onFail(Throwable e) {
                v.setEnabled(true);
            }
        });
    }

    /**
     * Mirror of followUser, clearing the follow flag.
     */
    private void unfollowUser(final Follow f, final View v) {
        FeedApi.getInstance().unfollow(String.valueOf(f.getId()), new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody t) {
                v.setEnabled(true);
                f.setFollow(false);
                notifyItemChanged((Integer) v.getTag());
            }

            @Override
            public void onFail(Throwable e) {
                v.setEnabled(true);
            }
        });
    }
}
