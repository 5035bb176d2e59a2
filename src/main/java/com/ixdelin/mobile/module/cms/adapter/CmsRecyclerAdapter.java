/*
 * Backs a RecyclerView of Cms entries, with an optional header view at position 0 that shifts
 * every entry down by one. getItemViewType maps a position either to the header code 1 or to one
 * of five card layouts chosen by image count and type code. createItemHolder inflates that layout,
 * or uses the header view, and CmsRecyclerHolder caches its child views. bindItem converts the
 * adapter position back to a list index, fills the card with images, title, counters, age, top
 * marker and pay state, and attaches a click listener that opens the entry or its secondary
 * category.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.article.CmsNavigator;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.helper.CardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.TimeAgoUtil;

import java.util.ArrayList;

public class CmsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Cms> cmsList;
    /**
     * When non-null, the header occupies adapter position 0 with view type 1; getItemCount,
     * getItemViewType and bindItem all account for the one-slot shift it causes.
     */
    private View headerView;

    public CmsRecyclerAdapter(Context context, ArrayList<Cms> cmsList) {
        this.context = context;
        this.cmsList = cmsList;
    }

    /**
     * Reports one item inserted at position 0 so the RecyclerView shifts the existing rows down by
     * one.
     */
    public void setHeaderView(View view) {
        this.headerView = view;
        notifyItemInserted(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CmsRecyclerHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, parent, false);
                break;
            case 1:
                // The header view is used as given rather than inflated, and it still receives the
                // card style applied below.
                view = headerView;
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_more_pic, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_pic_type, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_video_type, parent, false);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_no_pic, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_no_pic, parent, false);
        }

        CardStyle.applyDefaultCardStyle(view);
        // The view type is passed on so the holder knows which child views to look up.
        return new CmsRecyclerHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CmsRecyclerHolder) holder, position);
    }

    public void bindItem(final CmsRecyclerHolder holder, int position) {
        int type = getItemViewType(position);
        // The header holder has no bound fields, so header positions are skipped.
        if (type == 1) {
            return;
        }
        // Example: with a header, adapter position 3 reads cmsList index 2; without one it reads
        // index 3.
        final int realPosition = position - (headerView == null ? 0 : 1);

        final Cms cms = cmsList.get(realPosition);
        // Entries without a secondary category open through CmsNavigator, whose pay callback
        // rebinds every row after a successful payment. Entries with one start CmsTypeActivity
        // with the category name, id and is_secondary flag. The context must be an Activity for
        // the cast.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cms.getCmsSecondary() == null) {
                    CmsNavigator navigator = new CmsNavigator((Activity) context);
                    navigator.tryOpen(cms);
                    navigator.setListener(new CmsNavigator.PayCallback() {
                        @Override
                        public void onPaySuccess() {
                            CmsRecyclerAdapter.this.notifyDataSetChanged();
                        }
                    });
                } else {
                    Intent intent = new Intent(context, CmsTypeActivity.class);
                    intent.putExtra("title", cms.getCmsSecondary().getName());
                    intent.putExtra("id", cms.getCmsSecondary().getObjectId());
                    intent.putExtra("is_secondary", true); //二级分类
                    context.startActivity(intent);
                }
            }
        });

        // Image slots by type: 0 shows the first image at 96 by 60. Type 2 shows the third image
        // in the main slot and the first two in image1 and image2. Types 3 and 4 show the first
        // image with width -1 and height 150. All of these types are reached only with a non-empty
        // image list, and type 2 only with at least three images.
        switch (type) {
            case 0:
                ImageLoaderUtils.newBuilderFor(context)
                        .load(ImageUrlUtil.buildFixedSizeUrl(
                                context, cms.getImages().get(0), 96, 60))
                        .firstFrameOnly(true)
                        .placeholder(R.mipmap.def_item)
                        .into(holder.image);
                break;
            case 2:
                ImageLoaderUtils.newBuilderFor(context)
                        .load(ImageUrlUtil.buildFixedSizeUrl(
                                context, cms.getImages().get(2), 96, 60))
                        .firstFrameOnly(true)
                        .placeholder(R.mipmap.def_item)
                        .into(holder.image);
                ImageLoaderUtils.newBuilderFor(context)
                        .load(ImageUrlUtil.buildFixedSizeUrl(
                                context, cms.getImages().get(0), 96, 60))
                        .firstFrameOnly(true)
                        .placeholder(R.mipmap.def_item)
                        .into(holder.image1);
                ImageLoaderUtils.newBuilderFor(context)
                        .load(ImageUrlUtil.buildFixedSizeUrl(
                                context, cms.getImages().get(1), 96, 60))
                        .firstFrameOnly(true)
                        .placeholder(R.mipmap.def_item)
                        .into(holder.image2);
                break;
            case 3:
            case 4:
                ImageLoaderUtils.newBuilderFor(context)
                        .load(ImageUrlUtil.buildFixedSizeUrl(
                                context, cms.getImages().get(0), -1,  150))
                        .firstFrameOnly(true)
                        .placeholder(R.mipmap.def_item)
                        .into(holder.image);
                break;
        }
        holder.title.setText(cms.getTitle());
        if (cms.isHideBaseNumber()) {
            holder.like.setVisibility(View.GONE);
        } else {
            holder.like.setVisibility(View.VISIBLE);
            holder.like.setText(String.valueOf(cms.getClickNumber()));
        }
        // Reset to visible because a recycled holder may have hidden it. The count shows when
        // comments are supported, and otherwise only when it is above zero.
        holder.comment.setVisibility(View.VISIBLE);
        if (cms.isSupportComment()) {
            holder.comment.setText(String.valueOf(cms.getReplyEnableCount()));
        } else if (cms.getReplyEnableCount() > 0) {
            holder.comment.setText(String.valueOf(cms.getReplyEnableCount()));
        } else {
            holder.comment.setVisibility(View.GONE);
        }

        // Computed from the current time on each bind, so the text changes only when the row is
        // rebound.
        holder.time.setText(TimeAgoUtil.timeAgo(context, System.currentTimeMillis(), cms.getBegin()));
        if (cms.isTop()) {
            holder.top.setVisibility(View.VISIBLE);
        } else {
            holder.top.setVisibility(View.GONE);
        }
        final boolean isPay = cms.getIsPay();

        // When getPay is true, both pay views are hidden. Otherwise getIsPay decides: a positive
        // xIntegral shows the purchase tag and price, plus a struck-through yIntegral when that is
        // positive, and a non-positive xIntegral shows the free tag. Example: x=30, y=0 shows only
        // the price 30 and hides the original.
        if (cms.getPay()) {
            holder.payBefore.setVisibility(View.GONE);
            holder.integralLayout.setVisibility(View.GONE);
        } else {
            if (isPay) {
                long xIntegral = cms.getXIntegral();
                long yIntegral = cms.getYIntegral();
                holder.payBefore.setVisibility(View.VISIBLE);
                if (xIntegral > 0) {
                    holder.payBefore.setText(R.string.cms_purchase_tag);
                    holder.integralLayout.setVisibility(View.VISIBLE);
                    holder.realIntegral.setText(String.format(context.getString(R.string.cms_item_pay_integral), xIntegral));
                    if (yIntegral > 0) {
                        holder.originalIntegral.setVisibility(View.VISIBLE);
                        holder.originalIntegral.setText(String.format(context.getString(R.string.cms_item_pay_integral), yIntegral));
                        holder.originalIntegral.setPaintFlags(holder.originalIntegral.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        holder.originalIntegral.setVisibility(View.GONE);
                    }
                } else {
                   holder.payBefore.setText(R.string.cms_pay_free);
                   holder.integralLayout.setVisibility(View.GONE);
                }
            } else {
                holder.payBefore.setVisibility(View.GONE);
                holder.integralLayout.setVisibility(View.GONE);
            }
        }
        holder.payBefore.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when one is set; every other position is shifted back by
        // one before indexing the list.
        if (headerView != null && position == 0) {
            return 1;
        }
        int type;
        final int realPosition = position - (headerView == null ? 0 : 1);
        // The first match wins: no images gives 5, type 2 gives 3, type 3 gives 4, three or more
        // images give 2, and one or two give 0. There is no secondary-category code here, so such
        // entries get a card layout by the same rules. Example: type 3 with one image gives 4.
        if (cmsList.get(realPosition).getImages() == null || cmsList.get(realPosition).getImages().isEmpty()) {
            type = 5;
        } else if (cmsList.get(realPosition).getType() == 2) {
            type = 3;
        } else if (cmsList.get(realPosition).getType() == 3) {
            type = 4;
        } else if (cmsList.get(realPosition).getImages() != null && cmsList.get(realPosition).getImages().size() >= 3) {
            type = 2;
        } else if (cmsList.get(realPosition).getImages() != null && cmsList.get(realPosition).getImages().size() > 0) {
            type = 0;
        } else {
            type = 5;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the header, so a null list with a header gives a count of
        // one.
        return (cmsList == null ? 0 : cmsList.size()) + (headerView != null ? 1 : 0);
    }

    /**
     * Which fields are set depends on the view type, matching what bindItem reads for each type.
     */
    static class CmsRecyclerHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView image;
        TextView title, like, comment, payBefore, time, top;
        View integralLayout;
        TextView realIntegral, originalIntegral;
        ImageView image1, image2;

        public CmsRecyclerHolder(View view, int type) {
            super(view);
            // The header is left unbound, so no child lookups are made for it and every field,
            // rootView included, stays null.
            if (type == 1) {
                return;
            }
            this.rootView = view;
            image = (ImageView) view.findViewById(R.id.cms_image);
            title = (TextView) view.findViewById(R.id.cms_title);
            like = (TextView) view.findViewById(R.id.cms_like);
            comment = (TextView) view.findViewById(R.id.cms_comment);
            payBefore = (TextView) view.findViewById(R.id.cms_pay_befor);
            time = (TextView) view.findViewById(R.id.cms_time);
            top = (TextView) view.findViewById(R.id.cms_top);
            integralLayout = view.findViewById(R.id.cms_integral_layout);
            realIntegral = (TextView) view.findViewById(R.id.cms_real_integral);
            originalIntegral = (TextView) view.findViewById(R.id.cms_original_integral);
            // image1 and image2 are looked up only for the more-pic layout, the one type whose
            // binding reads them.
            if (type == 2) {
                image1 = (ImageView) view.findViewById(R.id.cms_image1);
                image2 = (ImageView) view.findViewById(R.id.cms_image2);
            }

        }
    }
}
