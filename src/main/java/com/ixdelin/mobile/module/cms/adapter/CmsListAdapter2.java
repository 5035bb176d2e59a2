/*
 * Feeds a single-column RecyclerView of Cms entries, choosing one of four item layouts per entry.
 * getItemViewType classifies each entry by content type and image count. createItemHolder inflates
 * the matching layout and styles its card_view child according to the cardMode and compactMode
 * flags. bindItem fills in images, title, counts, relative time and points price, and a click on
 * an item opens it through CmsNavigator. Unlike the double-column adapter, there is no header and
 * the list is indexed directly.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.article.CmsNavigator;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.helper.CardStyle;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.TimeAgoUtil;

import java.util.List;

public class CmsListAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private List<Cms> cmsList;
    /**
     * Selects the compact card style instead of the default one.
     */
    private boolean compactMode;
    /**
     * Selects the home-page card styles; it is read only when holders are created, so changing it
     * affects only holders made afterwards.
     */
    private boolean cardMode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The context must be an Activity, since item clicks cast it to one for CmsNavigator.
     */
    public CmsListAdapter2(Context context, List<Cms> cmsList, boolean compactMode) {
        this.context = context;
        this.cmsList = cmsList;
        this.compactMode = compactMode;
    }

    public void setCardMode(boolean cardMode) {
        this.cardMode = cardMode;
    }

    public ListViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = null;
        // View types 2, 3 and 4 each have their own layout; type 0 and any other value use the
        // plain item layout.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, parent, false);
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

            default:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, parent, false);
                break;
        }
        // Every layout must contain a card_view child, which receives one of four styles:
        // home-page or plain, each in compact or default form.
        if (cardMode) {
            if (compactMode) {
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
            } else {
                HomePageCardStyle.applyDefaultCardStyle(view.findViewById(R.id.card_view));
            }
        } else {
            if (compactMode) {
                CardStyle.applyCardStyle(view.findViewById(R.id.card_view));
            } else {
                CardStyle.applyDefaultCardStyle(view.findViewById(R.id.card_view));
            }
        }
        return new ListViewHolder(view);
    }

    public void bindItem(ListViewHolder holder, int position) {
        Cms cms = cmsList.get(position);
        // Entries without images hide the primary image view.
        if (cms.getImages() != null && cms.getImages().size() > 0) {
            holder.primaryImage.setVisibility(View.VISIBLE);
            // Content types 2 and 3 load the first image at a fixed height of 150, with -1 passed
            // as width.
            if (cms.getType() == 2 || cms.getType() == 3) {
                ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, cms.getImages().get(0), -1, 150))
                        .crossFade(true).placeholder(R.drawable.def_item)
                        .into(holder.primaryImage);
            } else {
                // View type 2 is returned only for entries of other content types with at least
                // three images, so indexes 0 to 2 exist; image 2 goes to the primary view, and
                // images 0 and 1 go to the secondary and tertiary views.
                if (getItemViewType(position) == 2) {
                    ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, cms.getImages().get(2), 96, 60))
                            .crossFade(true).placeholder(R.drawable.def_item)
                            .into(holder.primaryImage);
                    ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, cms.getImages().get(0), 96, 60))
                            .crossFade(true).placeholder(R.drawable.def_item)
                            .into(holder.secondaryImage);
                    ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, cms.getImages().get(1), 96, 60))
                            .crossFade(true).placeholder(R.drawable.def_item)
                            .into(holder.tertiaryImage);
                } else {
                    // Entries with one or two images show only the first one, at 96 by 60.
                    ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, cms.getImages().get(0), 96, 60))
                            .crossFade(true).placeholder(R.drawable.def_item)
                            .into(holder.primaryImage);
                }
            }
        } else {
            holder.primaryImage.setVisibility(View.GONE);
        }
        holder.titleText.setText(cms.getTitle());
        // The click count is hidden when the entry asks to hide its base numbers.
        if (cms.isHideBaseNumber()) {
            holder.likeText.setVisibility(View.GONE);
        } else {
            holder.likeText.setVisibility(View.VISIBLE);
            holder.likeText.setText(String.valueOf(cms.getClickNumber()));
        }
        // The comment count is shown if comments are supported or replies exist, and is hidden
        // otherwise.
        holder.commentText.setVisibility(View.VISIBLE);
        if (cms.isSupportComment()) {
            holder.commentText.setText(String.valueOf(cms.getReplyEnableCount()));
        }else if (cms.getReplyEnableCount() > 0){
            holder.commentText.setText(String.valueOf(cms.getReplyEnableCount()));
        }else {
            holder.commentText.setVisibility(View.GONE);
        }


        // Shows how long ago the entry's begin time was, measured against the current clock.
        holder.timeText.setText(TimeAgoUtil.timeAgo(context, System.currentTimeMillis(), cms.getBegin()));

        // The top marker is always hidden in this list.
        holder.topText.setVisibility(View.GONE);
        final boolean isPay = cms.getIsPay();
        // When getPay() is true, both the tag and the points row are hidden.
        if (cms.getPay()) {
            holder.payBeforeText.setVisibility(View.GONE);
            holder.integralLayout.setVisibility(View.GONE);
        } else {
            if (isPay){
                long realIntegral = cms.getXIntegral();
                long feeIntegral = cms.getYIntegral();

                holder.payBeforeText.setVisibility(View.VISIBLE);
                // A positive current price shows the purchase tag and the points row, with a
                // positive second amount struck through beside it.
                if (realIntegral > 0){
                    holder.payBeforeText.setText(R.string.cms_purchase_tag);
                    holder.integralLayout.setVisibility(View.VISIBLE);
                    holder.realIntegralText.setText(String.format(context.getString(R.string.cms_item_pay_integral), realIntegral));
                    if (feeIntegral > 0) {
                        holder.originalIntegralText.setVisibility(View.VISIBLE);
                        holder.originalIntegralText.setText(String.format(context.getString(R.string.cms_item_pay_integral), feeIntegral));
                        holder.originalIntegralText.setPaintFlags(holder.originalIntegralText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        holder.originalIntegralText.setVisibility(View.GONE);
                    }
                }else{
                    // A non-positive current price shows the free label in the tag instead and
                    // hides the points row.
                    holder.payBeforeText.setText(R.string.cms_pay_free);
                    holder.integralLayout.setVisibility(View.GONE);
                }
            }else{
                // Entries that are not pay entries show neither the tag nor the points row.
                holder.payBeforeText.setVisibility(View.GONE);
                holder.integralLayout.setVisibility(View.GONE);
            }
        }
        // The listener is replaced on each bind, so a click opens the entry currently bound to
        // this recycled holder.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmsNavigator navigator = new CmsNavigator((Activity) context);
                navigator.tryOpen(cms);
            }
        });
    }

    @Override
    public int getItemCount() {
        // cmsList must not be null here.
        return cmsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Content type is checked before image count: types 2 and 3 map to view types 3 and 4,
        // other entries with three or more images get type 2, and the rest get type 0, even with
        // no images.
        if (cmsList.get(position).getType() == 2) {
            return 3;
        } else if (cmsList.get(position).getType() == 3) {
            return 4;
        } else if (cmsList.get(position).getImages() != null && cmsList.get(position).getImages().size() >= 3) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Caches the child views of whichever layout was inflated; any view whose id that layout lacks
     * is left null by findViewById.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        ImageView primaryImage;
        ImageView secondaryImage;
        ImageView tertiaryImage;
        TextView titleText;
        TextView timeText;
        TextView topText;
        TextView likeText;
        TextView commentText;
        TextView payBeforeText;
        View rootView;
        View integralLayout;
        TextView realIntegralText;
        TextView originalIntegralText;

        public ListViewHolder(View item) {
            super(item);
            rootView = item;
            primaryImage = (ImageView) item.findViewById(R.id.cms_image);
            secondaryImage = (ImageView) item.findViewById(R.id.cms_image1);
            tertiaryImage = (ImageView) item.findViewById(R.id.cms_image2);
            titleText = (TextView) item.findViewById(R.id.cms_title);
            likeText = (TextView) item.findViewById(R.id.cms_like);
            commentText = (TextView) item.findViewById(R.id.cms_comment);
            payBeforeText = (TextView) item.findViewById(R.id.cms_pay_befor);
            timeText = (TextView) item.findViewById(R.id.cms_time);
            topText = (TextView) item.findViewById(R.id.cms_top);
            integralLayout = item.findViewById(R.id.cms_integral_layout);
            realIntegralText = (TextView) item.findViewById(R.id.cms_real_integral);
            originalIntegralText = (TextView) item.findViewById(R.id.cms_original_integral);
        }
    }

}
