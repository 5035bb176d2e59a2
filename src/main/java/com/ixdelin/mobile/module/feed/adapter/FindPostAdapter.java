/*
 * Shows posts in a two-column style list where each cell is half the screen wide, loading a cover
 * from the first image (type 1) or the first video's cover (type 2), plus the title, the author's
 * avatar and name, and a footer showing either likes or distance depending on mode. bindPost fills
 * a recycled PostViewHolder from the shared posts list, and the holder's listeners read the same
 * list by layout position. Tapping the like icon sends a like or unlike request, and the callback
 * edits the Post in place and re-binds that row. Tapping the image or title opens a detail screen
 * and records the row in selectedPosition.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.DetailPicScrollActivity;
import com.ixdelin.mobile.module.feed.activities.DetailVideoScrollActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Post;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class FindPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Post> posts;
    private Context context;
    private int screenWidth;
    private int maxImageHeight;
    /**
     * Position of the last post opened from this list; stays -1 until a type 1 or type 2 post is
     * tapped.
     */
    private int selectedPosition = -1;
    /**
     * authorId, themeId and singleMode are only forwarded as extras to the detail screens, each
     * only when set.
     */
    private String authorId;
    private String themeId;
    private boolean singleMode = false;

    /**
     * 1, likes are shown
     * any other value, distance is shown
     */
    private int mode;

    /**
     * Defaults mode to 1, so the footer shows likes.
     */
    public FindPostAdapter(Context context, ArrayList<Post> posts) {
        this(context, posts, 1);

    }

    public FindPostAdapter(Context context, ArrayList<Post> posts, int mode) {
        this.context = context;
        // Cell width used for the load and the height math: half the screen width, e.g. 540 on a
        // 1080-wide screen.
        screenWidth = PriceText.getScreenWidth(context) / 2;
        // Cap on the cover height of image posts, a third of the screen height, e.g. 640 on a
        // 1920-tall screen.
        maxImageHeight = PriceText.getScreenHeight(context) / 3;
        this.posts = posts;
        this.mode = mode;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PostViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.mfeed_item_find_post, parent, false));
    }

    /**
     * Every branch sets each view it touches, because holders are reused across rows and would
     * otherwise keep another post's state.
     */
    public void bindPost(final PostViewHolder holder, int position) {
        final Post post = posts.get(position);

        if (post.getType() == 1 && post.getImages() != null && post.getImages().size() > 0) {
            //img
            holder.videoLabel.setVisibility(View.GONE);
            // Zero sizes are replaced by screenWidth in the Post itself, which keeps the division
            // below from being by zero and gives a square cell when both are missing.
            if (post.getImages().get(0).height == 0) {
                post.getImages().get(0).height = screenWidth;
            }

            if (post.getImages().get(0).width == 0) {
                post.getImages().get(0).width = screenWidth;
            }

            // Keeps the aspect ratio at cell width with integer math: a 1000x800 image in a 540
            // cell gives 540*800/1000 = 432.
            int imageHeight = screenWidth * post.getImages().get(0).height / post.getImages().get(0).width;
            // Tall images are clamped, e.g. 500x1500 gives 1620, which becomes 640; the video
            // branch does not clamp.
            if (imageHeight > maxImageHeight) {
                imageHeight = maxImageHeight;
            }

            // The same drawable serves as placeholder and error image, and the decoded size is
            // overridden to the computed cell size.
            Glide.with(context)
                    .load(ImageUrlUtil.buildResizedUrl(post.getImages().get(0).url, screenWidth, 1))
                    .apply(RequestOptions.placeholderOf(R.mipmap.def_item_details)
                            .error(R.mipmap.def_item_details)
                            .override(screenWidth, imageHeight))
                    .into(holder.image);

        } else if (post.getType() == 2 && post.getVideos() != null && post.getVideos().size() > 0) {
            //video
            holder.videoLabel.setVisibility(View.VISIBLE);

            // Same zero fallback as for images, written into the video model so the override below
            // never divides by zero.
            if (post.getVideos().get(0).getCoverHeight() == 0) {
                post.getVideos().get(0).setCoverHeight(screenWidth);
            }

            if (post.getVideos().get(0).getCoverWidth() == 0) {
                post.getVideos().get(0).setCoverWidth(screenWidth);
            }

            Glide.with(context)
                    .load(ImageUrlUtil.buildResizedUrl(post.getVideos().get(0).getCover(), screenWidth, 1))
                    .apply(RequestOptions.placeholderOf(R.mipmap.def_item_details)
                            .error(R.mipmap.def_item_details)
                            .override(screenWidth, screenWidth * post.getVideos().get(0).getCoverHeight() / post.getVideos().get(0).getCoverWidth()))
                    .into(holder.image);
        } else {
            // Posts of any other type, or with an empty media list, show no video badge.
            holder.videoLabel.setVisibility(View.GONE);
        }

        // The title falls back to the content, and to an empty string when both are empty or null,
        // so setText never receives null.
        String title;
        if (TextUtils.isEmpty(post.getTitle())) {
            title = post.getContent();
        } else {
            title = post.getTitle();
        }

        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        holder.title.setText(title);

        // The avatar is requested at a fixed 20 by 20 and cropped to a circle, showing the user
        // icon while loading or on error.
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, post.getAuthorIcon(), 20, 20))
                .placeholder(R.mipmap.ic_user)
                .crossFade(true)
                .error(R.mipmap.ic_user)
                .circle()
                .into(holder.avatar);

        holder.userName.setText(post.getAuthorName());

        // Mode 1 shows the like toggle and count; any other mode reuses the same two views for a
        // map icon and the distance.
        if (mode == 1) {
            // Clickability is reset on every bind because a recycled holder may last have shown a
            // row in the other mode.
            holder.likeIcon.setClickable(true);
            if (post.isLike()) {
                holder.likeIcon.setImageResource(R.mipmap.ic_information_found_like);
            } else {
                holder.likeIcon.setImageResource(R.mipmap.ic_information_found_unlike);
            }

            // A zero count shows a label string instead of the number.
            if (post.getLikeCount() == 0) {
                holder.likeCount.setText(R.string.mfeed_item_post_like);
            } else {
                holder.likeCount.setText(PriceText.formatCountW(post.getLikeCount()));
            }

        } else {
            holder.likeIcon.setClickable(false);
            holder.likeIcon.setImageResource(R.mipmap.ic_orderdetail_map);

            // Values above 1 use the kilometre format; 1 or less is converted to whole metres,
            // e.g. 0.35 becomes 350, truncated toward zero.
            if (post.getDistance() > 1) {
                holder.likeCount.setText(String.format(context.getString(R.string.text_distance_km), post.getDistance()));
            } else {
                int d = (int) (post.getDistance() * 1000);
                holder.likeCount.setText(String.format(context.getString(R.string.text_distance_m), d));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPost((PostViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return posts == null ? 0 : posts.size();
    }

    /**
     * Inner class so its listeners can reach posts, context and the extras fields of the adapter.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView image;
        ImageView videoLabel;
        TextView title;
        ImageView avatar;
        TextView userName;
        TextView likeCount;
        ImageView likeIcon;

        PostViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            image = itemView.findViewById(R.id.post_image);
            videoLabel = itemView.findViewById(R.id.post_video_label);
            title = itemView.findViewById(R.id.post_title);
            avatar = itemView.findViewById(R.id.post_user_avatar);
            userName = itemView.findViewById(R.id.post_user_name);
            likeIcon = itemView.findViewById(R.id.post_like_icon);
            likeCount = itemView.findViewById(R.id.post_like_count);

            // Listeners are set once per holder and look up the post by layout position at click
            // time, so they follow whatever row the holder currently shows.
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-out users are sent to login and no request is made.
                    if (AccountManager.getInstance().needsLogin(context)) {
                        LoginNavigator.startLogin(context);
                        return;
                    }
                    int position = getLayoutPosition();
                    Post post = posts.get(position);
                    // The position is stored on the view so the callback can re-bind that row when
                    // the request returns.
                    view.setTag(position);
                    // Stays disabled until the callback re-enables it, which blocks repeated taps
                    // while a request is in flight.
                    view.setEnabled(false);
                    if (post.isLike()) {
                        unlikePost(post, view);
                    } else {
                        likePost(post, view);
                    }
                }
            });

            // One listener shared by the image and the title; posts of a type other than 1 or 2 do
            // nothing when tapped.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getLayoutPosition();
                    Post post = posts.get(position);
                    if (post.getType() == 1) {
                        Intent i = new Intent(context, DetailPicScrollActivity.class);
                        i.putExtra("intent_key_post_id", post.getObjectId());

                        // Optional extras are added only when non-empty, and "single" only when
                        // singleMode is true.
                        if (!TextUtils.isEmpty(themeId)) {
                            i.putExtra("intent_key_theme_id", themeId);
                        }
                        if (!TextUtils.isEmpty(authorId)) {
                            i.putExtra("intent_key_author_id", authorId);
                        }
                        if (singleMode) {
                            i.putExtra("single", true);
                        }

                        context.startActivity(i);

                        // Recorded after the detail screen is started, for callers reading
                        // getSelectedPosition.
                        selectedPosition = position;
                    } else if (post.getType() == 2) {
                        Intent i = new Intent(context, DetailVideoScrollActivity.class);
                        i.putExtra("intent_key_post_id", post.getObjectId());
                        if (!TextUtils.isEmpty(themeId)) {
                            i.putExtra("intent_key_theme_id", themeId);
                        }
                        if (!TextUtils.isEmpty(authorId)) {
                            i.putExtra("intent_key_author_id", authorId);
                        }
                        if (singleMode) {
                            i.putExtra("single", true);
                        }
                        context.startActivity(i);

                        selectedPosition = position;
                    }
                }
            };
            image.setOnClickListener(listener);
            title.setOnClickListener(listener);
        }
    }

    /**
     * On success marks the post liked, adds one to its count and re-binds the tagged row so icon
     * and count update; on failure only the view is re-enabled and the post is left as it was.
     */
    private void likePost(final Post p, final View v) {
        FeedApi.getInstance().likePost(p.getObjectId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody t) {
                v.setEnabled(true);
                p.setLike(true);
                p.setLikeCount(p.getLikeCount() + 1);
                notifyItemChanged((Integer) v.getTag());
            }

            @Override
            public void onFail(Throwable e) {
                v.setEnabled(true);
            }
        });
    }

    private void unlikePost(final Post p, final View v) {
        FeedApi.getInstance().unlikePost(p.getObjectId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody t) {
                v.setEnabled(true);
                p.setLike(false);
                // Mirror of likePost: clears the like flag and takes one from the count.
                p.setLikeCount(p.getLikeCount() - 1);
                notifyItemChanged((Integer) v.getTag());
            }

            @Override
            public void onFail(Throwable e) {
                v.setEnabled(true);
            }
        });
    }

    /**
     * Returns -1 until a post has been opened from this adapter.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
