/*
 * Fills a product-area section from a ProductArea. With no products the root view is hidden;
 * otherwise the header and a RecyclerView are set up. The layout manager, item spacing, divider
 * lines and adapter are chosen from the area's show type, its recommend-area key and the global
 * home UI style. bind stores rootView and the area in fields that the decoration callbacks, the
 * more button and the delayed height fix read later, so they follow the most recent bind. hotStyle
 * comes from the constructor, while fixedHeight and fullWidth must be set before bind because
 * setupRecycler reads them.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.adapters.ProductAreaAdapter;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.common.helper.AdapterFactory;
import com.ixdelin.mobile.module.common.helper.CardStyle;
import com.ixdelin.mobile.module.common.helper.DebugLog;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.PriceText;

public class ProductAreaBinder {

    private View rootView;
    private ProductArea mArea;
    private RecyclerView recyclerView;
    private Context context;
    private boolean hotStyle;
    /**
     * Set only through bindWithFlag; a plain bind keeps whatever an earlier call left, false at
     * first.
     */
    private boolean fullWidth;
    private Paint dividerPaint;
    /**
     * Only used for hot-recommend areas that are wrapped in the footer adapter.
     */
    private boolean fixedHeight;

    public ProductAreaBinder(boolean hotStyle) {
        this.hotStyle = hotStyle;
    }

    /**
     * Returns this so it can be chained before bind.
     */
    public ProductAreaBinder setFixedHeight(boolean fixedHeight) {
        this.fixedHeight = fixedHeight;
        return this;
    }

    public void bindWithFlag(View rootView, ProductArea area, boolean fullWidth) {
        this.fullWidth = fullWidth;
        bind(rootView, area);
    }

    public void bind(View rootView, ProductArea area) {
        this.context = rootView.getContext();
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.r_color_divider_product));
        this.rootView = rootView;
        this.mArea = area;
        // A null or empty product list hides the section and returns before the header or recycler
        // is touched, so those views keep their earlier content.
        if (mArea.getProducts() == null || mArea.getProducts().isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        setupHeader();
        setupRecycler();
    }

    /**
     * The decoration reads mArea each time it draws or measures, so it follows later binds of the
     * same binder.
     */
    private RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Only show type 1 gets dividers, and only under CardStyle UI style 1 or in a
                // hot-recommend area: a 1 px line along the bottom edge of each visible child.
                if ((CardStyle.getIndexUIStyle() == 1 || isHotRecommend()) && mArea.getShowType() == 1) {
                    final int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        final View child = parent.getChildAt(i);
                        c.drawRect(new Rect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1), dividerPaint);
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // space is 8 dp in pixels; at density 3 that is 24, giving space / 3 = 8, space /
                // 5 = 4, space / 2 = 12 and space * 2 / 3 = 16 with integer division.
                int space = PriceText.dpToPx(view.getContext(), 8);
                outRect.left = 0;
                outRect.top = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                // HomePageCardStyle UI style 2 outside hot-recommend areas gives card-like
                // margins; every other case gives flat 1 px gaps.
                if (HomePageCardStyle.getIndexUIStyle() == 2 && !isHotRecommend()) {
                    switch (mArea.getShowType()) {
                        case 1:
                            outRect.left = space;
                            outRect.right = space;
                            break;
                        case 2:
                            // Panic and group areas with more than two products get only a right
                            // gap. Otherwise even adapter positions count as the left column and
                            // get space on the left, while odd ones get space / 3 on the left and
                            // space on the right.
                            if (("home_area_panic".equals(mArea.getRecommendArea()) || "home_area_group".equals(mArea.getRecommendArea())) && mArea.getProducts().size() > 2) {
                                outRect.right = space / 3;
                            } else {
                                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                    outRect.left = space;
                                } else {
                                    outRect.left = space / 3;
                                    outRect.right = space;
                                }
                                outRect.bottom = space / 5;
                            }
                            break;
                        case 3:
                            outRect.left = space;
                            outRect.right = space;
                            break;
                        case 4:
                            outRect.right = space / 3;
                            break;
                        case 5:
                            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                outRect.left = space;
                            } else {
                                outRect.left = space / 3;
                                outRect.right = space;
                            }
                            outRect.bottom = space / 5;
                            break;
                    }
                    // The first item gets a left margin of space whatever the show type,
                    // overriding the switch above.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = space;
                    }
                } else {
                    // In flat style show type 3 has no case, so its items get zero offsets.
                    switch (mArea.getShowType()) {
                        case 1:
                            outRect.bottom = 1;
                            break;
                        case 2:
                            if (("home_area_panic".equals(mArea.getRecommendArea()) || "home_area_group".equals(mArea.getRecommendArea())) && mArea.getProducts().size() > 2) {
                                outRect.right = space / 2;
                            } else {
                                // A 1 px right gap on even positions and a 1 px bottom gap on
                                // every item separate the two columns and the rows.
                                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                    outRect.left = 0;
                                    outRect.right = 1;
                                } else {
                                    outRect.left = 0;
                                    outRect.right = 0;
                                }
                                outRect.bottom = 1;
                            }
                            break;
                        case 4:
                            outRect.right = space * 2 / 3;
                            break;
                        case 5:
                            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                outRect.left = 0;
                                outRect.right = 1;
                            } else {
                                outRect.left = 0;
                                outRect.right = 0;
                            }
                            outRect.bottom = 1;
                            break;
                    }
                }
            }
        };
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        if (isHotRecommend()) {
            recyclerView.setBackgroundResource(R.color.white);
        } else {
            if (HomePageCardStyle.isPlainBackground()) {
                recyclerView.setBackgroundColor(HomePageCardStyle.getBgColor());
            }
        }
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        //移除之前的ItemDecoration
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        //设置item间距
        recyclerView.addItemDecoration(createItemDecoration());
        // Show types 1 and 3 get a vertical list; 2 gets a horizontal list for area codes 12 and
        // 14 and a two-column grid otherwise; 4 and 5 set nothing, keeping whatever layout manager
        // the recycler already has.
        switch (mArea.getShowType()) {
            case 1:
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                break;
            case 2:
                if (HomeAreaType.getAreaCodeByKey(mArea.getRecommendArea()) == 12
                        || HomeAreaType.getAreaCodeByKey(mArea.getRecommendArea()) == 14) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    if (CardStyle.getIndexUIStyle() == 1) {
                        recyclerView.setBackgroundResource(R.color.white);
                    }
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                }
                break;
            case 3:
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                break;
            case 4:
                break;
            case 5:
                break;
        }
        ProductAreaAdapter mAdapter = new ProductAreaAdapter(mArea, hotStyle, fullWidth);
        mAdapter.setHotRecommend(isHotRecommend());
        // Hot-recommend and home_bottom areas get the footer adapter, except search_result, which
        // counts as hot-recommend but gets the plain adapter and no height fix.
        if (isHotRecommend() || isHomeBottom()) {
            if ("search_result".equals(mArea.getRecommendArea())) {
                recyclerView.setAdapter(mAdapter);
            } else {
                recyclerView.setAdapter(AdapterFactory.createFooterAdapter(context, mAdapter));
                if (isHotRecommend() && fixedHeight) {
                    fixRecyclerHeight();
                }
            }
        } else {
            recyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * After 600 ms, so the first child has been laid out, sets the height to child height × rows +
     * 50 dp; with no child yet the height is left unchanged.
     */
    private void fixRecyclerHeight() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                View childView = recyclerView.getChildAt(0);
                if (childView != null) {
                    int rowCount = 0;
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        // Grid rows round up: 5 products give 5 / 2 + 1 = 3 rows, 4 give 2; a 300
                        // px child at density 3 then yields 300 × 3 + 150 = 1050 px for 5
                        // products.
                        rowCount = mArea.getProducts().size() % 2 == 0 ? mArea.getProducts().size() / 2 : mArea.getProducts().size() / 2 + 1;
                    } else {
                        rowCount = mArea.getProducts().size();
                    }
                    int childHeight = childView.getHeight();
                    View v = childView.findViewById(R.id.layout_custom);
                    if (v.getVisibility() == View.GONE) {
                        // Non-grid layouts add 16 dp per row when the first child's layout_custom
                        // view is GONE.
                        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                            childHeight += PriceText.dpToPx(context, 16);
                        }
                    }
                    params.height = childHeight * rowCount + PriceText.dpToPx(context, 50);
                    recyclerView.setLayoutParams(params);
                }
            }
        }, 600);
    }

    /**
     * Five recommend-area keys count as hot recommend; home_bottom is handled separately by
     * isHomeBottom.
     */
    private boolean isHotRecommend() {
        return "order_over".equals(mArea.getRecommendArea())
                || "order_submit".equals(mArea.getRecommendArea())
                || "group_detail".equals(mArea.getRecommendArea())
                || "search_result".equals(mArea.getRecommendArea())
                || "shop_cart".equals(mArea.getRecommendArea());
    }

    private boolean isHomeBottom() {
        return "home_bottom".equals(mArea.getRecommendArea());
    }

    private void setupHeader() {
        View head = rootView.findViewById(R.id.head_layout);
        TextView left = (TextView) rootView.findViewById(R.id.left);
        View middleLayout = rootView.findViewById(R.id.middle_layout);
        TextView middle = (TextView) rootView.findViewById(R.id.middle);
        TextView more = (TextView) rootView.findViewById(R.id.right);
        // The title is the config's title name when a config exists, else the alias, else the
        // default name when the alias is empty.
        String title = mArea.getConfig() == null ? (TextUtils.isEmpty(mArea.getAlias()) ? mArea.getDefaultName() : mArea.getAlias()) : mArea.getConfig().getTitleName();
        String btnMore = mArea.getConfig() == null ? context.getString(R.string.product_home_head_more) : mArea.getConfig().getMoreBtnText();
        // An empty or missing more text falls back to the default string resource.
        more.setText(TextUtils.isEmpty(btnMore) ? context.getString(R.string.product_home_head_more) : btnMore);
        // UI style 2 shrinks the header to 34 dp with a 4 dp top margin, only when its layout
        // params support margins.
        if (HomePageCardStyle.getIndexUIStyle() == 2 && head.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) head.getLayoutParams();
            layoutParams.height = PriceText.dpToPx(context, 34);
            layoutParams.topMargin = PriceText.dpToPx(context, 4);
            head.setLayoutParams(layoutParams);
        }
        DebugLog.log("mArea.getRecommendArea()-->" + mArea.getRecommendArea() + "    isHotRecommend-->" + isHotRecommend());
        // Background precedence: white for hot recommend, then white for area code 2 outside UI
        // style 2, then the plain background color, else transparent.
        if (isHotRecommend()) {
            head.setBackgroundResource(R.color.white);
        } else {
            if (HomePageCardStyle.getIndexUIStyle() != 2 && mArea != null && HomeAreaType.getAreaCode(mArea) == 2) {
                head.setBackgroundResource(R.color.white);
            } else {
                if (HomePageCardStyle.isPlainBackground()) {
                    head.setBackgroundColor(HomePageCardStyle.getBgColor());
                } else {
                    head.setBackgroundResource(R.color.transparents);
                }
            }
        }
        // Area code 2 shows a centred title with a more button; 12 and 14 show a coloured left
        // title with their own icon and an arrow; every other code shows only the centred title
        // and hides the more button.
        switch (HomeAreaType.getAreaCodeByKey(mArea.getRecommendArea())) {
            case 2:
                left.setVisibility(View.GONE);
                middleLayout.setVisibility(View.VISIBLE);
                more.setVisibility(View.VISIBLE);
                middle.setText(title);
                more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_home_more, 0);
                break;
            case 12:
                left.setVisibility(View.VISIBLE);
                middleLayout.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
                left.setText(title);
                left.setTextColor(context.getResources().getColor(R.color.color_product_area_panic));
                left.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_home_snap, 0, 0, 0);
                more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow, 0);
                break;
            case 14:
                left.setVisibility(View.VISIBLE);
                middleLayout.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
                left.setText(title);
                left.setTextColor(context.getResources().getColor(R.color.color_product_area_group));
                left.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_home_spell, 0, 0, 0);
                more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow, 0);
                break;
            default:
                if (left != null) {
                    left.setVisibility(View.GONE);
                }
                middleLayout.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
                middle.setText(title);
                break;
        }


        // The listener keeps this bind's title but reads mArea when clicked, and opens
        // ProductsActivity with the title and area key.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductsActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("area_key", mArea.getRecommendArea());
                context.startActivity(intent);
            }
        });
    }

    /**
     * rootView is set by bind, so this must follow bind; the next bind resets the header
     * background.
     */
    public void setHeaderBackground(int resId) {
        rootView.findViewById(R.id.head_layout).setBackgroundResource(resId);
    }
}
