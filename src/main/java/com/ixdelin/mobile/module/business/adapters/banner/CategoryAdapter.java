/*
 * Shows ReserveCategory entries as picture-and-name tiles in a RecyclerView and opens a category
 * detail screen when a tile is tapped. The small flag given at construction picks the tile layout
 * and the sizing rule used in onBindViewHolder, and cardEnabled picks the card style when each
 * view is created. onCreateViewHolder stores the parent's context, which binding, image loading
 * and the click handler all use afterwards. setCardEnabled only affects views created after it is
 * called, and it also sets fromBbcHome, which adds an extra to the launch intent.
 */
package com.ixdelin.mobile.module.business.adapters.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.reverse.activities.ReserveCategoryDetailActivity;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{

    /**
     * Fixed at construction; it picks both the inflated layout and the picture-sizing branch in
     * onBindViewHolder.
     */
    private boolean small;
    private List<ReserveCategory> categories;
    /**
     * Taken from the parent in onCreateViewHolder and reused by every bind and click handler after
     * that.
     */
    private Context context;
    /**
     * Filled on the first bind and kept for every later bind, so a change in screen size after
     * that is not picked up.
     */
    private DisplayMetrics displayMetrics;
    private boolean cardEnabled;
    private boolean fromBbcHome;

    public CategoryAdapter(boolean small, List<ReserveCategory> categories) {
        this.small = small;
        this.categories = categories;
    }

    /**
     * cardEnabled is read only in onCreateViewHolder, so call this before views are created.
     * fromBbcHome becomes true even when false is passed.
     */
    public void setCardEnabled(boolean cardEnabled) {
        this.cardEnabled = cardEnabled;
        this.fromBbcHome = true;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (small) {
            view = inflater.inflate(R.layout.mbusiness_item_area_select_small, parent, false);
        } else {
            view = inflater.inflate(R.layout.mbusiness_item_area_select_big, parent, false);
        }

        // The style is applied once per created view, not on rebind, so recycled views keep the
        // style they were created with.
        if (cardEnabled) {
            HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
        } else {
            HomePageCardStyle.applyDefaultCardStyle(view.findViewById(R.id.card_view));
        }
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // An Activity context gets the default display's metrics from its window manager. Any
        // other context falls back to the resources' metrics.
        if (displayMetrics == null && context instanceof Activity){
            displayMetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } else if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        final ReserveCategory category = categories.get(position);
        LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams)holder.picture.getLayoutParams();
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)holder.title.getLayoutParams();

        // A recycled view may still carry the last-item right margin set below, so it is cleared
        // before the branch decides again.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.root.getLayoutParams();
        if (params.rightMargin > 0) {
            params.rightMargin = 0;
            holder.root.setLayoutParams(params);
        }

        // Example with a 1080px wide screen and 10dp = 30px: pictureWidth = 1080 - 90 = 990, w =
        // 495, height = (990 / 32) * 9 = 30 * 9 = 270. The division truncates before the multiply.
        if (small && categories.size() == 2) {
            // two items split the screen width between them
            int pictureWidth = displayMetrics.widthPixels - PriceText.dpToPx(context, 10) * 3;
            int w = pictureWidth / 2;
            picParams.width = w;
            picParams.height = (pictureWidth/32)*9;
            holder.picture.setLayoutParams(picParams);

            titleParams.width = w;
            holder.title.setLayoutParams(titleParams);

            // The pixel sizes are converted back to dp before the thumbnail URL is built.
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(this.context, category.getIcon(), PriceText.pxToDp(context, w), PriceText.pxToDp(context, picParams.height)))
                    .placeholder(R.mipmap.def_item)
                    .centerCrop(true)
                    .into(holder.picture);
        } else if (small) {
            // In the horizontal small strip, only the last tile gets a 10dp right margin.
            if (position == categories.size() - 1) {
                params.rightMargin = PriceText.dpToPx(context, 10);
                holder.root.setLayoutParams(params);
            }

            // Fixed 136x76 dp tile. The thumbnail below asks for the same 136 and 76.
            picParams.width = PriceText.dpToPx(context, 136);
            picParams.height = PriceText.dpToPx(context, 76);
            holder.picture.setLayoutParams(picParams);

            titleParams.width = PriceText.dpToPx(context, 136);
            holder.title.setLayoutParams(titleParams);

            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(this.context, category.getIcon(),136, 76))
                    .placeholder(R.mipmap.def_item)
                    .centerCrop(true)
                    .into(holder.picture);
        } else {
            // Big mode leaves a 10dp margin on each side of the screen width. The height stays
            // whatever the layout sets.
            picParams.width = displayMetrics.widthPixels - PriceText.dpToPx(context, 10) * 2;
            holder.picture.setLayoutParams(picParams);

            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(this.context, category.getIcon(), -1, 0))
                    .placeholder(R.mipmap.def_item)
                    .centerCrop(true)
                    .into(holder.picture);
        }

        holder.title.setText(category.getName());
        // The listener is replaced on each bind and captures the final category, so a recycled
        // view opens the item it now shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReserveCategoryDetailActivity.class);
                intent.putExtra("boutique_id", category.getId());
                intent.putExtra("title", category.getName());
                intent.putExtra("second_category_form_home", true);
                if (fromBbcHome) {
                    // Added only after setCardEnabled has been called, whatever value was passed
                    // to it.
                    intent.putExtra("reserve_second_category_from_bbc_home_type", 2);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Caches the root, picture and title views so they are looked up once per created view.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder{
        View root;
        ImageView picture;
        TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            picture = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
