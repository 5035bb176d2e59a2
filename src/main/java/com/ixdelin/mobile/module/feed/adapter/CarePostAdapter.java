/*
 * Binds a list of posts to feed rows in a RecyclerView, each row showing the author's avatar,
 * name, relative time, a media pager, a title, and like, comment and favourite counters.
 * onCreateViewHolder inflates the row and records the context and screen sizes, which
 * onBindViewHolder then uses to size the pager and build its image adapter. Row taps open the
 * comment, detail or user screens. Like and favourite taps call FeedApi asynchronously, and their
 * callbacks change the bound Post in place and call notifyItemChanged so the row is rebound with
 * the new state.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.TimeAgoUtil;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.widget.NumberIndicator;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.CommentActivity;
import com.ixdelin.mobile.module.feed.activities.DetailPicScrollActivity;
import com.ixdelin.mobile.module.feed.activities.DetailVideoScrollActivity;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Image;
import com.ixdelin.mobile.module.feed.models.Post;
import com.ixdelin.mobile.module.feed.models.VideoEntity;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class CarePostAdapter extends RecyclerView.Adapter<CarePostAdapter.CarePostViewHolder>{

    /**
     * Kept by reference as passed in, so rows show whatever the caller's list holds when they are
     * bound.
     */
    private ArrayList<Post> posts;
    /**
     * Set in onCreateViewHolder from the parent. Binding and every click handler use it, which
     * works because RecyclerView always creates a holder before binding one.
     */
    private Context context;
    private int screenWidth;
    /**
     * Two thirds of the screen height, used to cap the pager height for image posts; on a 1920 px
     * tall screen it is 1280.
     */
    private int maxImageHeight;

    public CarePostAdapter(ArrayList<Post> posts) {
        this.posts = posts;
    }

    @Override
    public CarePostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recomputed each time a holder is created, so the sizes follow the current screen.
        context = parent.getContext();
        screenWidth = PriceText.getScreenWidth(context);
        maxImageHeight = PriceText.getScreenHeight(context) * 2 / 3;
        View itemView = LayoutInflater.from(context).inflate(R.layout.mfeed_item_care_post, parent, false);
        return new CarePostViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CarePostViewHolder holder, int position) {
        // Final so the click, gesture and request callbacks below all act on this same Post
        // object.
        final Post item = posts.get(position);
        // The avatar URL asks for a 40x40 image, shown as a circle, with the default user icon
        // while loading and on error.
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, item.getAuthorIcon(), 40, 40))
                .circle(true)
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .build()
                .into(holder.avatar);

        holder.userName.setText(item.getAuthorName());
        holder.time.setText(TimeAgoUtil.formatRelativeTime(context, item.getCreatedAt()));
        // Image posts need at least one image; the pager height follows the first image's aspect
        // ratio.
        if (item.getType() == 1 && item.getImages() != null && !item.getImages().isEmpty()) {
            holder.videoLabel.setVisibility(View.GONE);
            // A zero dimension falls back to screenWidth, which avoids dividing by zero. The
            // fallback is written into the model, so an image with both sides zero is treated as
            // square on this bind and every later one.
            if (item.getImages().get(0).height == 0) {
                item.getImages().get(0).height = screenWidth;
            }
            if (item.getImages().get(0).width == 0) {
                item.getImages().get(0).width = screenWidth;
            }
            // Worked example: on a 1080 px wide screen, an 800x1200 image gives 1080*1200/800 =
            // 1620, which the next line caps at maxImageHeight (1280 on a 1920 px screen).
            int shouldHeight = screenWidth * item.getImages().get(0).height / item.getImages().get(0).width;
            ViewGroup.LayoutParams layoutParams = holder.viewPager.getLayoutParams();
            layoutParams.height = shouldHeight > maxImageHeight ? maxImageHeight : shouldHeight;
            // A fresh adapter is built on every bind, so the pager starts again at page 0.
            ImagePagerAdapter adapter = new ImagePagerAdapter(context, item.getImages());
            holder.viewPager.setAdapter(adapter);
            // Holders are recycled, so the listener from an earlier post must be removed before
            // this one is added, or several listeners would update the indicator.
            holder.viewPager.clearOnPageChangeListeners();
            holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The pager position starts at 0 and the indicator shows a count from 1, so
                    // page 0 displays as 1.
                    holder.indicator.setIndex(position + 1);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // A lone image needs no counter. Otherwise the counter is reset to 1 to match the new
            // adapter's first page.
            if (item.getImages().size() == 1){
                holder.indicator.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setItemCount(item.getImages().size());
                holder.indicator.setIndex(1);
            }
        } else if (item.getType() == 2 && item.getVideos() != null && item.getVideos().size() > 0) {
            holder.videoLabel.setVisibility(View.VISIBLE);
            if (item.getVideos().get(0).getCoverHeight() == 0) {
                item.getVideos().get(0).setCoverHeight(screenWidth);
            }
            if (item.getVideos().get(0).getCoverWidth() == 0) {
                item.getVideos().get(0).setCoverWidth(screenWidth);
            }
            // The cover height is scaled to full width and is not capped. For example, a 720x1280
            // cover on a 1080 px screen gives 1080*1280/720 = 1920.
            int shouldHeight = screenWidth * item.getVideos().get(0).getCoverHeight() / item.getVideos().get(0).getCoverWidth();
            ViewGroup.LayoutParams layoutParams = holder.viewPager.getLayoutParams();
            layoutParams.height = shouldHeight;
            // video covers are shown in the pager as plain images
            ArrayList<Image> imageList = new ArrayList<>();
            // Each video becomes an Image holding its cover URL and cover size. Only the first
            // entry has had its zero sizes replaced.
            for (VideoEntity entity : item.getVideos()) {
                Image image = new Image();
                image.url = entity.getCover();
                image.width = entity.getCoverWidth();
                image.height = entity.getCoverHeight();
                imageList.add(image);
            }
            ImagePagerAdapter adapter = new ImagePagerAdapter(context, imageList);
            holder.viewPager.setAdapter(adapter);
            // The counter stays hidden for videos, whatever the number of entries.
            holder.indicator.setVisibility(View.GONE);
        } else {
            holder.viewPager.setAdapter(null);
            holder.viewPager.getLayoutParams().height = 0;
            holder.indicator.setVisibility(View.GONE);
            holder.videoLabel.setVisibility(View.GONE);
        }
        // Falls back to the content when the title is empty, and to an empty string when both are
        // empty.
        String title = TextUtils.isEmpty(item.getTitle()) ? item.getContent() : item.getTitle();
        title = TextUtils.isEmpty(title) ? "" : title;
        holder.title.setText(title);
        if (item.isLike()) {
            holder.likeIcon.setImageResource(R.drawable.ic_information_focus_like);
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_information_focus_unlike);
        }
        // A zero count shows the label text instead of the number; any other count goes through
        // formatCountW.
        if (item.getLikeCount() == 0) {
            holder.likeText.setText(R.string.mfeed_item_post_like);
        } else {
            holder.likeText.setText(PriceText.formatCountW(item.getLikeCount()));
        }
        holder.commentIcon.setImageResource(R.drawable.ic_information_focus_comments);
        if (item.getCommentCount() == 0) {
            holder.commentText.setText(R.string.mfeed_item_post_comment);
        } else {
            holder.commentText.setText(PriceText.formatCountW(item.getCommentCount()));
        }
        if (item.isFavorite()) {
            holder.favorIcon.setImageResource(R.drawable.ic_information_focus_collection);
        } else {
            holder.favorIcon.setImageResource(R.drawable.ic_information_focus_uncollection);
        }
        if (item.getFavoriteCount() == 0) {
            holder.favorText.setText(R.string.mfeed_item_post_favor);
        } else {
            holder.favorText.setText(PriceText.formatCountW(item.getFavoriteCount()));
        }

        // Liking needs a signed-in account; without one the tap opens login and sends no request.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.startLogin(context);
                    return;
                }
                // the position is kept on the view so the request callback can refresh this row
                view.setTag(position);
                // The view stays disabled until a callback re-enables it, so further taps cannot
                // send a second request while one is pending.
                view.setEnabled(false);
                // The current model state decides the action, so each tap toggles the like.
                if (item.isLike()) {
                    unlikePost(item, view);
                } else {
                    likePost(item, view);
                }
            }
        });

        holder.favorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.startLogin(context);
                    return;
                }
                view.setTag(position);
                view.setEnabled(false);
                if (item.isFavorite()) {
                    unfavorPost(item, view);
                } else {
                    favorPost(item, view);
                }
            }
        });

        // Opening comments needs no login check and passes only the post id.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("intent_key_post_id", item.getObjectId());
                context.startActivity(intent);
            }
        });

        // The detector is built per bind so its tap handler captures this row's item.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Type 1 opens the picture detail screen and type 2 the video detail screen; any
                // other type takes the tap and does nothing.
                if (item.getType() == 1) {
                    Intent intent = new Intent(context, DetailPicScrollActivity.class);
                    intent.putExtra("intent_key_post_id", item.getObjectId());
                    context.startActivity(intent);
                } else if (item.getType() == 2) {
                    Intent intent = new Intent(context, DetailVideoScrollActivity.class);
                    intent.putExtra("intent_key_post_id", item.getObjectId());
                    context.startActivity(intent);
                }
                return true;
            }
        });

        // The detector sees every touch, but returning false leaves the pager's own handling in
        // place, so swiping still changes pages while a confirmed single tap opens the detail
        // screen.
        holder.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserHomeActivity.class);
                // The author id is passed as a string through concatenation.
                intent.putExtra("user_id", item.getAuthorId() + "");
                context.startActivity(intent);
            }
        });


        // The share button is hidden on every row.
        holder.share.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Sends the like request. On success the model is marked liked, its count goes up by one and
     * the row is rebound; on failure only the button is re-enabled.
     */
    private void likePost(Post item, final View view) {
        FeedApi.getInstance().like(item.getObjectId(), new ApiCallbacks.ApiCallback<Object>() {
            @Override
            public void onSuccess(Object model) {
                // The result is cast to ResponseBody, and its contents are not read.
                handleLikeResponse((ResponseBody) model);
            }

            @Override
            public void onFail(Throwable error) {
                // The model is left as it was, so the row keeps its old icon and count.
                view.setEnabled(true);
            }

            public void handleLikeResponse(ResponseBody response) {
                view.setEnabled(true);
                item.setLike(true);
                item.setLikeCount(item.getLikeCount() + 1);
                // The tag holds the adapter position stored when the tap happened; notifying that
                // position rebinds the row from the updated model.
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    /**
     * Mirrors likePost: on success it clears the like flag and lowers the count by one.
     */
    private void unlikePost(Post item, final View view) {
        FeedApi.getInstance().unlike(item.getObjectId(), new ApiCallbacks.ApiCallback<Object>() {
            @Override
            public void onSuccess(Object model) {
                handleUnlikeResponse((ResponseBody) model);
            }

            @Override
            public void onFail(Throwable error) {
                view.setEnabled(true);
            }

            public void handleUnlikeResponse(ResponseBody response) {
                view.setEnabled(true);
                item.setLike(false);
                // Worked example: a post with 5 likes shows 4 after a successful unlike.
                item.setLikeCount(item.getLikeCount() - 1);
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    /**
     * Same flow as likePost, applied to the favourite flag and favourite count.
     */
    private void favorPost(Post item, final View view) {
        FeedApi.getInstance().favorite(item.getObjectId(), new ApiCallbacks.ApiCallback<Object>() {
            @Override
            public void onSuccess(Object model) {
                handleFavorResponse((ResponseBody) model);
            }

            @Override
            public void onFail(Throwable error) {
                view.setEnabled(true);
            }

            public void handleFavorResponse(ResponseBody response) {
                view.setEnabled(true);
                item.setFavorite(true);
                item.setFavoriteCount(item.getFavoriteCount() + 1);
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    /**
     * Mirrors favorPost: on success it clears the favourite flag, lowers the count by one and
     * rebinds the row.
     */
    private void unfavorPost(Post item, final View view) {
        FeedApi.getInstance().unfavorite(item.getObjectId(), new ApiCallbacks.ApiCallback<Object>() {
            @Override
            public void onSuccess(Object model) {
                handleUnfavorResponse((ResponseBody) model);
            }

            @Override
            public void onFail(Throwable error) {
                view.setEnabled(true);
            }

            public void handleUnfavorResponse(ResponseBody response) {
                view.setEnabled(true);
                item.setFavorite(false);
                item.setFavoriteCount(item.getFavoriteCount() - 1);
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    /**
     * Caches the row's child views once per inflated row, so binding does no view lookups.
     */
    public static class CarePostViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        ImageView avatar;
        TextView userName;
        TextView time;
        ImageView share;
        ViewPager viewPager;
        ImageView videoLabel;
        NumberIndicator indicator;
        TextView title;
        LinearLayout likeLayout;
        ImageView likeIcon;
        TextView likeText;
        LinearLayout commentLayout;
        ImageView commentIcon;
        TextView commentText;
        LinearLayout favorLayout;
        ImageView favorIcon;
        TextView favorText;

        CarePostViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.user_avatar);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            time = (TextView) itemView.findViewById(R.id.time);
            share = (ImageView) itemView.findViewById(R.id.share);
            viewPager = (ViewPager) itemView.findViewById(R.id.view_pager);
            videoLabel = (ImageView) itemView.findViewById(R.id.post_video_label);
            indicator = (NumberIndicator) itemView.findViewById(R.id.indicator);
            title = (TextView) itemView.findViewById(R.id.title);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.like_layout);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            favorLayout = (LinearLayout) itemView.findViewById(R.id.favor_layout);

            // The three action layouts reuse the child ids image and text, so each pair is looked
            // up inside its own layout rather than from itemView, where the lookup would return
            // the first match.
            likeIcon = (ImageView) likeLayout.findViewById(R.id.image);
            likeText = (TextView) likeLayout.findViewById(R.id.text);

            commentIcon = (ImageView) commentLayout.findViewById(R.id.image);
            commentText = (TextView) commentLayout.findViewById(R.id.text);

            favorIcon = (ImageView) favorLayout.findViewById(R.id.image);
            favorText = (TextView) favorLayout.findViewById(R.id.text);
        }
    }
}
