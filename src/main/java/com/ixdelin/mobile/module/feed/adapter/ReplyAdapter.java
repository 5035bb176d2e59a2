/*
 * Fills the nested list under one comment with that comment's replies, showing only the first two
 * unless the comment's showAll flag is set. CommentAdapter creates it once per row and later swaps
 * in a new comment with setComment. Each row offers the same avatar, like, and delete-or-reply
 * actions as a top-level comment. Deletion removes the reply from the parent comment's reply list
 * and refreshes only this list. The logged-in user id is read once, at construction, and used for
 * every ownership check.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.EmojiManager;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.TimeAgoUtil;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Comment;

import okhttp3.ResponseBody;

public class ReplyAdapter extends BaseAdapter {
    private Comment comment;
    private Context context;
    private PostDetailAdapter.OnReplyListener listener;
    /**
     * Read only in the constructor; setComment does not refresh it, so the delete-or-reply choice
     * uses the id that was current when this adapter was created.
     */
    private String currentUserId;

    public ReplyAdapter(Context context, Comment comment, PostDetailAdapter.OnReplyListener listener) {
        this.context = context;
        this.comment = comment;
        this.listener = listener;
        this.currentUserId = AccountManager.getInstance().getUserId(context);

    }

    /**
     * Swaps the backing comment and refreshes, so a recycled nested list shows the new comment's
     * replies.
     */
    public void setComment(Comment comment) {
        this.comment = comment;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 5 replies show 2 rows while collapsed and 5 once showAll is set; a single reply
        // shows 1 row either way.
        if (comment.isShowAll()) {
            return comment.getReplys().size();
        } else {
            return Math.min(comment.getReplys().size(), 2);
        }
    }

    @Override
    public Object getItem(int position) {
        return comment.getReplys().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ReplyViewHolder holder;
        // A new row gets its holder stored as the view tag, and a recycled row reads that holder
        // back instead of looking up its views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_listview_item, parent, false);
            holder = new ReplyViewHolder();
            holder.icon = convertView.findViewById(R.id.feed_user_icon);
            holder.name = convertView.findViewById(R.id.feed_user_name);
            holder.content = convertView.findViewById(R.id.feed_detail_content);
            holder.time = convertView.findViewById(R.id.feed_detail_time);
            holder.reply = convertView.findViewById(R.id.feed_detail_reply);
            holder.like = convertView.findViewById(R.id.feed_detail_zan);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        // Indexes the full reply list; getCount keeps positions within the visible first two while
        // collapsed.
        final Comment reply = comment.getReplys().get(position);
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, reply.getCommenterIcon(), 25, 25))
                .cache(true)
                .placeholder(R.drawable.ic_timeline_head)
                .error(R.drawable.ic_timeline_head)
                .circle().into(holder.icon);

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserHomeActivity.class).putExtra("user_id", reply.getCommenterId()));
            }
        });
        // A reply with no replyId shows just the commenter; otherwise it shows "commenter >
        // commented-on user" to mark whom it answers.
        if (TextUtils.isEmpty(reply.getReplyId())) {
            holder.name.setText(reply.getCommenterName());
        } else {
            holder.name.setText(reply.getCommenterName().concat(" > ").concat(reply.getCommentedName()));
        }
        EmojiManager.getInstance(context);
        EmojiManager.setEmojiTextWithImages(holder.content, reply.getContent(), reply.getImages());
        holder.time.setText(TimeAgoUtil.formatRelativeTime(context, reply.getCreatedAt()));
        if (reply.isLike()) {
            holder.like.setText(String.valueOf(reply.getLikeCount()));
            holder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_information_details_comments_like, 0, 0, 0);
        } else {
            holder.like.setText(R.string.mfeed_item_post_like);
            holder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_information_details_comments_unlike, 0, 0, 0);
        }
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same login gate as CommentAdapter: with no user id the login screen opens and no
                // request is sent.
                if (TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
                    LoginNavigator.startLogin(context);
                    return;
                }
                ApiCallbacks.ApiCallback callback = new ApiCallbacks.ApiCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        onLikeSuccess((ResponseBody) response);
                    }

                    // Same model toggle as for top-level comments: the like state flips and the
                    // count changes by one, only after the server confirms.
                    public void onLikeSuccess(ResponseBody response) {
                        if (reply.isLike()) {
                            //取消点赞
                            reply.setLike(false);
                            reply.setLikeCount(reply.getLikeCount() - 1);
                        } else {
                            reply.setLike(true);
                            reply.setLikeCount(reply.getLikeCount() + 1);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtils.showToast(context, R.string.mfeed_user_detail_like_failed);
                        notifyDataSetChanged();
                    }
                };
                // The icon is flipped before the request returns; a failure refreshes from the
                // unchanged model, which restores it.
                if (reply.isLike()) {
                    holder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_information_details_comments_unlike, 0, 0, 0);
                    FeedApi.getInstance().unlikeComment(reply.getObjectId(), callback);
                } else {
                    holder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_information_details_comments_like, 0, 0, 0);
                    FeedApi.getInstance().likeComment(reply.getObjectId(), callback);
                }
            }
        });
        // Ownership is compared with the user id cached at construction, not a fresh lookup.
        if (String.valueOf(reply.getCommenterId()).equals(currentUserId)) {
            holder.reply.setText(R.string.mfeed_activity_detail_pic_comment_delete);
            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                            .setMessage(R.string.activity_circle_del_dialog_message)
                            .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FeedApi.getInstance()
                                            .deleteComment(reply.getObjectId(), new ApiCallbacks.ApiCallback() {

                                                @Override
                                                public void onSuccess(Object response) {
                                                    onDeleteSuccess((ResponseBody) response);
                                                }

                                                public void onDeleteSuccess(ResponseBody response) {
                                                    // Removes the reply from the parent comment's own
                                                    // reply list, the same list CommentAdapter reads
                                                    // counts from when it next binds that row.
                                                    comment.getReplys().remove(reply);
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
                    // Passes the parent comment's id together with this reply's id, unlike a
                    // top-level reply, which sends null as the second value.
                    listener.onReply(reply.getCommentId(), reply.getObjectId());
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's looked-up child views; one instance is stored as each row view's tag.
     */
    class ReplyViewHolder {

        ImageView icon;
        TextView name, content, time, reply, like;
    }
}
