/*
 * Feeds a two-column RecyclerView of Cms entries, optionally preceded by one header view.
 * getItemViewType classifies each position, onCreateViewHolder inflates the item layout or reuses
 * the header view, and bindItem fills in the image, title, counts and points price. bindItem also
 * wires a click that either opens the entry through CmsNavigator or starts CmsTypeActivity for its
 * secondary category. A header shifts every list index by one, so adapter position and cmsList
 * index differ whenever headerView is set. columnWidth is computed once in the constructor and
 * drives both image sizing and the price label layout.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.article.CmsNavigator;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.helper.CardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ToastUtils;

import java.util.ArrayList;

public class CmsDoubleColumnAdapter extends RecyclerView.Adapter {

    private ArrayList<Cms> cmsList;
    private Context context;
    /**
     * Width in pixels of one column, fixed at construction; thumbnails are scaled to it and the
     * two price labels are split around half of it.
     */
    private int columnWidth;
    /**
     * Optional view shown at adapter position 0; when it is non-null, every data item sits one
     * position after its index in cmsList.
     */
    private View headerView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is cast to DoubleColumnViewHolder, including the header holder, which
        // bindItem leaves untouched.
        bindItem((DoubleColumnViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CmsDoubleColumnAdapter(Context context, ArrayList<Cms> cmsList) {
        this.context = context;
        this.cmsList = cmsList;
        // The context must be an Activity, because the next line casts it to read the display
        // through its window manager, and that cast throws ClassCastException otherwise.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Half the screen width minus 18dp; on a 1080-pixel-wide display where 18dp is 54 pixels,
        // each column is 540 - 54 = 486 pixels.
        columnWidth = metrics.widthPixels / 2 - PriceText.dpToPx(context, 18);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // The header occupies position 0, so RecyclerView is told an item was inserted there.
        notifyItemInserted(0);
    }

    /**
     * View type 1 reuses the single headerView instance instead of inflating, all other types
     * share one item layout, and the card style is applied to both.
     */
    public DoubleColumnViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 1:
                view = headerView;
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_double_column, parent, false);
                break;
        }
        CardStyle.applyDefaultCardStyle(view);
        return new DoubleColumnViewHolder(view, viewType);
    }

    public void bindItem(final DoubleColumnViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header holders carry no child views, so there is nothing to bind.
        if (type == 1) {
            return;
        }
        // Converts the adapter position to a list index; with a header, position 5 maps to cmsList
        // index 4.
        int index = position - (headerView == null ? 0 : 1);
        final Cms cms = cmsList.get(index);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries without a secondary category open through CmsNavigator, and a successful
                // payment refreshes the whole list so the new paid state is redrawn.
                if (cms.getCmsSecondary() == null) {
                    CmsNavigator navigator = new CmsNavigator((Activity) context);
                    navigator.tryOpen(cms);
                    navigator.setListener(new CmsNavigator.PayCallback() {
                        @Override
                        public void onPaySuccess() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // Entries with a secondary category open CmsTypeActivity for that category
                    // instead, passing its name, object id and the secondary flag as extras.
                    Intent intent = new Intent(context, CmsTypeActivity.class);
                    intent.putExtra("title", cms.getCmsSecondary().getName());
                    intent.putExtra("id", cms.getCmsSecondary().getObjectId());
                    // 标记为副分类
                    intent.putExtra("is_secondary", true);
                    context.startActivity(intent);
                }
            }
        });
        // View types 0, 2, 3 and 4 all load the first image as a bitmap, requested at column width
        // with 0 as height.
        switch (type) {
            case 2:
            case 3:
                Glide.with(context).asBitmap().load(ImageUrlUtil.getThumbnailUrl(context, cms.getImages().get(0), columnWidth, 0)).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        // Returning false leaves a failed load to Glide's normal handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        int originWidth = resource.getWidth();
                        int originHeight = resource.getHeight();
                        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                        params.width = columnWidth;
                        // Keeps the bitmap's aspect ratio at column width using integer division:
                        // an 800x600 bitmap in a 486-pixel column becomes 486 x 364, since 291600
                        // / 800 = 364.5 is truncated.
                        params.height = columnWidth * originHeight / originWidth;
                        ToastUtils.logDebug("====originWidth:"+originWidth+"=====originHeight:"+originHeight+"=====width_now:"+params.width+"=====height_now:"+params.height);
                        holder.image.setLayoutParams(params);
                        // Returning false lets Glide still deliver the bitmap into holder.image
                        // after the size change.
                        return false;
                    }
                }).into(holder.image);
                break;
            case 4:
                // Video entries (view type 4) show the overlay tag on top of the same column-width
                // thumbnail.
                holder.videoTag.setVisibility(View.VISIBLE);
                Glide.with(context).asBitmap().load(ImageUrlUtil.getThumbnailUrl(context, cms.getImages().get(0), columnWidth, 0)).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        int originWidth = resource.getWidth();
                        int originHeight = resource.getHeight();
                        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                        params.width = columnWidth;
                        // Same aspect-ratio sizing as for the other image types.
                        params.height = columnWidth * originHeight / originWidth;
                        ToastUtils.logDebug("====originWidth:"+originWidth+"=====originHeight:"+originHeight+"=====width_now:"+params.width+"=====height_now:"+params.height);
                        holder.image.setLayoutParams(params);
                        return false;
                    }
                }).into(holder.image);
                break;
            // Entries with one or two images take the same bitmap path.
            case 0:
                Glide.with(context).asBitmap().load(ImageUrlUtil.getThumbnailUrl(context, cms.getImages().get(0), columnWidth, 0)).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        int originWidth = resource.getWidth();
                        int originHeight = resource.getHeight();
                        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                        params.width = columnWidth;
                        params.height = columnWidth * originHeight / originWidth;
                        ToastUtils.logDebug("====originWidth:"+originWidth+"=====originHeight:"+originHeight+"=====width_now:"+params.width+"=====height_now:"+params.height);
                        holder.image.setLayoutParams(params);
                        return false;
                    }
                }).into(holder.image);
                break;
            // View type 5 covers entries whose image list is null or empty, so no image URL is
            // read here.
            case 5:
                ImageLoaderUtils.newBuilderFor(context)
                        .error(R.drawable.bg_article_default)
                        .crossFade(true)
                        .into(holder.image);
                break;
        }
        holder.titleText.setText(cms.getTitle());

        // The click count is hidden when the entry asks to hide its base numbers.
        if (cms.isHideBaseNumber()) {
            holder.likeText.setVisibility(View.GONE);
        } else {
            holder.likeText.setVisibility(View.VISIBLE);
            holder.likeText.setText(String.valueOf(cms.getClickNumber()));
        }
        // The comment count is shown when comments are supported, or when replies already exist
        // even though they are not supported; it is hidden only for unsupported entries with zero
        // replies.
        holder.commentText.setVisibility(View.VISIBLE);
        if (cms.isSupportComment()) {
            holder.commentText.setText(String.valueOf(cms.getReplyEnableCount()));
        }else if (cms.getReplyEnableCount() > 0){
            holder.commentText.setText(String.valueOf(cms.getReplyEnableCount()));
        } else {
            holder.commentText.setVisibility(View.GONE);
        }

        final boolean isPay = cms.getIsPay();
        // When getPay() is true, the points row is hidden and the current-price label gets the
        // free text; otherwise, pay entries show the points row and all remaining entries hide it.
        if (cms.getPay()){
            holder.integralLayout.setVisibility(View.GONE);
            holder.realIntegralText.setText(R.string.cms_pay_free);
        }else if (isPay){
            long realIntegral = cms.getXIntegral();
            long feeIntegral = cms.getYIntegral();
            holder.integralLayout.setVisibility(View.VISIBLE);
            // A positive current price is formatted with the points string, and a positive second
            // amount is shown beside it with strike-through, for example 30 beside a struck 50.
            if (realIntegral > 0) {
                holder.realIntegralText.setText(String.format(context.getString(R.string.cms_item_pay_integral), realIntegral));

                if (feeIntegral > 0) {
                    holder.originalIntegralText.setVisibility(View.VISIBLE);
                    holder.originalIntegralText.setText(String.format(context.getString(R.string.cms_item_pay_integral), feeIntegral));
                    holder.originalIntegralText.setPaintFlags(holder.originalIntegralText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.originalIntegralText.setVisibility(View.GONE);
                }
            }else{
                // A non-positive current price shows the free label and hides the struck-through
                // amount.
                holder.realIntegralText.setText(R.string.cms_pay_free);
                holder.originalIntegralText.setVisibility(View.GONE);
            }
        }else{
            holder.integralLayout.setVisibility(View.GONE);
        }

        ViewTreeObserver vto = holder.realIntegralText.getViewTreeObserver();

        // With only the current-price label visible, it spans the whole row and may wrap to two
        // lines.
        if (holder.originalIntegralText.getVisibility() == View.GONE){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.realIntegralText.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.weight = 0;
			holder.realIntegralText.setMaxLines(2);
			holder.realIntegralText.setLayoutParams(layoutParams);
		}else{
			// With both labels visible, their widths are adjusted once, after layout, when the
			// measured width of the current-price label is known.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					holder.realIntegralText.getViewTreeObserver().removeOnPreDrawListener(this); // once: each width change lays out again
					if (holder.originalIntegralText.getVisibility() == View.VISIBLE){
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.realIntegralText.getLayoutParams();
						LinearLayout.LayoutParams originalLayoutParams = (LinearLayout.LayoutParams) holder.originalIntegralText.getLayoutParams();
						// Wider than half a column: both labels are capped at half width and
						// allowed two lines; with a 486-pixel column the cap is 243, so a
						// 300-pixel label shrinks to 243.
						if (holder.realIntegralText.getWidth() > columnWidth / 2){
							holder.realIntegralText.setMaxLines(2);
							layoutParams.width = columnWidth / 2;
							holder.realIntegralText.setLayoutParams(layoutParams);

							holder.originalIntegralText.setMaxLines(2);
							originalLayoutParams.width = columnWidth / 2;
							holder.originalIntegralText.setLayoutParams(originalLayoutParams);
						}else if (holder.realIntegralText.getWidth() < columnWidth / 2){
							holder.realIntegralText.setMaxLines(1);
							layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
							holder.realIntegralText.setLayoutParams(layoutParams);

							holder.originalIntegralText.setMaxLines(1);
							originalLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
							holder.originalIntegralText.setLayoutParams(originalLayoutParams);
						}
					}

					// Returning true lets the current frame draw.
					return true;
				}
			});
		}
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whenever one is set.
        if (headerView != null && position == 0) {
            return 1;
        }
        position = position - (headerView == null ? 0 : 1);
        // Order matters: a missing image list is checked before content type, so a type 2 or 3
        // entry without images still gets view type 5.
        if (cmsList.get(position).getImages() == null || cmsList.get(position).getImages().isEmpty()) {
            return 5;
        } else if (cmsList.get(position).getType() == 2) {
            return 3;
        } else if (cmsList.get(position).getType() == 3) {
            return 4;
        } else if (cmsList.get(position).getImages() != null && cmsList.get(position).getImages().size() >= 3) {
            return 2;
        } else if (cmsList.get(position).getImages() != null && cmsList.get(position).getImages().size() > 0) {
            return 0;
        } else {
            return 5;
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so only the header, if set, is shown.
        return (cmsList == null ? 0 : cmsList.size()) + (headerView != null ? 1 : 0);
    }

    /**
     * Holds the item layout's child views; for the header type every field stays null.
     */
    static class DoubleColumnViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View videoTag;
        TextView titleText;
        TextView likeText;
        TextView commentText;
        View rootView;
        View integralLayout;
        TextView realIntegralText;
        TextView originalIntegralText;

        public DoubleColumnViewHolder(View item, int viewType) {
            super(item);
            // A header view is not the item layout, so no child lookups are made for it.
            if (viewType == 1) {
                return;
            }
            rootView = item;
            image = (ImageView) item.findViewById(R.id.cms_image);
            titleText = (TextView) item.findViewById(R.id.cms_title);
            likeText = (TextView) item.findViewById(R.id.cms_like);
            commentText = (TextView) item.findViewById(R.id.cms_comment);
            integralLayout = item.findViewById(R.id.cms_integral_layout);
            realIntegralText = (TextView) item.findViewById(R.id.cms_real_integral);
            originalIntegralText = (TextView) item.findViewById(R.id.cms_original_integral);
            videoTag = item.findViewById(R.id.cms_image_video_tag);
        }
    }
}
