/*
 * Shows a list of ReserveCategory items as tiles and opens a screen for the tapped one. Each tile
 * has an icon loaded from a sized URL and the category name. The constructor keeps the caller's
 * list and replaces null with an empty list, so counting and binding never see null. Every view
 * holder comes from one layout. Binding picks the target activity per item: a category with at
 * least one child goes to ReserveFirstCategoryActivity, and any other category goes to
 * ReserveCategoryDetailActivity.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.activities.ReserveCategoryDetailActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveFirstCategoryActivity;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.ArrayList;
import java.util.List;

public class ReserveCategoryGridAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so changes made through the caller's list are what the
     * adapter reads on its next bind.
     */
    private List<ReserveCategory> categories;
    private Context context;
    /**
     * Passed as both width and height when building the icon URL, so every tile asks for a square
     * image.
     */
    private int iconSize = 75;

    public ReserveCategoryGridAdapter(Context context, List<ReserveCategory> categories) {
        this.context = context;
        this.categories = categories;
        if (this.categories == null) {
            this.categories = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a CategoryViewHolder for every view
        // type.
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; parent is still
        // passed so the layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.mreserve_item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public void bindCategoryViewHolder(CategoryViewHolder holder, int position) {
        final ReserveCategory category = categories.get(position);
        // The icon URL asks for iconSize by iconSize, with in-memory caching on and def_item as
        // the placeholder for the holder's image view.
        ImageLoaderUtils.newBuilderFor(context)
                .url(ImageUrlUtil.buildFixedSizeUrl(context, category.getIcon(), iconSize, iconSize))
                .cacheInMemory(true)
                .placeholder(R.drawable.def_item)
                .display(holder.iconView);
        holder.nameView.setText(category.getName());
        // A new listener is set on every bind so a recycled tile opens the category it shows now;
        // category is final so the inner class can read it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A null children list and an empty one both count as a leaf. For example, a
                // category whose children list has size 0 goes to the detail screen. Both branches
                // put the same three extras, and only the target class differs.
                if (category.getChildren() != null && category.getChildren().size() > 0) {
                    intent = new Intent(context, ReserveFirstCategoryActivity.class);
                    intent.putExtra("mallId", "fakeId");
                    intent.putExtra("id", category.getId());
                    intent.putExtra("title", category.getName());
                } else {
                    intent = new Intent(context, ReserveCategoryDetailActivity.class);
                    intent.putExtra("mallId", "fakeId");
                    intent.putExtra("id", category.getId());
                    intent.putExtra("title", category.getName());
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Looks up the icon and name views once per inflated item so later binds do not search the
     * hierarchy again.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.category_icon);
            nameView = (TextView) itemView.findViewById(R.id.category_name);
        }
    }

}
