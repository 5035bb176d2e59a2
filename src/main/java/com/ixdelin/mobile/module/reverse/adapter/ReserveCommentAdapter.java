/*
 * Builds the review form for a reservation bill: one row per order with its picture, title,
 * subtitle, time, a rating bar, a comment box with a 140 counter and a grid of attached pictures.
 * Ratings and texts live in arrays indexed by row position and picture lists in one
 * CommentImageAdapter per row, so recycled views only display that state. buildComments reads all
 * three stores to make one Comment per order, and setPictures replaces a row's pictures after the
 * host has picked them. The arrays are sized from the order list in the constructor, so that list
 * must not change length afterwards.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReserveCommentAdapter extends BaseAdapter {

    private Context context;
    private List<ReserveOrder> orders;
    private List<Comment> comments;
    private String billNum;
    /**
     * Rating per order; 0 means not yet rated.
     */
    private int[] scores;
    /**
     * Comment text per order; null until the user types.
     */
    private String[] contents;
    /**
     * Grows in getView; index i holds row i's picture adapter.
     */
    private List<CommentImageAdapter> imageAdapters;
    /**
     * Shared with every row's picture adapter.
     */
    private LruCache<String, Bitmap> bitmapCache;

    public ReserveCommentAdapter(Context context, List<ReserveOrder> orders, String billNum, LruCache<String, Bitmap> bitmapCache) {
        this.context = context;
        this.orders = orders;
        this.scores = new int[orders.size()];
        this.contents = new String[orders.size()];
        this.billNum = billNum;
        this.bitmapCache = bitmapCache;
        imageAdapters = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ToastUtils.logDebug("getView position : " + position);
        CommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mreserve_item_comment, parent, false);
            holder = new CommentViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_order_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_order_title);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_order_address);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_comment_rate);
            holder.commentEdit = (EditText) convertView.findViewById(R.id.item_comment_edit);
            holder.countView = (TextView) convertView.findViewById(R.id.item_comment_edit_count);
            holder.picGrid = (NoScrollGridView) convertView.findViewById(R.id.item_comment_pics);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        ReserveOrder order = orders.get(position);
        ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context,order.getReservePic(),86,86)).placeholder(R.mipmap.def_item)
                .animate(true).error(R.mipmap.def_item).into(holder.iconView);
        holder.titleView.setText(order.getReserveName());
        holder.addressView.setText(order.getReserveSubTitle());
        // Without a duration date the row shows the expire date after the reserve-time label; with
        // a date but no time it shows the formatted date; with both, date and time are joined by a
        // space and placed in the time format string.
        if (TextUtils.isEmpty(order.getDurationDate())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            holder.timeView.setText(context.getString(R.string.activity_reserve_order_time) +
                    sdf.format(new Date(order.getExpireDate())));
        } else if (TextUtils.isEmpty(order.getDurationTime())) {
            holder.timeView.setText(order.getFormattedDurationDate(context));
        } else {
            holder.timeView.setText(String.format(context.getString(R.string.re_fragment_reserve_order_time), order.getDurationDate() + " " + order.getDurationTime()));
        }
        // The old listener is removed first, else setRating on a recycled view would write this
        // row's score into the previous row's slot.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(scores[position]);
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ToastUtils.logDebug("position / rating : " + position + " / " + rating);
                // The float rating is truncated, so 3.5 stars is stored as 3.
                scores[position] = (int) rating;
            }
        });
        // Detaching the previous watcher before setText keeps the restored text from being written
        // into another row's slot.
        holder.commentEdit.removeTextChangedListener(holder.textWatcher);
        holder.commentEdit.setText(contents[position]);
        // Counter shows the current length over 140, e.g. "12/140".
        holder.countView.setText(holder.commentEdit.length() + "/140");
        final CommentViewHolder finalHolder = holder;
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ToastUtils.logDebug("position / s : " + position + "  / " + s);
                contents[position] = s.toString();
                finalHolder.countView.setText(s.toString().length() + "/140");
            }
        };
        // Stored on the holder so the next bind of this view can detach it.
        holder.textWatcher = textWatcher;
        // If the box already has focus when rebound, no focus event will come, so the watcher is
        // attached here.
        if (holder.commentEdit.hasFocus())
            holder.commentEdit.addTextChangedListener(textWatcher);
        // The watcher is attached only while focused, so recycled rows don't write into another position's text
        holder.commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    finalHolder.commentEdit.addTextChangedListener(textWatcher);
                else
                    finalHolder.commentEdit.removeTextChangedListener(textWatcher);
            }
        });
        CommentImageAdapter imageAdapter;
        // A row shown for the first time gets a new picture adapter whose pick type is its
        // position, so a picker result can be routed back through setPictures.
        if (imageAdapters.size() <= position) {
            imageAdapter = new CommentImageAdapter(context, bitmapCache, position);
            imageAdapters.add(imageAdapter);
        } else {
            imageAdapter = imageAdapters.get(position);
        }
        holder.picGrid.setAdapter(imageAdapter);


        return convertView;
    }

    /**
     * Returns null as soon as any order has score 0; otherwise one Comment per order, in order.
     * The same list instance is cleared and refilled on every call.
     */
    public List<Comment> buildComments() {
        if (comments == null)
            comments = new ArrayList<>();
        comments.clear();
        for (int i = 0; i < orders.size(); i++) {
            if (scores[i] == 0)
                return null;
            Comment comment = new Comment();
            comment.setBillNum(billNum);
            comment.setScore(scores[i]);
            comment.setReserveId((int) orders.get(i).getReserveId());
            String userId = AccountManager.getInstance().getUserId(context);
            comment.setUserName(AccountManager.getInstance().getNickName(context));
            comment.setContent(contents[i]);
            // The user id must parse as an int; a non-numeric id throws NumberFormatException.
            comment.setMemId(Integer.parseInt(userId));
            // Needs a picture adapter for every row, which exists only once getView has run for
            // each position.
            comment.addPics(imageAdapters.get(i).getPicPaths());
            // Mall id is copied only when the order has one.
            if (!TextUtils.isEmpty(orders.get(i).getMallId()))
                comment.setMallId(orders.get(i).getMallId());
            comments.add(comment);
        }
        return comments;
    }

    /**
     * Copies the picked paths into the row adapter's own list rather than swapping the reference;
     * the position must already have an adapter.
     */
    public void setPictures(int position, ArrayList<String> pictures) {
        imageAdapters.get(position).getPicPaths().clear();
        imageAdapters.get(position).getPicPaths().addAll(pictures);
        imageAdapters.get(position).notifyDataSetChanged();
    }

    static class CommentViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView addressView;
        TextView timeView;
        RatingBar ratingBar;
        EditText commentEdit;
        TextView countView;
        NoScrollGridView picGrid;
        TextWatcher textWatcher;
    }
}
