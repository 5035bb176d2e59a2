/*
 * Shows one post and its comments in a RecyclerView. With hasHeader set, the rows are the post's
 * detail card, a comment-count header, at most three comments, and then a "more comments" footer
 * at position 5 when the list holds more than three. Without the header, every row is a comment.
 * getItemViewType picks the layout, inflateViewHolder looks up only the views that layout has, and
 * bindViewHolder fills them from the shared post. Follow, like and delete actions call FeedApi and
 * update the post or comment models when the call succeeds.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.MapNaviActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks.ApiCallback;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.DeepLinkRouter;
import com.ixdelin.mobile.module.common.helper.EmojiManager;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.TimeAgoUtil;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.widget.NoScrollListView;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.CommentActivity;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.utils.CountFormatter;
import com.ixdelin.mobile.module.feed.models.Comment;
import com.ixdelin.mobile.module.feed.models.PostDetail;
import com.ixdelin.mobile.module.feed.models.Product;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * A raw RecyclerView.Adapter, so the framework callbacks at the end take base ViewHolders and cast
 * them to DetailViewHolder.
 */
public class PostDetailAdapter extends RecyclerView.Adapter {

    /**
     * These view-type codes flow from getItemViewType into inflateViewHolder, the DetailViewHolder
     * constructor and bindViewHolder, so all four must use the same values.
     */
    final int TYPE_COMMENT = 0;
    final int TYPE_DETAIL = 1;
    final int TYPE_COMMENT_HEAD = 2;
    final int TYPE_COMMENT_FOOT = 3;

    /**
     * getItemCount and getItemViewType size the rows from this list, taken once in the
     * constructor. Binding and deletion read post.getComments() each time instead.
     */
    private ArrayList<Comment> comments;
    private PostDetail post;
    private Context context;
    private boolean hasHeader;
    /**
     * Receives the comment id when a comment or reply is answered. It is passed on to each
     * ReplyAdapter.
     */
    private OnReplyListener replyListener;

    /**
     * The post must already carry its comment list, because getItemCount calls size() on it with
     * no null check.
     */
    public PostDetailAdapter(Context context, PostDetail post, boolean hasHeader, OnReplyListener replyListener) {
        this.post = post;
        comments = post.getComments();
        this.context = context;
        this.hasHeader = hasHeader;
        this.replyListener = replyListener;
    }

