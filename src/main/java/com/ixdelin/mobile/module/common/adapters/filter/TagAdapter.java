/*
 * Shows one group's tags as a grid of toggles. Each tag's selected flag is stored on its
 * ProductTagEntity, so the choice survives when TagGroupAdapter builds a new adapter on each bind.
 * A click flips that one flag and redraws every tag.
 */
package com.ixdelin.mobile.module.common.adapters.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.TagGroup;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    private Context context;

    private List<TagGroup.ProductTagEntity> tags;

    TagAdapter(List<TagGroup.ProductTagEntity> tags) {
        this.tags = tags;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The context captured here is used by onBindViewHolder for colours; RecyclerView creates
        // a holder before it binds it, so the context is set by then.
        this.context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mcommon_item_filter_tag_group_tag, viewGroup, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder viewHolder, final int position) {
        final TagGroup.ProductTagEntity tag = tags.get(position);
        viewHolder.textView.setText(tag.getName());
        // Both branches set the text colour and the background, so a recycled view never keeps the
        // look of the other state.
        if (tag.isSelected()) {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            viewHolder.textView.setBackgroundResource(R.drawable.btn_frame_high_light);
        } else {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.r_color_major));
            viewHolder.textView.setBackgroundColor(context.getResources().getColor(R.color.r_color_assist_5));
        }
        viewHolder.textView.setTag(position);
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips only this tag and leaves the others in the group as they are, so several
                // tags can be selected at once.
                if (tag.isSelected()) {
                    tag.setSelected(false);
                } else {
                    tag.setSelected(true);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            textView = (TextView) itemView.findViewById(R.id.item_tag_text);
        }
    }
}
