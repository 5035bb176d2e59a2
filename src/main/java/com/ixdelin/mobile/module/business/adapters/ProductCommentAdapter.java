/*
 * Lists a product's comments under a header row that shows the total comment count. Position 0 is
 * the header, with its own view type and layout; every later position maps to the comment one
 * place earlier in the list.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.Comment;

import java.util.List;

/**
 * 商品的评价：首行为评价总数，其后每条评价的用户名和内容
 */
public class ProductCommentAdapter extends RecyclerView.Adapter<ProductCommentAdapter.CommentViewHolder> {

    private final List<Comment> comments;
    private final Activity activity;
    /**
     * Shown in the header and kept apart from comments.size(), so the header can report more
     * comments than the list holds.
     */
    private int totalCount;
    /** 评价列表所在的页面（2 为课程详情） */
    private int type;

    public ProductCommentAdapter(List<Comment> comments, String productId, int totalCount, Activity activity) {
        this.comments = comments;
        this.totalCount = totalCount;
        this.activity = activity;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only stores the count; the header shows it after it is bound again.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(activity).inflate(
                viewType == 0 ? R.layout.mbusiness_item_product_comment_title : R.layout.mbusiness_item_product_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        if (position == 0) {
            holder.contentView.setText(activity.getString(R.string.knowledge_comment_count, totalCount));
        } else {
            // For example, with three comments, position 2 shows comments.get(1) and position 3
            // shows the last one.
            Comment comment = comments.get(position - 1);
            holder.userNameView.setText(comment.getUserName());
            holder.contentView.setText(comment.getContent());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows at all, so the header is hidden too; three comments give
        // four rows.
        return comments.isEmpty() ? 0 : comments.size() + 1;
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView userNameView;
        TextView contentView;

        CommentViewHolder(View itemView) {
            super(itemView);
            userNameView = (TextView) itemView.findViewById(R.id.comment_user_name);
            contentView = (TextView) itemView.findViewById(R.id.comment_content);
        }
    }
}
