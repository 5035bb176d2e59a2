/*
 * Shows brand cards in a RecyclerView. Each card has a background image, an optional title block
 * and a horizontal list of that brand's products. The constructor filters the input, and positions
 * refer to the filtered list. onCreateViewHolder stores the parent's Context, and bindBrand then
 * uses it for image loading, the nested layout manager and the click Intent. Tapping the
 * background opens BrandProductListActivity with the brand's id and title.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BrandProductListActivity;
import com.ixdelin.mobile.module.business.models.Brand;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.PriceText;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<Brand> brands;

    public BrandAdapter(List<Brand> brands) {
        if (this.brands == null)
            this.brands = new ArrayList<>();
        this.brands.clear();
        // A null or empty input gives an empty adapter. Brands whose product list is null or empty
        // are dropped, so three brands where one has no products give a count of 2.
        if (brands != null && !brands.isEmpty()) {
            for (Brand brand : brands) {
                if (brand.getProducts() != null && !brand.getProducts().isEmpty())
                    this.brands.add(brand);
            }
        }
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // bindBrand uses this field. RecyclerView always creates a holder before binding it, so
        // the field is set by the time bindBrand runs.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_area_brand, parent, false);
        HomePageCardStyle.applyCardStyle(v.findViewById(R.id.card_view));
        return new BrandViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBrand((BrandViewHolder) holder, position);
    }

    public void bindBrand(BrandViewHolder holder, int position) {
        final Brand brand = brands.get(position);

        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.getThumbnailUrl(context, brand.getUrl(), -1, 0))
                .cache(true)
                .placeholder(R.drawable.def_item_details)
                .error(R.drawable.def_item_details)
                .into(holder.backgroundImage);

        // Label style 0 shows the title and subtitle, and any other value hides the block. Both
        // branches set visibility, because a recycled holder keeps whatever state it had before.
        if (brand.getLabelStyle() == 0) {
            holder.titleLayout.setVisibility(View.VISIBLE);

            holder.title.setText(brand.getTitle());
            holder.subtitle.setText(brand.getSubtitle());
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        holder.backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BrandProductListActivity.class);
                intent.putExtra("id", brand.getObjectId());
                intent.putExtra("title", brand.getTitle());
                context.startActivity(intent);
            }
        });

        // A new product adapter is built on every bind. It replaces the one left on a recycled
        // holder's nested list.
        AreaProductAdapter adapter = new AreaProductAdapter(true, brand.getProducts(), 22);
        // Keeps the horizontal list out of nested scrolling with its scrolling parent.
        holder.productList.setNestedScrollingEnabled(false);
        // Recycled holders are bound many times. Adding the decoration only when the count is zero
        // stops margins from piling up.
        if (holder.productList.getItemDecorationCount() == 0) {
            holder.productList.addItemDecoration(new RecyclerView.ItemDecoration() {
                // extra right margin after the last product
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // The item count is read from the list's current adapter, so it follows the
                    // brand bound most recently. With 5 products, only position 4 gets the 8dp
                    // right margin.
                    if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = PriceText.dpToPx(view.getContext(), 8);
                    }
                }
            });
        }
        holder.productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.productList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    /**
     * Looks up each card's views once per holder so that binding does not search the view tree
     * again.
     */
    public static class BrandViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        ImageView backgroundImage;
        TextView title;
        TextView subtitle;
        RecyclerView productList;
        LinearLayout titleLayout;

        public BrandViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            backgroundImage = (ImageView) rootView.findViewById(R.id.brand_bg);
            title = (TextView) rootView.findViewById(R.id.title);
            subtitle = (TextView) rootView.findViewById(R.id.sub_title);
            productList = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            titleLayout = (LinearLayout) rootView.findViewById(R.id.layout_title);
        }
    }
}
