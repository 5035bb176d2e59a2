/*
 * Shows a short comment list framed by a header row, which shows the total comment count, and a
 * footer row with a "more" button. Position 0 is always the header and the last position is the
 * footer, with comments between them shifted by one. A tap on the header or on the footer button
 * goes to footerClickListener when it is set. Otherwise the tap opens ReviewActivity with
 * reserveId. With an empty comment list, only the header row is shown.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.adapters.ImageGridAdapter;
import com.ixdelin.mobile.module.common.helper.StringFormatUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.activities.ReviewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Comment> comments;
    private Context context;
    private String reserveId;
    /**
     * Number shown in the header text; it is kept apart from comments.size(), so the header can
     * report more comments than the list holds.
     */
    private int commentCount;
    /**
     * When non-null, replaces the default ReviewActivity navigation for both header and footer
     * taps.
     */
    private View.OnClickListener footerClickListener;


    public CommentAdapter(List<Comment> comments, String reserveId, int commentCount, Context context) {
        this.comments = comments;
        this.reserveId = reserveId;
        this.commentCount = commentCount;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0, 1 or 2; getItemViewType returns only those
        // three.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_product_comment_header, parent, false);
            viewHolder = new HeaderViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_review, parent, false);
            viewHolder = new CommentViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_product_comment_footer, parent, false);
            viewHolder = new FooterViewHolder(itemView);
            itemView.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View type comes from position alone: 0 is the header, 2 the footer and 1 a comment.
        int viewType = getItemViewType(position);
        // The header fills the localized count string with commentCount, not with the size of
        // comments.
        if (viewType == 0) {
            ((HeaderViewHolder) holder).titleView.setText(String.format(context.getString(R.string.user_comment_count), commentCount));
        } else if (viewType == 2) {
            ((FooterViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // footerClickListener takes precedence; only when it is null does the button
                    // start ReviewActivity with reserveId under the "id" extra.
                    if (footerClickListener != null) {
                        footerClickListener.onClick(v);
                    } else {
                        Intent intent = new Intent(context, ReviewActivity.class);
                        intent.putExtra("id", reserveId);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (viewType == 1) {
            final CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // Subtract one for the header row: position 1 binds comments[0], and with 3 comments
            // position 3 binds comments[2], the last.
            final Comment comment = comments.get(position - 1);
            commentViewHolder.ratingBar.setRating(comment.getScore());
            // Anonymous comments show the name after StringFormatUtils.maskUserName; others show
            // it unchanged.
            if (comment.isAnonymous()) {
                commentViewHolder.usernameView.setText(StringFormatUtils.maskUserName(comment.getUserName()));
            } else {
                commentViewHolder.usernameView.setText(comment.getUserName());
            }
            commentViewHolder.contentView.setText(comment.getContent());
            // Content is capped at two lines, with an ellipsis where it is cut at the end.
            commentViewHolder.contentView.setMaxLines(2);
            commentViewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);

            // The Date constructor reads getCreatedAt as epoch milliseconds; the formatter is
            // built on each bind and uses the device's default time zone.
            Date date = new Date(comment.getCreatedAt());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            commentViewHolder.reviewTimeView.setText(sdf.format(date));
            // A null or empty attribute string hides the row; both branches set visibility so
            // recycled holders do not keep stale text.
            if (TextUtils.isEmpty(comment.getProCustomAttrInfo())) {
                commentViewHolder.customAttrView.setVisibility(View.GONE);
            } else {
                commentViewHolder.customAttrView.setVisibility(View.VISIBLE);
                commentViewHolder.customAttrView.setText(comment.getProCustomAttrInfo());
            }
            //评论图片
            if (comment.getPics() == null || comment.getPics().size() == 0) {
                commentViewHolder.picsGrid.setVisibility(View.GONE);
            } else {
                // A new ImageGridAdapter is set on every bind, so a recycled row always shows this
                // comment's pictures.
                commentViewHolder.picsGrid.setVisibility(View.VISIBLE);
                commentViewHolder.picsGrid.setAdapter(new ImageGridAdapter(context, comment.getPics(), 3));
                // The position inside this listener is the index of the tapped picture in the
                // grid, not the adapter position it shadows; the viewer receives the whole comment
                // plus that index.
                commentViewHolder.picsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                        intent.putExtra("comment", comment);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                });
            }
            //商户回复
            if (TextUtils.isEmpty(comment.getBusinessReply())) {
                // The reply line is hidden when the reply is null or empty and shown otherwise.
                commentViewHolder.businessReplyView.setVisibility(View.GONE);
            }else {
                commentViewHolder.businessReplyView.setVisibility(View.VISIBLE);
                // The reply text is inserted into the localized reply format string.
                commentViewHolder.businessReplyView.setText(String.format(context.getString(R.string.text_business_reply), comment.getBusinessReply()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds a header and a footer around the comments: 3 comments give 5 rows, while 0 comments
        // give 1 row, the header only, with no footer.
        return comments.size() > 0 ? comments.size() + 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so when the count is 1 the lone row is the header, even
        // though it is also the last position.
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else return 1;
    }

    /**
     * Updates the header count and rebinds all rows so the header text changes.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public HeaderViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.review_title);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same tap handling as the footer button, with an added check that context is
                    // non-null.
                    if (context != null) {
                        if (CommentAdapter.this.footerClickListener != null) {
                            footerClickListener.onClick(v);
                        } else {
                            Intent intent = new Intent(context, ReviewActivity.class);
                            intent.putExtra("id", reserveId);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds only the button; its click listener is attached in onBindViewHolder, not here.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private Button moreButton;

        public FooterViewHolder(View v) {
            super(v);
            moreButton = v.findViewById(R.id.review_more);
        }
    }

    /**
     * Static because it reads no adapter state; all of its binding is done by the adapter.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        private RatingBar ratingBar;
        private TextView usernameView;
        private TextView contentView;
        private TextView reviewTimeView;
        private TextView customAttrView;
        //评论图片
        private NoScrollGridView picsGrid;
        //商户回复
        private TextView businessReplyView;

        public CommentViewHolder(View v) {
            super(v);
            ratingBar = v.findViewById(R.id.rating);
            usernameView = v.findViewById(R.id.username);
            contentView = v.findViewById(R.id.content);
            reviewTimeView = v.findViewById(R.id.review_time);
            customAttrView = v.findViewById(R.id.custom_attr);
            picsGrid = v.findViewById(R.id.item_comment_pics);
            businessReplyView = v.findViewById(R.id.tv_business_comment);
        }
    }
}
