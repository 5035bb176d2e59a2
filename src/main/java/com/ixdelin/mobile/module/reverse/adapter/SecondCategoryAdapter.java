/*
 * Shows second-level categories in a list where the selected row has a white background and the
 * other rows use the category list background color. A click stores the clicked index, rebinds
 * every row and then passes the index to the listener. Without a listener, clicks are ignored and
 * the selection does not change.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

public class SecondCategoryAdapter extends RecyclerView.Adapter<SecondCategoryAdapter.SecondCategoryViewHolder> {

    private Context context;
    private List<ReserveCategory> categories;
    private ItemClickListener itemClickListener;

    /**
     * Index of the row with the white background; a value outside the list range leaves every row
     * with the list background.
     */
    private int selectedPosition;

    public SecondCategoryAdapter(Context context, List<ReserveCategory> categories, int selectedPosition) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public SecondCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes in the item XML are not
        // applied.
        return new SecondCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_second_category_filter, null));
    }

    @Override
    public void onBindViewHolder(@NonNull SecondCategoryViewHolder holder, int position) {

        ReserveCategory category = categories.get(position);
        holder.nameView.setText(category.getName());

        // The color goes on the rl_name layout rather than on itemView; both branches set it so
        // recycled rows are reset.
        if (position == selectedPosition) {
            holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else {
            holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.r_color_category_list_bg));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return categories != null && !categories.isEmpty() ? categories.size() : 0;
    }

    class SecondCategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        RelativeLayout backgroundView;

        public SecondCategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            backgroundView = itemView.findViewById(R.id.rl_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Selection is updated and every row rebound before the listener is told,
                        // so the new row is already white when the listener runs.
                        selectedPosition = getLayoutPosition();
                        notifyDataSetChanged();
                        itemClickListener.onItemClick(getLayoutPosition(), 0);
                    }
                }
            });
        }
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
