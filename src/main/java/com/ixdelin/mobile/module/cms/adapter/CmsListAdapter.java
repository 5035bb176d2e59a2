/*
 * Feeds a ListView of Cms entries and maps each entry to one of six row layouts, based on whether
 * it carries a secondary category, how many images it has and its type code. getItemViewType picks
 * the layout. getView then inflates or reuses a row for that layout, caches its child views in a
 * holder, and fills in images, title, counters, age and pay state. Every row gets a click listener
 * from openOnClick, which opens the article through CmsNavigator or, for a secondary-category row,
 * starts CmsTypeActivity for that category. The adapter reads the caller's list by reference, so
 * callers that change it must call notifyDataSetChanged.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.article.CmsNavigator;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.models.CmsSecondary;
import com.ixdelin.mobile.module.common.helper.CardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.TimeAgoUtil;

import java.util.ArrayList;

public class CmsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows are read from this list by position. getCount treats null as empty, so the ListView
     * then asks for no positions and the methods that index the list directly are not reached.
     */
    private ArrayList<Cms> cmsList;

    public CmsListAdapter(Context context, ArrayList<Cms> cmsList) {
        this.context = context;
        this.cmsList = cmsList;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires getItemViewType to return values from 0 up to one less than this
        // count. The codes used are 0 through 5, so six slots cover all of them.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and the first match wins. A secondary-category entry is always the
        // title row (1) whatever its images. Otherwise no images gives 5, type 2 gives 3, type 3
        // gives 4, three or more images give 2, and one or two images give 0. Example: type 1 with
        // 4 images gives 2, but type 2 with 4 images gives 3 because the type test comes first.
        if (cmsList.get(position).getCmsSecondary() != null) {
            return 1;
        } else if (cmsList.get(position).getImages() == null || cmsList.get(position).getImages().isEmpty()) {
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
    public int getCount() {
        return cmsList == null ? 0 : cmsList.size();
    }

    @Override
    public Object getItem(int position) {
        return cmsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot rather than the entry when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CmsItemHolder holder;
        SecondaryTitleHolder secondaryTitleHolder;
        View view;
        // ListView only hands back a convertView that was built for the same view type as this
        // position, so each branch below can cast the stored holder for that type without
        // checking.
        int type = getItemViewType(position);
        if (type == 1) {
            if (convertView == null) {
                // Secondary rows inflate without a parent and keep their holder in the unkeyed tag
                // slot, unlike the card rows below, which use keyed tags.
                view = View.inflate(context, R.layout.mcms_item_secondary_title, null);
                secondaryTitleHolder = new SecondaryTitleHolder();
                secondaryTitleHolder.icon = (ImageView) view.findViewById(R.id.iv_icon);
                secondaryTitleHolder.title = (TextView) view.findViewById(R.id.tv_secondary_title);
                view.setTag(secondaryTitleHolder);
            } else {
                view = convertView;
                secondaryTitleHolder = (SecondaryTitleHolder) view.getTag();

            }
            // Only the category name is bound on this row; tapping it opens that category.
            CmsSecondary secondary = cmsList.get(position).getCmsSecondary();
            secondaryTitleHolder.title.setText(secondary.getName());
            view.setOnClickListener(openOnClick(cmsList.get(position)));
            return view;
        } else {
            // each view type keeps its holder under its own tag key
            if (convertView == null) {
                // Only the more-pic layout (type 2) looks up image1 and image2. In the other
                // layouts those holder fields stay null, and only case 2 of the image switch below
                // reads them.
                holder = new CmsItemHolder();
                switch (type) {
                    case 0:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, parent, false);
                        break;
                    case 2:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_more_pic, parent, false);
                        holder.image1 = (ImageView) view.findViewById(R.id.cms_image1);
                        holder.image2 = (ImageView) view.findViewById(R.id.cms_image2);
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

                // Card styling is applied once, at inflation, so reused rows keep it without
                // reapplying.
                CardStyle.applyDefaultCardStyle(view);

                // These lookups run for every card layout, and an id absent from a layout leaves
                // its field null. Type 5 is not in the image switch below, so holder.image is
                // never read for it.
                holder.image = (ImageView) view.findViewById(R.id.cms_image);
                holder.title = (TextView) view.findViewById(R.id.cms_title);
                holder.like = (TextView) view.findViewById(R.id.cms_like);
                holder.comment = (TextView) view.findViewById(R.id.cms_comment);
                holder.payBefore = (TextView) view.findViewById(R.id.cms_pay_befor);
                holder.time = (TextView) view.findViewById(R.id.cms_time);
                holder.top = (TextView) view.findViewById(R.id.cms_top);
                holder.integralLayout = view.findViewById(R.id.cms_integral_layout);
                holder.realIntegral = (TextView) view.findViewById(R.id.cms_real_integral);
                holder.originalIntegral = (TextView) view.findViewById(R.id.cms_original_integral);
                // The tag key is chosen per type so the reuse branch below can read the holder
                // back with the same key; the two switches must stay in step.
                switch (type) {
                    case 0:
                        view.setTag(R.id.cms_item, holder);
                        break;
                    case 2:
                        view.setTag(R.id.cms_item_more_pic, holder);
                        break;
                    case 3:
                        view.setTag(R.id.cms_item_pic_type, holder);
                        break;
                    case 4:
                        view.setTag(R.id.cms_item_video_type, holder);
                        break;
                    case 5:
                        view.setTag(R.id.cms_item_no_pic, holder);
                        break;
                    default:
                        view.setTag(R.id.cms_item_no_pic, holder);
                        break;
                }

            } else {
                view = convertView;
                switch (type) {
                    case 0:
                        holder = (CmsItemHolder) view.getTag(R.id.cms_item);
                        break;
                    case 2:
                        holder = (CmsItemHolder) view.getTag(R.id.cms_item_more_pic);
                        break;
                    case 3:
                        holder = (CmsItemHolder) view.getTag(R.id.cms_item_pic_type);
                        break;
                    case 4:
                        holder = (CmsItemHolder) view.getTag(R.id.cms_item_video_type);
                        break;
                    case 5:
                        holder = (CmsItemHolder) view.getTag(R.id.cms_item_no_pic);
                        break;
                    default:
                        holder = (CmsItemHolder) view.getTag(R.id.cms_item_no_pic);
                        break;
                }
            }

            // The listener is rebuilt on every bind so that a reused row opens the entry it now
            // shows, not the one it was first built for.
            final Cms cms = cmsList.get(position);
            view.setOnClickListener(openOnClick(cms));

            // Types 0, 2, 3 and 4 only reach here with a non-empty image list, per
            // getItemViewType. Type 0 shows the first image at 96 by 60. Type 2 shows the third
            // image in the main slot and the first and second in image1 and image2, all of which
            // exist because of the three-or-more rule. Types 3 and 4 show the first image with
            // width -1 and height 150. Type 5 loads no image.
            switch (type) {
                case 0:
                    ImageLoaderUtils.newBuilderFor(context)
                            .load(ImageUrlUtil.buildFixedSizeUrl(
                                    context, cms.getImages().get(0), 96, 60))
                            .firstFrameOnly(true)
                            .placeholder(R.mipmap.def_item_rect)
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
                                    context, cms.getImages().get(0), -1, 150))
                            .firstFrameOnly(true)
                            .placeholder(R.mipmap.def_item_rect)
                            .into(holder.image);
                    break;
            }
            holder.title.setText(cms.getTitle());
            // The click counter is hidden entirely when the entry asks to hide base numbers;
            // otherwise it shows the raw click count.
            if (cms.isHideBaseNumber()) {
                holder.like.setVisibility(View.GONE);
            } else {
                holder.like.setVisibility(View.VISIBLE);
                holder.like.setText(String.valueOf(cms.getClickNumber()));
            }
            // Visibility is reset to visible first because a reused row may have hidden it. The
            // count shows whenever comments are supported, and otherwise only when it is above
            // zero. Example: unsupported with count 0 hides it, while unsupported with count 3
            // shows 3.
            holder.comment.setVisibility(View.VISIBLE);
            if (cms.isSupportComment()) {
                holder.comment.setText(String.valueOf(cms.getReplyEnableCount()));
            } else if (cms.getReplyEnableCount() > 0) {
                holder.comment.setText(String.valueOf(cms.getReplyEnableCount()));
            } else {
                holder.comment.setVisibility(View.GONE);
            }

            // Age is measured from the current time to the entry's begin value and is recomputed
            // on each bind.
            holder.time.setText(TimeAgoUtil.timeAgo(context, System.currentTimeMillis(), cms.getBegin()));
            // In this list the top marker is always hidden.
            holder.top.setVisibility(View.GONE);
            final boolean isPay = cms.getIsPay();

            // getPay and getIsPay are separate flags. When getPay is true, both pay views are
            // hidden. Otherwise, if getIsPay is true, an xIntegral above zero shows the purchase
            // tag and the price, with a yIntegral above zero shown struck through beside it, and
            // an xIntegral of zero or below shows the free tag. Example: x=50, y=80 shows both
            // amounts with 80 struck through, while x=0 shows the free tag and hides the price
            // layout.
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
            return view;
        }
    }

    /**
     * 点击文章打开文章，点击二级分类打开该分类的文章
     */
    private View.OnClickListener openOnClick(final Cms cms) {
        // A new listener is created per bind, capturing the entry it opens.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cms.getCmsSecondary() == null) {
                    // The context must be an Activity, since it is cast here when the row is
                    // tapped; any other Context would throw ClassCastException.
                    CmsNavigator navigator = new CmsNavigator((Activity) context);
                    navigator.tryOpen(cms);
                    // The callback is set after tryOpen returns. On a successful payment the whole
                    // list is rebound so the pay views reflect the new state.
                    navigator.setListener(new CmsNavigator.PayCallback() {
                        @Override
                        public void onPaySuccess() {
                            CmsListAdapter.this.notifyDataSetChanged();
                        }
                    });
                } else {
                    // Secondary rows open CmsTypeActivity with the category name as title, its
                    // object id, and the is_secondary flag set.
                    Intent intent = new Intent(context, CmsTypeActivity.class);
                    intent.putExtra("title", cms.getCmsSecondary().getName());
                    intent.putExtra("id", cms.getCmsSecondary().getObjectId());
                    intent.putExtra("is_secondary", true); //二级分类
                    context.startActivity(intent);
                }
            }
        };
    }

    /**
     * Shared by all five card layouts; any field whose view is absent from a layout stays null.
     */
    static class CmsItemHolder {
        ImageView image;
        ImageView image1;
        ImageView image2;
        TextView title;
        TextView like;
        TextView comment;
        TextView payBefore;
        TextView time;
        TextView top;
        View integralLayout;
        TextView realIntegral;
        TextView originalIntegral;
    }


    /**
     * Holder for the secondary-category title row, stored with the plain setTag.
     */
    static class SecondaryTitleHolder {
        ImageView icon;
        TextView title;
    }

}
