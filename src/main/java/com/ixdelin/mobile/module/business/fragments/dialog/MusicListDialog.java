/*
 * Shows a product's chapters in a bottom panel that is added directly to the activity's content
 * frame rather than as a window dialog. Chapters load in pages through ProductApiClient. Load-more
 * appends the page after the held range, and pull-to-refresh fetches up to 20 earlier chapters and
 * puts them in front. offset, chapters and totalCount track which slice of the full list is held.
 * Callers chain the setters, then call show(), which attaches the view, animates it in and fetches
 * from offset. Tapping a chapter passes it to the listener and dismisses the panel; dismissal
 * animates out, then removes the view and clears the context.
 */
package com.ixdelin.mobile.module.business.fragments.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.knowledge.MusicListAdapter;
import com.ixdelin.mobile.module.business.api.ProductApiClient;
import com.ixdelin.mobile.module.business.models.Chapter;
import com.ixdelin.mobile.module.business.models.ProductChapters;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 音频列表的Dialog
 */
public class MusicListDialog implements View.OnClickListener{
    /**
     * Must be an Activity, since initViews casts it to reach the window; dismissNow sets it to
     * null.
     */
    private Context context;

    /**
     * The activity's android.R.id.content frame, where the panel is added and removed.
     */
    private ViewGroup contentView;

    /**
     * Root overlay inflated from the base container; being attached to a parent counts as showing.
     */
    private ViewGroup containerView;
    /**
     * Holds the inflated list layout and is the view the show and hide animations run on.
     */
    private ViewGroup contentContainer;

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Fills the parent with bottom gravity; its gravity is also passed to the animation helper.
     */
    private final FrameLayout.LayoutParams contentLayoutParams;

    private ImageView dismissButton;


    private boolean isShowing;
    private boolean isDismissing;


    private RecyclerView recyclerView;
    private MusicListAdapter adapter;
    /**
     * The list the adapter displays; it is changed in place, so the adapter sees new items after
     * notifyDataSetChanged.
     */
    private List<Chapter> chapters = new ArrayList<>();
    private TextView emptyView;

    private SmartRefreshLayout refreshLayout;
    /**
     * True while a refresh request for earlier chapters is pending, which tells the callback to
     * put the results in front instead of appending.
     */
    private boolean isLoadingEarlier = false;
    private String productId;
    /**
     * Total chapter count taken from the latest non-null response.
     */
    private int totalCount;
    /**
     * Index in the full list of the first held chapter; -1 until setOffset is called.
     */
    private int offset = -1;
    /**
     * The offset held before a refresh clamped offset to 0; -1 means no overlap trimming.
     */
    private int lastOffset = -1;
    /**
     * Purchase flag from the latest response; it reaches the adapter only when the adapter is
     * created.
     */
    private boolean haveBuy;
    private String customAttrIds;

    private OnChapterSelectedListener listener;

    /**
     * Views and animations are built right away, so the context must be an Activity whose window
     * already has a decor view.
     */
    public MusicListDialog(Context context) {
        this.context = context;
        this.contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        initViews();
        initAnimations();
    }

    /**
     * Must be called before show(), which fetches starting at this offset.
     */
    public MusicListDialog setOffset(int offset){
        this.offset=offset;
        return this;
    }
    public MusicListDialog setCustomAttrIds(String customAttrIds) {
        this.customAttrIds = customAttrIds;
        return this;
    }

    public MusicListDialog setListener(OnChapterSelectedListener listener){
        this.listener=listener;
        return this;
    }

