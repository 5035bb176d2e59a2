/*
 * Draws group headers over a list. getItemOffsets opens a gap above each group's first item, and
 * onDrawOver paints the header into it. The topmost group's header is pinned at the top and pushed
 * up by the next one. Headers are built once per group id and cached.
 */
package com.ixdelin.mobile.module.common.widget.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组列表的组头：每组第一项上方留出组头的高度画上组头，最上面一组的组头停在列表顶端
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    /**
     * Keyed by group id and never cleared, so a header keeps its first binding and size.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Removed items report NO_POSITION and get no gap.
        if (position != RecyclerView.NO_POSITION && isFirstOfGroup(position)) {
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Child 0 is always drawn, so its group's header stays pinned even mid-group; later
            // children draw only at group starts.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !isFirstOfGroup(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            // A header's normal place is in the gap just above its group's first item.
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // Pinned at the list top: with a header height of 40 and a child top of -30, top
                // is -70, which is raised to 0.
                top = Math.max(0, top);
                View next = i + 1 < parent.getChildCount() ? parent.getChildAt(i + 1) : null;
                int nextPosition = next == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(next);
                if (nextPosition != RecyclerView.NO_POSITION && isFirstOfGroup(nextPosition)) {
                    // The next group's header starts at next.getTop() minus one height, so this
                    // one must end above it. With a height of 40 and a next top of 70, top becomes
                    // min(0, -10) = -10, and the header slides off.
                    top = Math.min(top, next.getTop() - 2 * header.getHeight());
                }
            }
            canvas.save();
            canvas.translate(child.getLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private boolean isFirstOfGroup(int position) {
        // Position 0 always starts a group.
        return position == 0 || adapter.getItemId(position) != adapter.getItemId(position - 1);
    }

    /**
     * 该项所在组的组头，第一次用到时建好、量好
     */
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getItemId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateViewHolder(parent);
            adapter.onBindViewHolder(holder, position);
            View header = holder.itemView;
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Width follows the list width less its horizontal padding, and height is the header's
            // natural size. The header is laid out at the origin so that draw can translate it
            // into place.
            header.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(height, 0, header.getLayoutParams().height));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }
}
