/*
 * Hands view creation and binding of reserve items to a ReserveViewBinder built from the activity
 * and the horizontal flag. The adapter itself only holds the items and picks a view type for each
 * one.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.reverse.model.ReserveItem;
import com.ixdelin.mobile.module.reverse.ui.ReserveViewBinder;

import java.util.List;

public class ReserveItemAdapter extends RecyclerView.Adapter {

    private List<ReserveItem> items;

    private ReserveViewBinder renderer;

    public ReserveItemAdapter(List<ReserveItem> items, Activity activity, boolean isHorziontal) {
        this.items = items;
        renderer = new ReserveViewBinder(activity, isHorziontal);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return renderer.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires every holder made by the binder's createViewHolder to be a
        // ReserveViewBinder.ReserveViewHolder.
        renderer.bindViewHolder((ReserveViewBinder.ReserveViewHolder) holder, items.get(position));
    }


    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items whose tags are null or empty get view type 10 and all others 11; the binder
        // receives that value in createViewHolder.
        return items.get(position).getTags() == null || items.get(position).getTags().isEmpty() ? 10 : 11;
    }
}
