/*
 * Shows a course's chapters in three kinds of rows. A header shows the total chapter count, each
 * loaded chapter gets a row with its status, and a trailing load-more row appears while fewer
 * chapters are held than the total. setData replaces everything from the first page and resets the
 * page counter, appendData adds a later page, and updatePlayingChapter changes which chapter is
 * marked playing. Tapping load-more shows its spinner and asks the listener for the page given by
 * loadedPages.
 */
package com.ixdelin.mobile.module.business.adapters.knowledge;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.fragments.dialog.KnowledgeProductInfoFragment;
import com.ixdelin.mobile.module.business.models.Chapter;
import com.ixdelin.mobile.module.business.models.ProductChapters;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情中的章节：首行为章节总数，其后各节（标出正在播放、试听或需购买），未加载完时末行“加载更多”
 */
public class KnowledgeChapterAdapter extends RecyclerView.Adapter<KnowledgeChapterAdapter.ChapterViewHolder> {

    private final Activity activity;
    private final KnowledgeProductInfoFragment.ChapterClickListener listener;
    private final List<Chapter> chapters = new ArrayList<>();
    /**
     * The course's total chapter count from the server, not the number held; comparing the two
     * decides whether load-more appears.
     */
    private int count;
    private boolean haveBuy;
    /**
     * Handed to the listener on load-more; after setData and one appendData it is 2.
     */
    private int loadedPages;
    private String playingChapterId;

    public KnowledgeChapterAdapter(Activity activity, ProductChapters chapters, String productId, KnowledgeProductInfoFragment.ChapterClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        setData(chapters);
    }

    /**
     * 一节的状态：正在播放、试听（未购买的免费节）、购买后收听，已购买时为空
     */
    public static String statusText(Context context, Chapter chapter, boolean haveBuy, String playingChapterId) {
        // Playing takes precedence over every other label. A null playing id never equals a
        // chapter id, so in that case no chapter is marked playing.
        if (chapter.getObjectId().equals(playingChapterId)) {
            return context.getString(R.string.knowledge_chapter_playing);
        } else if (haveBuy) {
            // A bought course shows no label except on the playing chapter.
            return "";
        }
        return context.getString(chapter.isFree() ? R.string.knowledge_chapter_free : R.string.knowledge_chapter_locked);
    }

    public void setData(ProductChapters data) {
        chapters.clear();
        chapters.addAll(data.getResults());
        count = data.getCount();
        haveBuy = data.isHaveBuy();
        loadedPages = 1;
        notifyDataSetChanged();
    }

    public void appendData(List<Chapter> more) {
        chapters.addAll(more);
        loadedPages++;
        notifyDataSetChanged();
    }

    public void updatePlayingChapter(String chapterId) {
        playingChapterId = chapterId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 20 chapters, position 0 is type 0, positions 1 to 20 are type 1 and
        // position 21 is the load-more type 2.
        return position == 0 ? 0 : position <= chapters.size() ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, and two when load-more is needed: 20 of 50 chapters give
        // 22 rows, while 50 of 50 give 51.
        return chapters.size() + (chapters.size() < count ? 2 : 1);
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.mbusiness_item_knowledge_chapter_count
                : viewType == 1 ? R.layout.mbusiness_item_product_chapter_inner_item : R.layout.mbusiness_item_knowledge_chapter_more;
        return new ChapterViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChapterViewHolder holder, int position) {
        if (position == 0) {
            holder.titleView.setText(activity.getString(R.string.knowledge_chapter_count, count));
        } else if (position <= chapters.size()) {
            Chapter chapter = chapters.get(position - 1);
            holder.titleView.setText(chapter.getTitle());
            holder.statusView.setText(statusText(activity, chapter, haveBuy, playingChapterId));
        } else {
            // The spinner is hidden on every bind, so a rebind after appendData clears the one
            // shown on tap.
            holder.loadingView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    // Receives the spinner view and the number of pages already held.
                    listener.onLoadPage(holder.loadingView, loadedPages);
                }
            });
        }
    }

    static class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView statusView;
        View loadingView;

        ChapterViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.chapter_title);
            statusView = (TextView) itemView.findViewById(R.id.chapter_status);
            loadingView = itemView.findViewById(R.id.chapter_loading);
        }
    }
}
