/*
 * Groups a flat list of ReserveCategory into rows, each holding a three-column grid drawn by
 * ReserveCategoryGridAdapter. splitCategories sorts the input into two lists. Categories without
 * children share one unlabeled first row. Each category with children gets its own row, titled
 * with its name and listing its children. The two lists are filled only by splitCategories, so it
 * has to run before the adapter is shown; otherwise getItemCount reports zero rows.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.ArrayList;
import java.util.List;

public class ReserveGroupAdapter extends RecyclerView.Adapter {

    private List<ReserveCategory> categories;
    /**
     * Leaf categories, all shown together in the first row.
     */
    private List<ReserveCategory> commonCategories;
    /**
     * Categories with at least one child; each one becomes a labeled row.
     */
    private List<ReserveCategory> parentCategories;
    private Context context;

    public ReserveGroupAdapter(Context context, List<ReserveCategory> categories) {
        this.context = context;
        this.categories = categories;
        if (this.categories == null) {
            this.categories = new ArrayList<>();
        }
        commonCategories = new ArrayList<>();
        parentCategories = new ArrayList<>();
    }

    /**
     * Appends to the two lists without clearing them, so a second call adds every category again;
     * input order is kept within each list.
     */
    public void splitCategories() {
        for (ReserveCategory category : categories) {
            if (category.getChildren() != null && category.getChildren().size() > 0) {
                parentCategories.add(category);
            } else {
                commonCategories.add(category);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupViewHolder((GroupViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One row per parent, plus one shared row when any leaf exists. For example, 2 parents and
        // 3 leaves give 3 rows, while 2 parents and no leaves give 2.
        return parentCategories.size() + (commonCategories.size() > 0 ? 1 : 0);
    }

    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mreserve_item_second_category, parent, false);
        return new GroupViewHolder(view);
    }

    public void bindGroupViewHolder(GroupViewHolder holder, int position) {
        List<ReserveCategory> cates;
        // Row 0 is the leaf row only when leaves exist; otherwise row 0 already belongs to the
        // first parent.
        if (position == 0 && commonCategories.size() > 0) {
            cates = commonCategories;
            holder.nameView.setVisibility(View.GONE);
        } else {
            // Subtracting the leaf row's offset maps the adapter position to a parent index. With
            // leaves present, position 2 reads parentCategories index 1; without leaves it reads
            // index 2.
            cates = parentCategories.get(position -
                    (commonCategories.size() > 0 ? 1 : 0)).getChildren();
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(parentCategories.get(position -
                    (commonCategories.size() > 0 ? 1 : 0)).getName());
        }
        // Leaves scrolling to the outer list, so the inner grid moves with its row instead of
        // scrolling by itself.
        holder.recyclerView.setNestedScrollingEnabled(false);
        // A new three-column vertical layout manager and a new grid adapter are set on every bind,
        // so a recycled row never keeps the previous row's items.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
        final int spacing = PriceText.dpToPx(context, 8);
        // A recycled row still carries the decoration from its first bind; without this check each
        // rebind would add another and widen the gaps again.
        if (holder.recyclerView.getItemDecorationCount() == 0) {
            holder.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Each cell gets the spacing on its left and right only, so neighbouring cells
                    // end up twice the spacing apart and rows have no vertical gap.
                    outRect.left = spacing;
                    outRect.right = spacing;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            });
        }
        holder.recyclerView.setHasFixedSize(true);
        // For a parent row, cates is that parent's own children list, which splitCategories only
        // accepts when it is non-empty.
        holder.recyclerView.setAdapter(new ReserveCategoryGridAdapter(context, cates));
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public RecyclerView recyclerView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.head_name);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
    }
}
