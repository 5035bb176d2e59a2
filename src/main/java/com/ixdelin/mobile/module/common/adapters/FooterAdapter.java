/*
 * Wraps another RecyclerView adapter and adds one footer row after its items when a footer view is
 * set. Positions below the wrapped count match the wrapped adapter one to one, so view types,
 * holders and binding are passed through unchanged. The footer sits at position wrappedCount. A
 * data observer registered in the constructor relays the wrapped adapter's change notifications,
 * keeping this adapter's rows in step.
 */
package com.ixdelin.mobile.module.common.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装一个列表的 adapter：原有各行之后加一行 footer
 */
public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Integer.MIN_VALUE is used so the footer type cannot clash with the wrapped adapter's own
     * view types, unless that adapter also uses it.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter adapter;
    private View footerView;

    public FooterAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Positions can be relayed unchanged because the footer only ever follows the wrapped
        // items; moves are not relayed here.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // A full refresh is needed because setting or clearing the footer changes the item count
        // by one.
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        // With 5 wrapped items and a footer set, position 5 is the footer and getItemCount is 6;
        // with no footer, no position counts as the footer.
        return footerView != null && position == adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // There is one footer view instance, so only one holder can wrap it; its layout params
            // are replaced with full width and wrapped height every time.
            footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row is never bound, since its content lives in the view itself.
        if (!isFooter(position)) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (footerView == null ? 0 : 1);
    }
}
