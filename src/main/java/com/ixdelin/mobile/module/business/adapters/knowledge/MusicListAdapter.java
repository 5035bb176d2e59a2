/*
 * Binds chapters into a quick-adapter list, showing each title and the same status label the
 * chapter adapter uses.
 */
package com.ixdelin.mobile.module.business.adapters.knowledge;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.Chapter;
import com.ixdelin.mobile.module.common.models.AMEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 音频列表中的各节：标题，及正在播放（最近一次开始播放的一节）、试听或需购买
 */
public class MusicListAdapter extends BaseQuickAdapter<Chapter, BaseViewHolder> {

    /**
     * False until setHaveBuy is called, so until then rows show free or locked labels.
     */
    private boolean haveBuy;
    /** 所购课程的规格 */
    private String customAttrIds;

    public MusicListAdapter(int layoutResId, List<Chapter> chapters, String productId) {
        super(layoutResId, chapters);
    }

    public void setHaveBuy(boolean haveBuy) {
        this.haveBuy = haveBuy;
    }

    public void setCustomAttrIds(String customAttrIds) {
        this.customAttrIds = customAttrIds;
    }

    @Override
    protected void convert(BaseViewHolder holder, Chapter chapter) {
        // The playing chapter is read from the last sticky UpdateAdapter event on every bind; with
        // no such event, nothing is marked playing.
        AMEvent.UpdateAdapter playing = EventBus.getDefault().getStickyEvent(AMEvent.UpdateAdapter.class);
        holder.setText(R.id.chapter_title, chapter.getTitle());
        holder.setText(R.id.chapter_status, KnowledgeChapterAdapter.statusText(getContext(), chapter, haveBuy, playing == null ? null : playing.getChapterId()));
    }
}
