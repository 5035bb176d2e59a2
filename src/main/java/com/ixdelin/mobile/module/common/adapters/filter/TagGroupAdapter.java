/*
 * Lists tag groups, each with a label, an expand toggle and a nested three-column grid of its
 * tags. Each bind builds a new TagAdapter over a fresh list that holds either every tag or only
 * the first 15, depending on the group's expanded flag. Clicking the toggle flips that flag and
 * rebinds just that row, which rebuilds its grid.
 */
package com.ixdelin.mobile.module.common.adapters.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class TagGroupAdapter extends RecyclerView.Adapter<TagGroupAdapter.TagGroupViewHolder> {

    private Context context;

    private List<TagGroup> groups;

    private Drawable collapsedIcon;

    private Drawable expandedIcon;

    public TagGroupAdapter(List<TagGroup> groups) {
        this.groups = groups;
    }

    @Override
    public TagGroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The two arrow icons are reloaded each time a holder is created and are shared by all
        // holders; setBounds is needed because setCompoundDrawables uses the drawable's bounds as
        // they are.
        this.context = viewGroup.getContext();
        collapsedIcon = context.getResources().getDrawable(R.mipmap.ic_v_down);
        expandedIcon = context.getResources().getDrawable(R.mipmap.ic_v_up);
        collapsedIcon.setBounds(0, 0, collapsedIcon.getMinimumWidth(), collapsedIcon.getMinimumHeight());
        expandedIcon.setBounds(0, 0, expandedIcon.getMinimumWidth(), expandedIcon.getMinimumHeight());
        View view = LayoutInflater.from(context).inflate(R.layout.mcommon_item_filter_tag_group, viewGroup, false);
        return new TagGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagGroupViewHolder viewHolder, int position) {
        final TagGroup group = groups.get(position);
        // A group with no header or no tag list is shown blank, with no toggle and no grid, and
        // the return skips the listener and grid setup.
        if (group.getTagGroupEntity() == null || group.getProductTagEntities() == null) {
            viewHolder.labelView.setText(null);
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.recyclerView.setAdapter(null);
            return;
        }
        viewHolder.labelView.setText(group.getTagGroupEntity().getName());
        // The toggle appears only when there are more than 15 tags; for example, a collapsed group
        // with 20 tags shows 15, and expanding it reveals the other 5.
        if (group.getProductTagEntities().size() > 15) {
            viewHolder.nameView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nameView.setVisibility(View.GONE);
        }
        // The row position is stored on the view so the click can rebind only this row through
        // notifyItemChanged.
        viewHolder.nameView.setTag(position);
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (group.isExpanded()) {
                    group.setExpanded(false);
                } else {
                    group.setExpanded(true);
                }
                notifyItemChanged((Integer) view.getTag());
            }
        });
        // The tags are copied into a new list, not handed over as a subList view; with exactly 15
        // tags, subList(0, 15) gives all of them.
        List<TagGroup.ProductTagEntity> tags = new ArrayList<>();
        if (group.isExpanded()) {
            viewHolder.nameView.setCompoundDrawables(null, null, expandedIcon, null);
            tags.addAll(group.getProductTagEntities());
        } else {
            viewHolder.nameView.setCompoundDrawables(null, null, collapsedIcon, null);
            if (group.getProductTagEntities().size() >= 15) {
                tags.addAll(group.getProductTagEntities().subList(0, 15));
            } else {
                tags.addAll(group.getProductTagEntities());
            }
        }
        TagAdapter tagAdapter = new TagAdapter(tags);
        viewHolder.recyclerView.setAdapter(tagAdapter);
        // With three columns, the 15 tags of a collapsed group fill 5 rows.
        viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class TagGroupViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView labelView;
        TextView nameView;
        RecyclerView recyclerView;

        public TagGroupViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            labelView = (TextView) itemView.findViewById(R.id.item_tag_category_label);
            nameView = (TextView) itemView.findViewById(R.id.item_tag_category_name);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_tag_recycler_view);
        }
    }
}