    public MusicListDialog setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated against the content frame for its layout params but not attached; showView
        // attaches it.
        containerView = (ViewGroup) inflater.inflate(R.layout.mbusiness_dialog_music_list_base_container, this.contentView, false);
        containerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = (ViewGroup) containerView.findViewById(R.id.content_container);
        contentContainer.setLayoutParams(this.contentLayoutParams);
        // Attaches the list layout inside contentContainer so that findChildView can find the
        // button, list and refresh views.
        LayoutInflater.from(context).inflate(R.layout.mbusiness_fragment_music_list, contentContainer);
        dismissButton = (ImageView) findChildView(R.id.iv_btn_dismiss);
        dismissButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findChildView(R.id.recycler_music);
        refreshLayout=(SmartRefreshLayout)findChildView(R.id.srl_dialog_music_list);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page starts at offset + chapters.size(). For example, offset 20 with 40
                // held and a total of 60 reaches 60 and stops; with a total of 80 it requests from
                // 60.
                if (offset + chapters.size() >= totalCount) {
                    MusicListDialog.this.refreshLayout.finishLoadMore();
                    MusicListDialog.this.refreshLayout.setNoMoreData(true);
                    MusicListDialog.this.refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    isLoadingEarlier = false;
                    loadChapters(offset + chapters.size());
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // An offset of 0 or less means the start of the list is already held, so refresh
                // is turned off.
                if (offset <= 0) {
                    MusicListDialog.this.refreshLayout.setEnableRefresh(false);
                    MusicListDialog.this.refreshLayout.finishRefresh(true);
                } else {
                    // Steps back 20. Offset 50 becomes 30, and the request starts at 30. Offset 15
                    // cannot step back a full 20, so lastOffset stores 15 and the request starts
                    // at 0; the overlap is trimmed in appendChapters.
                    if (offset - 20 <= 0) {
                        lastOffset = offset;
                        offset = 0;
                    } else {
                        offset -= 20;
                    }
                    isLoadingEarlier = true;
                    loadChapters(offset);
                }
            }
        });
        emptyView = (TextView) findChildView(R.id.empty);
    }
    /**
     * The parameter hides the field, so the request uses the value passed in. The callback reads
     * isLoadingEarlier to decide whether to prepend or append.
     */
    private void loadChapters(int offset) {
        ProductApiClient.getInstance().fetchProductChapters(productId, offset, new ApiCallbacks.ApiCallback<ProductChapters>() {
            @Override
            public void onSuccess(ProductChapters data) {
                handleChapters(data);
            }

            public void handleChapters(ProductChapters result) {
                haveBuy = result.isHaveBuy();
                // An earlier-page response ends the refresh indicator and is put in front;
                // otherwise it ends load-more and is appended. Both branches skip the merge once
                // dismissNow has cleared the context.
                if(isLoadingEarlier){
                    isLoadingEarlier=false;
                    refreshLayout.finishRefresh(true);
                    if(result!=null&&context!=null){
                        appendChapters(result,true);
                    }
                }else{
                    refreshLayout.finishLoadMore(true);
                    if(result!=null&&context!=null){
                        appendChapters(result,false);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                // Ends both indicators and calls appendChapters with null, so the list or empty
                // view is updated while the chapters already loaded stay.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                appendChapters(null,false);
                ToastUtils.logInfo(e.toString());
                ToastUtils.showToast(context,e.toString());

            }
        });
    }

    private void appendChapters(ProductChapters chapters,boolean isDown){
        // The adapter is created on the first response and bound to this.chapters; haveBuy and
        // customAttrIds are copied into it only here.
        if(adapter==null){
            adapter=new MusicListAdapter(R.layout.mbusiness_item_product_chapter_inner_item,this.chapters,productId);
            adapter.setHaveBuy(haveBuy);
            adapter.setCustomAttrIds(customAttrIds);
            adapter.addChildClickViewIds(R.id.layout_chapter_inner_item);
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if(view.getId()==R.id.layout_chapter_inner_item){
                        if(listener!=null){
                            // position indexes this.chapters, the same list the adapter shows.
                            listener.onChapterSelected(MusicListDialog.this.chapters.get(position));
                        }
                        dismiss();
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }

        // && binds tighter than ||, so the list shows when the response has results or chapters
        // are already held.
        if (chapters != null && chapters.getResults() != null && !chapters.getResults().isEmpty() || this.chapters.size() != 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // 请求失败时保留已加载的列表
            if (chapters != null && chapters.getResults() != null) {
                totalCount = chapters.getCount();
                if (isDown) {
                    // After a clamped refresh, a page starting at 0 can overlap the held chapters
                    // from lastOffset on, and that tail is cut from the response. For example,
                    // lastOffset 15 with 20 results drops items 15 to 19 and puts 15 in front.
                    if (lastOffset >= 0) {
                        int maxCount = chapters.getResults().size();
                        if (maxCount > lastOffset) {
                            //通常情况下maxCount>lastOffset
                            chapters.getResults().subList(lastOffset, maxCount).clear();
                        }
                    }
                    // Puts the earlier page ahead of the held chapters.
                    this.chapters.addAll(0,chapters.getResults());
                } else {
                    this.chapters.addAll(chapters.getResults());
                }
            }
        } else {
            // With no data in the response or on hand, shows the empty view and marks that there
            // is no more data.
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            refreshLayout.setNoMoreData(true);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        adapter.notifyDataSetChanged();
    }
    public Animation buildShowAnimation() {
        PickerViewAnimateUtil.getAnimationResource(this.contentLayoutParams.gravity, true);

        return AnimationUtils.loadAnimation(this.context, R.anim.dialog_from_bottom_anim_in);
    }

    public Animation buildHideAnimation() {
        PickerViewAnimateUtil.getAnimationResource(this.contentLayoutParams.gravity, false);

        return AnimationUtils.loadAnimation(this.context, R.anim.dialog_from_bottom_anim_out);
    }

    /**
     * Only contentContainer animates, not the full overlay, and every show starts a fetch at the
     * current offset.
     */
    private void showView(View viewTobeShown) {
        this.contentView.addView(viewTobeShown);
        this.contentContainer.startAnimation(this.showAnimation);
        loadChapters(offset);
    }

    public void show() {
        if (this.isShowing() ) {
            return;
        }

        this.isShowing = true;
        this.showView(this.containerView);
    }
    protected void initAnimations() {
        this.showAnimation = this.buildShowAnimation();
        this.hideAnimation = this.buildHideAnimation();
    }
    public boolean isShowing() {
        // Either an attached container or the flag counts as showing.
        return this.containerView.getParent() != null || this.isShowing;
    }
    /**
     * Removes the panel without animation and resets both flags. Clearing the context makes later
     * success callbacks skip the merge.
     */
    public void dismissNow() {
        this.contentView.removeView(this.containerView);
        this.isShowing = false;
        this.isDismissing = false;
        if (this.context != null) {
            this.context = null;
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_btn_dismiss) {
            dismiss();
        }
    }
    public void dismiss() {
        // Stops a second hide from starting while one is running, for example when a touch and a
        // button tap both arrive.
        if (this.isDismissing) {
            return;
        }

        this.isDismissing = true;
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting runs the removal after the animation callback has returned, instead of
                // inside it.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissNow();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.contentContainer.startAnimation(this.hideAnimation);
    }

    public MusicListDialog setTouchToDismiss(boolean touchToDismiss) {
        // The top_side area outside the list.
        View view = this.findChildView(R.id.top_side);
        if (touchToDismiss) {
            view.setOnTouchListener(this.touchListener);
        } else {
            view.setOnTouchListener(null);
        }

        return this;
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dismisses on the first touch down; returning false leaves the event unconsumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }

            return false;
        }
    };
    public View findChildView(int resId) {
        // Searches only inside contentContainer, so ids must come from the inflated list layout.
        return this.contentContainer.findViewById(resId);
    }

    /**
     * Called with the tapped chapter just before the panel dismisses.
     */
    public interface OnChapterSelectedListener{
        void onChapterSelected(Chapter chapter);
    }

}
