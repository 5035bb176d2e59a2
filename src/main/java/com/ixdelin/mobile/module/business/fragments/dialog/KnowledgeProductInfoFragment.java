/*
 * Shows one knowledge product's detail page: a 16:9 banner pager, title, intro and description, a
 * paged chapter list and, when the comment resource flag is 1, a comment list. The product id
 * comes from the arguments written by newInstance. onCreateView builds the views and then starts
 * the product request and the request for the first chapter page. Their callbacks fill the views
 * and, when the host is a KnowledgeProductDetailActivity, pass it the product and the purchase
 * flag. Later chapter pages are requested by the chapter adapter through ChapterClickListener and
 * appended. While started, the fragment listens on the default EventBus for login and
 * playing-chapter events, which reload the data or mark the playing chapter.
 */
package com.ixdelin.mobile.module.business.fragments.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.knowledge.KnowledgeProductDetailActivity;
import com.ixdelin.mobile.module.business.adapters.ProductBannerAdapter;
import com.ixdelin.mobile.module.business.adapters.ProductCommentAdapter;
import com.ixdelin.mobile.module.business.adapters.knowledge.KnowledgeChapterAdapter;
import com.ixdelin.mobile.module.business.api.ProductApiClient;
import com.ixdelin.mobile.module.business.models.ProductChapters;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.AMEvent;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.Level;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.db.DaoManagerHelper;
import com.ixdelin.mobile.module.common.widget.NumberIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KnowledgeProductInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in initViews; the network callbacks use it for intents, resources and the
     * hand-off to the host.
     */
    private Activity activity;
    private ViewPager viewPager;
    private NumberIndicator indicator;
    private ProductBannerAdapter widePicAdapter;
    private TextView titleView;
    private TextView subTitleView;
    private TextView showDetailView;
    private TextView descView;
    /**
     * Read from the "product_id" argument in onCreate; stays null when no arguments were set.
     */
    private String productId;
    /**
     * Built in onResume from the account's nested level id, only once and only when that id is
     * positive.
     */
    private Level level;
    /**
     * Looked up in the host activity's layout, not in this fragment's view; a chapter response
     * hides it when no row loading view is pending.
     */
    private View progressBar;
    private KnowledgeChapterAdapter chapterAdapter;
    private RecyclerView chapterRecycler;
    /**
     * Loading view supplied by the chapter adapter for a page request; reset to null once that
     * request finishes, so the next response falls back to the progress bar.
     */
    private View chapterLoadingView;
    private RecyclerView commentRecycler;
    private ProductCommentAdapter commentAdapter;
    /**
     * Handed to commentAdapter at construction and filled in place by the fetch callback, which
     * then notifies the adapter.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Last product returned by loadProduct; null until the first success, and while null the login
     * handler skips reloading.
     */
    private Product product;
    /**
     * Chapters requested per page; page numbers start at 0.
     */
    private int pageSize = 10;

    /**
     * Stores the id under "product_id", the key onCreate reads back, so the id survives
     * re-creation of the fragment through its arguments bundle.
     */
    public static KnowledgeProductInfoFragment newInstance(String id) {
        KnowledgeProductInfoFragment f = new KnowledgeProductInfoFragment();
        Bundle args = new Bundle();
        args.putString("product_id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            productId = args.getString("product_id");
        }
        DaoManagerHelper.getManager().init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mbusiness_fragment_knowledge_product_info_detail, container, false);
        initViews(view);
        // Both requests start at once and their callbacks touch the views made by initViews, so
        // initViews must run first.
        loadProduct(productId);
        loadChapters(productId, 0);
        return view;
    }

    private void initViews(View view) {
        activity = getActivity();
        progressBar = activity.findViewById(R.id.progressbar);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Height is width * 9 / 16 with integer division, e.g. a 1080 px wide screen gives 9720 /
        // 16 = 607 px, for a 16:9 banner.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (PriceText.getScreenWidth(activity) * 9 / 16)));
        indicator = (NumberIndicator) view.findViewById(R.id.indicator);
        // Hidden until bindProduct decides from the picture count.
        indicator.setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.title);
        subTitleView = (TextView) view.findViewById(R.id.sub_title);
        descView = (TextView) view.findViewById(R.id.desc_content);
        showDetailView = (TextView) view.findViewById(R.id.show_detail);
        chapterRecycler = (RecyclerView) view.findViewById(R.id.product_chapter_recycler_view);
        // Keeps the one-based indicator in step with the pager.
        setupPageListener();

        //评论
        commentRecycler = (RecyclerView) view.findViewById(R.id.product_comment_recycler_view);
        commentRecycler.setNestedScrollingEnabled(false);
        // Comments are set up only when the integer resource is 1; any other value hides the list
        // and skips the request.
        if (activity.getResources().getInteger(R.integer.business_product_is_show_comment) == 1) {
            commentRecycler.setNestedScrollingEnabled(false);
            commentRecycler.setHasFixedSize(false);
            commentRecycler.setLayoutManager(new LinearLayoutManager(activity));
            commentAdapter = new ProductCommentAdapter(comments, productId, 0, activity);
            commentAdapter.setType(2);
            commentRecycler.setAdapter(commentAdapter);
            // The fetch takes no page argument; the response's total count goes to the adapter
            // separately from the rows appended here.
            ProductApiClient.getInstance().fetchProductComments(productId, new ApiCallbacks.ApiCallback<MaxResponse<Comment>>() {
                @Override
                public void onSuccess(MaxResponse<Comment> response) {
                    if (response != null) {
                        // An empty or missing result list leaves the adapter untouched.
                        if (response.getResults() != null && response.getResults().size() > 0) {
                            comments.addAll(response.getResults());
                            commentAdapter.setTotalCount(response.getCount());
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFail(Throwable error) {
                    // Failure still refreshes the adapter, which redraws from whatever comments
                    // the list already holds.
                    commentAdapter.notifyDataSetChanged();
                }
            });
        } else {
            commentRecycler.setVisibility(View.GONE);
        }

    }

    /**
     * On success stores the product, forwards it to a KnowledgeProductDetailActivity host and
     * binds the banner and text views; failure only logs, leaving the views as they were.
     */
    private void loadProduct(String productId) {
        ProductApiClient.getInstance().getProduct(productId, new ApiCallbacks.ApiCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                ToastUtils.logDebug("getproduct success");
                // Stored before binding because bindProduct and bindProductInfo read the field,
                // not the callback argument.
                KnowledgeProductInfoFragment.this.product = product;
                if (activity instanceof KnowledgeProductDetailActivity) {
                    ((KnowledgeProductDetailActivity) activity).setProduct(product);
                }
                bindProduct();
                bindProductInfo();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.logDebug("getproduct failed");
            }
        });
    }

    /**
     * 获取课程章节
     *
     * @param page      是指第几页（从0开始）
     */
    private void loadChapters(String productId, final int page) {
        // Each response first clears whichever loading indicator its request used: the row view
        // the adapter supplied, or the page-wide progress bar.
        ProductApiClient.getInstance().fetchProductChapters(productId, page, pageSize, new ApiCallbacks.ApiCallback<ProductChapters>() {
            @Override
            public void onSuccess(ProductChapters chapters) {
                ToastUtils.logDebug("fetchProductChapter success");
                if (chapterLoadingView != null) {
                    chapterLoadingView.setVisibility(View.GONE);
                    // Cleared so a later request with no row view uses the progress bar.
                    chapterLoadingView = null;
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                if (activity instanceof KnowledgeProductDetailActivity) {
                    ((KnowledgeProductDetailActivity) activity).setHaveBuy(chapters.isHaveBuy());
                }

                // A zero count hides the whole list, and no adapter is made or updated for that
                // response.
                if (chapters.getCount() == 0) {
                    chapterRecycler.setVisibility(View.GONE);
                } else if (chapterAdapter == null) {
                    chapterAdapter = new KnowledgeChapterAdapter(activity, chapters, KnowledgeProductInfoFragment.this.productId, new ChapterClickListener() {
                        @Override
                        public void onLoadPage(View view, int chapterPage) {
                            // Stored before the request so the response can hide it; a null view
                            // means the page-wide progress bar is shown instead, and the response
                            // hides it.
                            chapterLoadingView = view;
                            loadChapters(KnowledgeProductInfoFragment.this.productId, chapterPage);
                            if (chapterLoadingView == null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    chapterRecycler.setNestedScrollingEnabled(false);
                    chapterRecycler.setHasFixedSize(false);
                    chapterRecycler.setLayoutManager(new LinearLayoutManager(activity));
                    chapterRecycler.setAdapter(chapterAdapter);
                } else {
                    if (page == 0) {
                        chapterAdapter.setData(chapters);
                    } else {
                        chapterAdapter.appendData(chapters.getResults());
                    }
                }
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.logDebug("fetchProductChapter failed");
                if (chapterLoadingView != null) {
                    chapterLoadingView.setVisibility(View.GONE);
                    chapterLoadingView = null;
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The banner list always gets exactly one entry, the wide picture, with the product's videos
     * passed to the adapter separately; with that single picture the size check keeps the
     * indicator hidden. The indicator is one-based, so it starts at 1.
     */
    private void bindProduct() {
        List<String> widePics = new ArrayList<>();
        widePics.add(product.getWidePic());
        widePicAdapter = new ProductBannerAdapter(activity, widePics, product.getVideos());
        viewPager.setAdapter(widePicAdapter);

        if (widePics.size() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        indicator.setItemCount(widePics.size());
        indicator.setIndex(1);
    }

    private void bindProductInfo() {
        titleView.setText(product.getTitle());
        subTitleView.setText(product.getIntro());
        descView.setText(product.getDescription());
        // The link to the full detail shows only when detail text exists; a click opens
        // WebViewActivity with that text as content under a localized title.
        if (TextUtils.isEmpty(product.getDetail())) {
            showDetailView.setVisibility(View.GONE);
        } else {
            showDetailView.setVisibility(View.VISIBLE);
            showDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // product is read at click time, so a reload in between shows the newest
                    // detail.
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("intent_key_title", activity.getString(R.string.see_all_detail_desc_activity_title));
                    intent.putExtra("intent_key_content", product.getDetail());
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing or non-Integer value becomes -1, which leaves level unset.
        Object levelIdObj = AccountManager.getInstance().getNestedAccountField(activity, "level", "id");
        final int levelId = levelIdObj instanceof Integer ? (Integer) levelIdObj : -1;

        // level is filled once; later resumes keep the first value even if the account's level
        // changes.
        if (level == null) {
            if (levelId > 0) {
                level = new Level();
                level.setId(levelId);
            }
        }
    }

    /**
     * Reloads the product and chapter page 0; page 0 makes an existing chapter adapter replace its
     * data rather than append.
     */
    public void refresh() {
        loadProduct(productId);
        loadChapters(productId, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //第一张广告图为0
                indicator.setIndex(position + 1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to the started
        // period; because the subscribers are sticky, the last posted Logined and UpdateAdapter
        // events are delivered again on every registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Reads the sticky Logined event rather than the parameter, and reloads the product and the
     * first chapter page only once product is non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLoginedEvent(AMEvent.Logined logined) {
        AMEvent.Logined stickyEvent = EventBus.getDefault().getStickyEvent(AMEvent.Logined.class);
        if (stickyEvent != null) {
            if (product != null) {
                loadProduct(productId);
                loadChapters(productId, 0);
            }
        }
    }

    /**
     * Reads the sticky UpdateAdapter event rather than the parameter and marks that chapter id as
     * playing; if the chapter adapter does not exist yet, the update is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStartNewChapter(AMEvent.UpdateAdapter event) {
        AMEvent.UpdateAdapter updateAdapter = EventBus.getDefault().getStickyEvent(AMEvent.UpdateAdapter.class);
        if (updateAdapter != null) {
            if (chapterAdapter != null) {
                chapterAdapter.updatePlayingChapter(updateAdapter.getChapterId());
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Lets the chapter adapter request a chapter page; the view is the loading view to hide when
     * the page arrives, or null to use the progress bar.
     */
    public interface ChapterClickListener {
        void onLoadPage(View v, int chapterPage);
    }
}
