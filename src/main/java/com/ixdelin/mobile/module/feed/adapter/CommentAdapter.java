/*
 * Binds each top-level comment in the passed-in list to a RecyclerView row showing avatar, name,
 * emoji content, relative time, a like toggle, and either a delete or a reply action. Below each
 * row it shows the comment's replies in a nested list driven by a ReplyAdapter. Like and delete
 * requests go through FeedApi, and their callbacks change the Comment model or the list before
 * calling notifyDataSetChanged, so every row is re-bound from the model. Reply taps go to the
 * shared OnReplyListener. The comment's showAll flag is shared with ReplyAdapter and switches the
 * nested list between two replies and all of them.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.EmojiManager;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.TimeAgoUtil;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.widget.NoScrollListView;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Comment;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    /**
     * Held by reference, so a successful delete removes the comment from the same list object the
     * caller passed in, and getItemCount reads its current size.
     */
    private ArrayList<Comment> comments;
    private Context context;
    /**
     * Receives reply requests from top-level rows and is also handed to each ReplyAdapter, so
     * reply taps at both levels reach the same listener.
     */
    private PostDetailAdapter.OnReplyListener listener;

    public CommentAdapter(Context context, ArrayList<Comment> comments, PostDetailAdapter.OnReplyListener listener) {
        this.comments = comments;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_item, parent, false);

        return new CommentViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, final int position) {

        // Final so the click listeners created below capture the comment bound at this moment, not
        // whatever the recycled holder shows later.
        final Comment comment = comments.get(position);
        // Avatar is requested at a fixed 45 by 45 size and cropped to a circle; the default head
        // drawable is used both while loading and on error.
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, comment.getCommenterIcon(), 45, 45))
                .cache(true)
                .placeholder(R.drawable.ic_timeline_head)
                .error(R.drawable.ic_timeline_head)
                .circle()
                .into(holder.icon);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the commenter's home page, passing the commenter id as the "user_id"
                // extra.
                context.startActivity(new Intent(context, UserHomeActivity.class).putExtra("user_id", comment.getCommenterId()));
            }
        });
        holder.name.setText(comment.getCommenterName());
        EmojiManager.getInstance(context);
        EmojiManager.setEmojiTextWithImages(holder.content, comment.getContent(), comment.getImages());
        holder.time.setText(TimeAgoUtil.formatRelativeTime(context, comment.getCreatedAt()));
        // A liked comment shows its numeric count, for example "3"; an unliked one shows the
        // generic like label instead of a number.
        if (comment.isLike()) {
            holder.like.setText(String.valueOf(comment.getLikeCount()));
            holder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_information_details_comments_like, 0, 0, 0);
        } else {
            holder.like.setText(R.string.mfeed_item_post_like);
            holder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_information_details_comments_unlike, 0, 0, 0);
        }
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When nobody is logged in, isLoggedIn has already opened the login screen and the
                // tap sends no request.
                if (!isLoggedIn()) {
                    return;
                }
                // The model is changed only on success, and the change is decided from the current
                // isLike value. On failure the full refresh re-binds the row from the unchanged
                // model, which undoes the icon swap made below.
                ApiCallbacks.ApiCallback callback = new ApiCallbacks.ApiCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        onLikeSuccess((ResponseBody) response);
                    }

                    public void onLikeSuccess(ResponseBody response) {
                        // Example: a liked comment with count 5 becomes unliked with count 4; an
                        // unliked one with count 5 becomes liked with count 6.
                        if (comment.isLike()) {
                            //取消点赞
                            comment.setLike(false);
                            comment.setLikeCount(comment.getLikeCount() - 1);
                        } else {
                            comment.setLike(true);
                            comment.setLikeCount(comment.getLikeCount() + 1);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtils.showToast(context, R.string.mfeed_user_detail_like_failed);
                        notifyDataSetChanged();
                    }
                };
                // The icon is flipped before the request returns, but the text and count change
                // only once onLikeSuccess updates the model.
                if (comment.isLike()) {
                    holder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_information_details_comments_unlike, 0, 0, 0);
                    FeedApi.getInstance().unlikeComment(comment.getObjectId(), callback);
                } else {
                    holder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_information_details_comments_like, 0, 0, 0);
                    FeedApi.getInstance().likeComment(comment.getObjectId(), callback);
                }
            }
        });
        // The commenter id is turned into a string and compared with the logged-in user's id; a
        // match turns the action into delete, and any other case offers reply.
        if (String.valueOf(comment.getCommenterId()).equals(AccountManager.getInstance().getUserId(context))) {
            holder.reply.setText(R.string.mfeed_activity_detail_pic_comment_delete);
            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs confirmation; the cancel button has no listener, so it just
                    // dismisses the dialog.
                    new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                            .setMessage(R.string.activity_circle_del_dialog_message)
                            .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FeedApi.getInstance()
                                            .deleteComment(comment.getObjectId(), new ApiCallbacks.ApiCallback() {

                                                @Override
                                                public void onSuccess(Object response) {
                                                    onDeleteSuccess((ResponseBody) response);
                                                }

                                                public void onDeleteSuccess(ResponseBody response) {
                                                    // The comment is removed from the shared list only
                                                    // after the server confirms, then every row is
                                                    // re-bound; on failure the list is left unchanged
                                                    // and an error toast is shown.
                                                    comments.remove(comment);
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
            holder.reply.setText(R.string.mfeed_activity_detail_pic_comment_reply);
            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A top-level reply passes this comment's id and null as the second argument;
                    // ReplyAdapter passes its parent comment id plus the reply's own id.
                    listener.onReply(comment.getObjectId(), null);
                }
            });
        }
        // The nested list is shown only for a non-null, non-empty reply list; otherwise it is
        // hidden with GONE so it takes no space.
        if (comment.getReplys() != null && comment.getReplys().size() > 0) {
            holder.replyList.setVisibility(View.VISIBLE);
            ReplyAdapter adapter;
            // A recycled holder keeps its reply adapter, so it is reused and pointed at the new
            // comment through setComment instead of being rebuilt.
            if (holder.replyList.getAdapter() == null) {
                adapter = new ReplyAdapter(context, comment, listener);
                holder.replyList.setAdapter(adapter);
            } else {
                // Once a footer view exists, the ListView returns a HeaderViewListAdapter wrapper
                // from getAdapter, so the ReplyAdapter has to be unwrapped from it.
                if (holder.replyList.getAdapter() instanceof ReplyAdapter) {
                    adapter = ((ReplyAdapter) holder.replyList.getAdapter());
                } else {
                    adapter = (ReplyAdapter) ((HeaderViewListAdapter) holder.replyList.getAdapter()).getWrappedAdapter();
                }
                adapter.setComment(comment);
            }

            // The footer appears only when there are more than 2 replies, matching ReplyAdapter's
            // collapsed limit of 2, and at most one is added. Example: 5 replies gives a footer
            // whose label is formatted with 5.
            if (comment.getReplys().size() > 2 && holder.replyList.getFooterViewsCount() == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_listview_foot, null);
                ((TextView) view.findViewById(R.id.mfeed_more_reply)).setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                holder.replyList.addFooterView(view);
            } else if (comment.getReplys().size() <= 2 && holder.replyList.getFooterViewsCount() > 0) {
                holder.replyList.removeFooterView(holder.replyList.findViewById(R.id.mfeed_more_reply));
            }
            // This is null when the list has no footer, in which case no expand or collapse
            // handling is wired.
            final TextView tv = (TextView) holder.replyList.findViewById(R.id.mfeed_more_reply);
            if (tv != null) {
                // The click listener is set again on every bind so it captures this bind's comment
                // and adapter.
                final ReplyAdapter finalAdapter = adapter;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The toggle flips showAll on the model; ReplyAdapter.getCount reads that
                        // flag, so the refresh redraws either all replies or only the first 2, and
                        // the footer label and arrow switch to match.
                        if (!comment.isShowAll()) {
                            comment.setShowAll(true);
                            finalAdapter.notifyDataSetChanged();
                            tv.setText(R.string.mfeed_activity_detail_pic_reply_end);
                            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_information_comment_up, 0);
                        } else {
                            comment.setShowAll(false);
                            finalAdapter.notifyDataSetChanged();
                            tv.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_information_comment_down, 0);
                        }
                    }
                });
                // The footer label is restored from the model on every bind, so a recycled footer
                // matches this comment's expanded or collapsed state.
                if (comment.isShowAll()) {
                    tv.setText(R.string.mfeed_activity_detail_pic_reply_end);
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_information_comment_up, 0);
                } else {
                    tv.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_information_comment_down, 0);
                }
            }
        } else {
            holder.replyList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * An empty user id means nobody is logged in; in that case this opens the login screen as a
     * side effect and returns false.
     */
    private boolean isLoggedIn() {
        if (TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
            LoginNavigator.startLogin(context);
            return false;
        }
        return true;
    }

    /**
     * Looks up the row's child views once per created view so binding does not search the view
     * tree again.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name, content, time, like, reply;
        private NoScrollListView replyList;

        public CommentViewHolder(View itemView, int viewType) {
            super(itemView);

            icon = itemView.findViewById(R.id.feed_user_icon);
            name = itemView.findViewById(R.id.feed_user_name);
            content = itemView.findViewById(R.id.feed_detail_content);
            time = itemView.findViewById(R.id.feed_detail_time);
            like = itemView.findViewById(R.id.feed_detail_zan);
            reply = itemView.findViewById(R.id.feed_detail_reply);
            replyList = itemView.findViewById(R.id.feed_detail_comments);
        }
    }
}