    /**
     * With the header, position 0 is the detail card and 1 is the comment header. Position 5 is
     * the footer only when there are more than three comments, and every other position is a
     * comment. Without the header, every position is a comment.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            if (position == 0) {
                return TYPE_DETAIL;
            } else if (position == 1) {
                return TYPE_COMMENT_HEAD;
            } else if (comments.size() > 3 && position == 5) {
                return TYPE_COMMENT_FOOT;
            } else {
                return TYPE_COMMENT;
            }

        } else {
            return TYPE_COMMENT;
        }

    }

    /**
     * Picks the layout for the view type, with unknown types falling back to the comment layout.
     * The holder is given the same type so it looks up only the views in that layout.
     */
    public DetailViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view;
        switch (viewType) {
            case TYPE_DETAIL:
                view = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_info, parent, false);
                break;
            case TYPE_COMMENT_HEAD:
                view = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_head, parent, false);
                break;
            case TYPE_COMMENT_FOOT:
                view = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_foot, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_item, parent, false);
                break;
        }
        return new DetailViewHolder(view, viewType);
    }


    /**
     * Branches on the view type again, and each branch touches only the holder fields its layout
     * filled. Listeners are set on every bind because holders are recycled between rows.
     */
    public void bindViewHolder(DetailViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_DETAIL) {
            // The author avatar is requested at 45x45, cropped to a circle, with the same fallback
            // image for loading and error.
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.buildFixedSizeUrl(context, post.getAuthorIcon(), 45, 45))
                    .circle(true)
                    .placeholder(R.drawable.ic_timeline_head)
                    .error(R.drawable.ic_timeline_head)
                    .dontAnimate()
                    .into(holder.userIcon);
            // Opens the author's home screen, passing the author id as the user_id extra.
            holder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, UserHomeActivity.class)
                            .putExtra("user_id", post.getAuthorId()));
                }
            });

            holder.userName.setText(post.getAuthorName());

            // Ids are compared as strings. The follow button is hidden on the current user's own
            // post and shown otherwise, with its look taken from post.isFollow().
            if (!String.valueOf(post.getAuthorId()).equals(AccountManager.getInstance().getUserId(context))) {
                holder.follow.setVisibility(View.VISIBLE);
                if (post.isFollow()) {
                    holder.follow.setBackgroundResource(R.mipmap.btn_unattention);
                    holder.follow.setText(R.string.mfeed_item_user_followed);
                    holder.follow.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));
                } else {
                    holder.follow.setBackgroundResource(R.mipmap.btn_attention);
                    holder.follow.setText(R.string.mfeed_item_user_follow);
                    holder.follow.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                }
                // Tapping the button changes its look at once, then calls unfollowUser or
                // followUser depending on the current state.
                holder.follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When no user is logged in, the login screen opens and nothing else
                        // happens.
                        if (!ensureLoggedIn()) return;

                        // The model's follow flag is flipped only after the server call succeeds,
                        // so it stays the source of truth while the request is pending.
                        final ApiCallback callback = new ApiCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody model) {
                                if (post.isFollow()) {
                                    post.setFollow(false);
                                } else {
                                    post.setFollow(true);
                                }
                            }

                            // The flag was never changed, so rebuilding the button from it undoes
                            // the early switch. A toast reports the failure.
                            @Override
                            public void onFail(Throwable e) {
                                ToastUtils.showToast(context, R.string.mfeed_user_detail_like_failed);
                                if (post.isFollow()) {
                                    holder.follow.setBackgroundResource(R.mipmap.btn_unattention);
                                    holder.follow.setText(R.string.mfeed_item_user_followed);
                                    holder.follow.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));
                                } else {
                                    holder.follow.setBackgroundResource(R.mipmap.btn_attention);
                                    holder.follow.setText(R.string.mfeed_item_user_follow);
                                    holder.follow.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                                }
                            }
                        };

                        // The button switches at once; onFail restores it from the unchanged follow state.
                        if (post.isFollow()) {
                            holder.follow.setBackgroundResource(R.mipmap.btn_attention);
                            holder.follow.setText(R.string.mfeed_item_user_follow);
                            holder.follow.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                            FeedApi.getInstance().unfollowUser(String.valueOf(post.getAuthorId()), callback);
                        } else {
                            holder.follow.setBackgroundResource(R.mipmap.btn_unattention);
                            holder.follow.setText(R.string.mfeed_item_user_followed);
                            holder.follow.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));
                            FeedApi.getInstance().followUser(String.valueOf(post.getAuthorId()), callback);
                        }
                    }
                });
            } else {
                holder.follow.setVisibility(View.GONE);
            }

            // An empty title hides the title view. Otherwise the title text is set.
            if (TextUtils.isEmpty(post.getTitle())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setText(post.getTitle());
            }
            holder.content.setText(post.getContent());

            // An empty address hides the whole location row. Otherwise the row is shown with the
            // address and opens the map screen when tapped.
            if (TextUtils.isEmpty(post.getAddress())) {
                holder.locationLayout.setVisibility(View.GONE);
            } else {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.locationText.setText(post.getAddress());
                holder.locationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String poiName = post.getAddress();
                        PostDetail.Location location = post.getLocation();
                        // When the post has no location, the map screen gets 0 for both latitude
                        // and longitude.
                        double latitude = location == null ? 0 : location.getLatitude();
                        double longitude = location == null ? 0 : location.getLongitude();
                        String street = "";
                        // For an address such as "A·B", the street becomes "B" and the place name
                        // becomes "AB". Without the separator the street stays empty and the name
                        // is used unchanged.
                        if (poiName.contains("·")) {
                            String[] split = poiName.split("·");
                            if (split.length > 1) {
                                street = split[1];
                            }
                            poiName = poiName.replace("·", "");
                        }
                        // The street is passed for both of the first two text arguments, and the
                        // boolean is always true here.
                        MapNaviActivity.start(context, street, street, poiName, true, latitude, longitude);
                    }
                });
            }

            // The product block is the parent of productTitle. It is hidden when the post has
            // neither kind of product.
            if (post.getProduct() == null && post.getMallProduct() == null) {
                ((View) holder.productTitle.getParent()).setVisibility(View.GONE);
            } else {
                // A post product takes priority over a mall product. The click listener below
                // makes the same choice again.
                Product product = post.getProduct() == null ? post.getMallProduct() : post.getProduct();
                ((View) holder.productTitle.getParent()).setVisibility(View.VISIBLE);
                holder.productTitle.setText(product.getTitle());

                ImageLoaderUtils.newBuilderFor(context)
                        .load(ImageUrlUtil.buildFixedSizeUrl(context, product.getCoverIcon(), 86, 86))
                        .placeholder(R.drawable.def_item)
                        .error(R.drawable.def_item)
                        .into(holder.productIcon);
                // The stored price goes through PriceText.centsToYuan into the product_price
                // format. replaceMoneyUnit then adjusts the currency unit in the finished text.
                holder.price.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getPrice())));
                PriceText.replaceMoneyUnit(holder.price);
                // One listener serves the icon, the title and the go button, so all three lead to
                // the same product.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A post product opens through an implicit intent whose data URI is the
                        // app_id string followed by "://module.product.detail", with the id as a
                        // string extra. A mall product goes through DeepLinkRouter instead.
                        if (post.getProduct() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("id", String.valueOf(post.getProduct().getId()));
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.detail"));
                            context.startActivity(intent);
                        } else {
                            DeepLinkRouter.openProductDetail(context, String.valueOf(post.getMallProduct().getId()));
                        }
                    }
                };
                holder.productIcon.setOnClickListener(listener);
                holder.productTitle.setOnClickListener(listener);
                holder.productGo.setOnClickListener(listener);
            }
            // The creation time is shown relative to now. info holds the favorite and like counts,
            // each run through CountFormatter.
            holder.time.setText(TimeAgoUtil.formatRelativeTime(context, post.getCreatedAt()));
            holder.info.setText(String.format(context.getString(R.string.mfeed_item_post_data),
                    CountFormatter.format(post.getFavoriteCount()), CountFormatter.format(post.getLikeCount())));
        } else if (getItemViewType(position) == TYPE_COMMENT_HEAD) {
            // The header shows post.getCommentCount(), the post's own count, not the size of the
            // loaded list.
            holder.info.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_comment_no), post.getCommentCount()));
            // Above three comments, an arrow appears and tapping opens CommentActivity for this
            // post. Otherwise the arrow is cleared, since the view may be recycled.
            if (post.getCommentCount() > 3) {
                holder.info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0);
                holder.info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, CommentActivity.class)
                                .putExtra("intent_key_post_id", post.getObjectId())
                        );
                    }
                });
            } else {
                holder.info.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else if (getItemViewType(position) == TYPE_COMMENT_FOOT) {
            // The footer only links to CommentActivity with the post's object id.
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CommentActivity.class)
                            .putExtra("intent_key_post_id", post.getObjectId())
                    );
                }
            });
        } else {
            // set comment info
            final Comment comment = post.getComments().get(position - (hasHeader ? 2 : 0));
            // The comment shown here is post.getComments() at the position minus two when the
            // header rows are present, so position 2 shows comment 0. Its commenter's avatar loads
            // like the author's, at 45x45 as a circle.
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.buildFixedSizeUrl(context, comment.getCommenterIcon(), 45, 45))
                    .circle(true)
                    .placeholder(R.drawable.ic_timeline_head)
                    .error(R.drawable.ic_timeline_head)
                    .dontAnimate()
                    .into(holder.userIcon);

            holder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, UserHomeActivity.class)
                            .putExtra("user_id", comment.getCommenterId())
                    );
                }
            });
            holder.userName.setText(comment.getCommenterName());

            // getInstance is called with the context before the static helper renders the comment
            // text with its attached images.
            EmojiManager.getInstance(context);
            EmojiManager.setEmojiTextWithImages(holder.content, comment.getContent(), comment.getImages());
            holder.time.setText(TimeAgoUtil.formatRelativeTime(context, comment.getCreatedAt()));

            // A liked comment shows its like count and a filled icon. An unliked one shows a fixed
            // label and an outline icon.
            if (comment.isLike()) {
                holder.like.setText(String.valueOf(comment.getLikeCount()));
                holder.like.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_information_details_comments_like, 0, 0, 0);
            } else {
                holder.like.setText(R.string.mfeed_item_post_like);
                holder.like.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_information_details_comments_unlike, 0, 0, 0);
            }

            // Works like the follow button: the icon switches at once, and the model changes only
            // when likeComment or unlikeComment succeeds.
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!ensureLoggedIn()) return;
                    // The view stays disabled until a callback re-enables it, which blocks a
                    // second request while one is pending.
                    v.setEnabled(false);

                    final ApiCallback callback = new ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody model) {
                            v.setEnabled(true);
                            if (comment.isLike()) {
                                comment.setLike(false);
                                comment.setLikeCount(comment.getLikeCount() - 1);
                                holder.like.setText(R.string.activity_my_message_zan);
                            } else {
                                comment.setLike(true);
                                comment.setLikeCount(comment.getLikeCount() + 1);
                                holder.like.setText(String.valueOf(comment.getLikeCount()));
                            }

                        }

                        // The model was not changed, so the icon is rebuilt from the old like
                        // state. Only the icon was switched early, so the text is left as is.
                        @Override
                        public void onFail(Throwable e) {
                            v.setEnabled(true);
                            ToastUtils.showToast(context, R.string.mfeed_user_detail_like_failed);
                            if (comment.isLike()) {
                                holder.like.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.ic_information_details_comments_like, 0, 0, 0);
                            } else {
                                holder.like.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.ic_information_details_comments_unlike, 0, 0, 0);
                            }

                        }
                    };
                    // The icon shows the state the comment will have after the call, before the
                    // server answers.
                    if (comment.isLike()) {
                        holder.like.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_information_details_comments_unlike, 0, 0, 0);
                        FeedApi.getInstance().unlikeComment(comment.getObjectId(), callback);
                    } else {
                        holder.like.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_information_details_comments_like, 0, 0, 0);
                        FeedApi.getInstance().likeComment(comment.getObjectId(), callback);
                    }
                }
            });

            // When the current user wrote the comment, the action button becomes a delete option
            // behind a confirmation dialog. Otherwise it becomes a reply option.
            if (String.valueOf(comment.getCommenterId()).equals(AccountManager.getInstance().getUserId(context))) {
                holder.reply.setText(R.string.mfeed_activity_detail_pic_comment_delete);
                holder.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                .setMessage(R.string.activity_circle_del_dialog_message)
                                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The comment is deleted on the server first. The local
                                        // list changes only in onSuccess.
                                        FeedApi.getInstance().deleteComment(comment.getObjectId(), new ApiCallback<ResponseBody>() {
                                            @Override
                                            public void onSuccess(ResponseBody model) {
                                                // Removing the comment from the post's list and
                                                // redrawing everything shifts later comments into
                                                // its row. The footer and count follow the new size.
                                                post.getComments().remove(comment);
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFail(Throwable e) {
                                                ToastUtils.showError(context, e);
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(R.string.dialog_cancel, null)
                                .show();
                    }
                });
            } else {
                // A reply targets the comment's object id and passes no target name.
                holder.reply.setText(R.string.mfeed_activity_detail_pic_comment_reply);
                holder.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyListener.onReply(comment.getObjectId(), null);
                    }
                });
            }
            // A null or empty reply list hides the nested list.
            if (comment.getReplys() == null || comment.getReplys().size() <= 0) {
                holder.replyList.setVisibility(View.GONE);
            } else {
                holder.replyList.setVisibility(View.VISIBLE);
                final ReplyAdapter replyAdapter;
                // The first bind creates a ReplyAdapter. Later binds of a recycled holder reuse it
                // and just point it at the new comment.
                if (holder.replyList.getAdapter() == null) {
                    replyAdapter = new ReplyAdapter(context, comment, replyListener);
                    holder.replyList.setAdapter(replyAdapter);
                } else {
                    if (holder.replyList.getAdapter() instanceof ReplyAdapter) {
                        replyAdapter = (ReplyAdapter) (holder.replyList.getAdapter());
                    } else {
                        // Once a footer has been added, the list hands back a
                        // HeaderViewListAdapter wrapper, so the ReplyAdapter must be taken out of
                        // it.
                        replyAdapter = (ReplyAdapter) ((HeaderViewListAdapter) holder.replyList.getAdapter()).getWrappedAdapter();
                    }
                    replyAdapter.setComment(comment);
                }

                // With more than two replies a "more replies" footer showing the reply count is
                // added, but only once per list. With two or fewer, an existing footer is removed.
                if (comment.getReplys().size() > 2 && holder.replyList.getFooterViewsCount() == 0) {
                    View view = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_listview_foot, null);
                    TextView more = (TextView) view.findViewById(R.id.mfeed_more_reply);
                    more.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                    holder.replyList.addFooterView(view);
                } else if (comment.getReplys().size() <= 2 && holder.replyList.getFooterViewsCount() > 0) {
                    // The footer view is found by the id of its text view before it is removed.
                    holder.replyList.removeFooterView(holder.replyList.findViewById(R.id.mfeed_more_reply));
                }

                // The lookup finds nothing when no footer exists, so the toggle is set up only for
                // lists that have one.
                final TextView moreReplyView = (TextView) holder.replyList.findViewById(R.id.mfeed_more_reply);
                if (moreReplyView != null) {
                    moreReplyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap flips the comment's showAll flag and refreshes the reply
                            // adapter. The footer then shows either the end label with an up
                            // arrow, or the reply count with a down arrow.
                            if (!comment.isShowAll()) {
                                comment.setShowAll(true);
                                replyAdapter.notifyDataSetChanged();
                                moreReplyView.setText(R.string.mfeed_activity_detail_pic_reply_end);
                                moreReplyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_information_comment_up, 0);
                            } else {
                                comment.setShowAll(false);
                                replyAdapter.notifyDataSetChanged();
                                moreReplyView.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                                moreReplyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_information_comment_down, 0);
                            }
                        }
                    });

                    // Restores the footer text and arrow from showAll, so a recycled row matches
                    // the comment now bound to it.
                    if (comment.isShowAll()) {
                        moreReplyView.setText(R.string.mfeed_activity_detail_pic_reply_end);
                        moreReplyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_information_comment_up, 0);
                    } else {
                        moreReplyView.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                        moreReplyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_information_comment_down, 0);
                    }
                }
            }
        }
    }

    /**
     * With the header there are always two fixed rows plus the comments, capped at six rows in
     * total. Without the header there is one row per comment.
     */
    @Override
    public int getItemCount() {
        if (hasHeader) {
            // Inside this branch hasHeader is true, so the ternary adds 2. For example, 2 comments
            // give 4 rows and 10 comments give 6.
            return comments.size() > 3 ? 6 : comments.size() + (hasHeader ? 2 : 0);
        } else {
            return comments.size();
        }
    }

    /**
     * Implemented by the screen that owns the adapter. It is called with the id of the comment
     * being answered.
     */
    public interface OnReplyListener {
        void onReply(String targetId, String targetName);
    }

    /**
     * An empty user id counts as logged out. In that case the login screen opens and false is
     * returned so the caller stops.
     */
    private boolean ensureLoggedIn() {
        if (TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
            LoginNavigator.startLogin(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Holds the views for every row type. Only the fields for the type given to the constructor
     * are looked up, and the rest stay null.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {

        private ImageView userIcon;
        private TextView userName;
        private TextView follow;
        private TextView title;
        private TextView content;
        private View locationLayout;
        private TextView locationText;
        private TextView productTitle;
        private ImageView productIcon;
        private TextView price, productGo, time, info, like, reply;
        private NoScrollListView replyList;

        /**
         * The type decides which ids are looked up, so it must match the layout chosen in
         * inflateViewHolder. info points at a different view in each of the three non-comment
         * layouts.
         */
        public DetailViewHolder(View itemView, int type) {
            super(itemView);
            switch (type) {
                case TYPE_DETAIL: // header
                    userIcon = (ImageView)itemView.findViewById(R.id.feed_user_icon);
                    userName = (TextView)itemView.findViewById(R.id.feed_user_name);
                    follow = (TextView)itemView.findViewById(R.id.feed_user_attention);
                    title = (TextView)itemView.findViewById(R.id.feed_detail_title);
                    content = (TextView)itemView.findViewById(R.id.feed_detail_desc);
                    locationLayout = itemView.findViewById(R.id.rl_location);
                    locationText = (TextView)itemView.findViewById(R.id.tv_location);
                    productTitle = (TextView)itemView.findViewById(R.id.feed_detail_talk);
                    productIcon = (ImageView)itemView.findViewById(R.id.feed_detail_product_icon);
                    price = (TextView)itemView.findViewById(R.id.feed_detail_price);
                    productGo = (TextView)itemView.findViewById(R.id.feed_detail_product_go);
                    time = (TextView)itemView.findViewById(R.id.feed_detail_time);
                    info = (TextView)itemView.findViewById(R.id.feed_detail_data);
                    break;
                case TYPE_COMMENT_HEAD: // comment head
                    info = (TextView)itemView.findViewById(R.id.comment_num);
                    break;
                case TYPE_COMMENT_FOOT: // comment foot
                    info = (TextView)itemView.findViewById(R.id.mfeed_more_comment);
                    break;
                default: // comment item
                    userIcon = (ImageView)itemView.findViewById(R.id.feed_user_icon);
                    userName = (TextView)itemView.findViewById(R.id.feed_user_name);
                    content = (TextView)itemView.findViewById(R.id.feed_detail_content);
                    time = (TextView)itemView.findViewById(R.id.feed_detail_time);
                    like = (TextView)itemView.findViewById(R.id.feed_detail_zan);
                    reply = (TextView)itemView.findViewById(R.id.feed_detail_reply);
                    replyList = (NoScrollListView)itemView.findViewById(R.id.feed_detail_comments);
                    break;
            }
        }
    }

    /**
     * Every holder comes from inflateViewHolder, so the cast to DetailViewHolder holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DetailViewHolder)holder, position);
    }

    /**
     * Hands creation to inflateViewHolder with the type from getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
