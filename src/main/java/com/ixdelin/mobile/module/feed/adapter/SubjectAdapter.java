/*
 * Single-choice list of subjects that marks the one whose id matches selectedId with a selected
 * icon and every other one with an unselected icon. Clicks only report the position to the
 * listener; selectedId is set once in the constructor and never changed by this class, so the
 * shown mark does not move on tap.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.listener.OnItemClickListener;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.models.Subject;

import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    private List<Subject> subjects;
    private String selectedId;

    public SubjectAdapter(List<Subject> subjects, String selectedId) {
        this.subjects = subjects;
        this.selectedId = selectedId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SubjectViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SubjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mfeed_dialog_choose_subject_item, parent, false));
    }

    public void bindSubject(SubjectViewHolder holder, int position) {

        Subject subject = subjects.get(position);

        holder.subjectName.setText(subject.getName());

        // TextUtils.equals treats two nulls as equal, so with a null selectedId a subject without
        // an id shows as selected.
        if (TextUtils.equals(subject.getObjectId(), selectedId)) {
            holder.statusIcon.setImageResource(R.mipmap.ic_unitary_selected);
        } else {
            holder.statusIcon.setImageResource(R.mipmap.ic_unitary_unselected);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubject((SubjectViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public class SubjectViewHolder extends RecyclerView.ViewHolder {
        ImageView statusIcon;
        TextView subjectName;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            statusIcon = itemView.findViewById(R.id.tv_status);
            subjectName = itemView.findViewById(R.id.tv_subject);

            // The position is read at click time so it follows the row the recycled holder
            // currently shows; with no listener set, taps are ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getLayoutPosition();
                    if (listener != null) {
                        listener.onItemClick(pos);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
