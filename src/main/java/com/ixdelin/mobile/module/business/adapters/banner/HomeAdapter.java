/*
 * Builds a scrolling home screen from a list of ReserveArea sections, choosing one row layout per
 * section from its name string. getItemViewType maps the name to a number from 1 to 10, or 0 for
 * an unknown name. onCreateViewHolder inflates the layout for that number, and onBindViewHolder
 * passes the row to a bind method that fills it from the section's matching result list. Two rows
 * run their own Timer: the top banner pages forward every 5 seconds and the article row swaps
 * between two stacked layouts every 2 seconds. Both post their view work through one Handler, and
 * the shared counters topBannerIndex and articleIndex persist across rebinds.
 */
package com.ixdelin.mobile.module.business.adapters.banner;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.RecommendShopListActivity;
import com.ixdelin.mobile.module.business.activities.ReserveAreaContentActivity;
import com.ixdelin.mobile.module.business.adapters.GridPagerAdapter;
import com.ixdelin.mobile.module.business.adapters.MallGridAdapter;
import com.ixdelin.mobile.module.business.adapters.QuickMenuAdapter;
import com.ixdelin.mobile.module.business.adapters.TopBannerAdapter;
import com.ixdelin.mobile.module.business.adapters.home.BannerPagerAdapter;
import com.ixdelin.mobile.module.business.cart.ReserveAreaView;
import com.ixdelin.mobile.module.business.models.Quick;
import com.ixdelin.mobile.module.business.models.ReserveArea;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ScalePageTransformer;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps a single context, captured when rows are inflated, so every bind method needs
 * inflateItemView to have run at least once before it.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    /**
     * Set from the parent in inflateItemView; used for layout inflation, image loading, resources
     * and starting activities.
     */
    private Context context;
    private ArrayList<ReserveArea> items;
    private Handler handler;
    /**
     * Current top banner page; written by the page-change listener and the auto-scroll task, and
     * used to restore the pager position when the banner row is rebound.
     */
    private int topBannerIndex;
    private Timer topBannerTimer;
    private Timer articleTimer;
    /**
     * Counts article ticks and is never reset, so rebinding continues the rotation instead of
     * starting over; it is used modulo the article count.
     */
    private int articleIndex = 0;
    /**
     * Starting translationY of the two article layouts, read when the article row is inflated;
     * each animation moves a layout a fixed offset away from or back to these values.
     */
    private float layout1Y, layout2Y;
    /**
     * Static, so a change made by one adapter's bindQuickMenu is visible to every instance;
     * bindQuickMenu sets it to 10 and derives the column count from it.
     */
    private static int maxQuickItems = 8;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Type lookup and dispatch happen in bindItem, so the view type is recomputed from the
        // section name on each bind.
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // the list leaves the window when its screen is closed: the banner and article timers stop with it
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (topBannerTimer != null) {
                    topBannerTimer.cancel();
                }
                if (articleTimer != null) {
                    articleTimer.cancel();
                }
            }
        });
    }

    /**
     * The Handler is bound to the Looper of the thread calling the constructor, and the timer
     * tasks post their view changes through it, so the adapter has to be built on the main thread.
     */
    public HomeAdapter(ArrayList<ReserveArea> items) {
        this.items = items;
        handler = new Handler();
    }

    /**
     * Also refreshes the context field from the parent. Types 5 to 9 share the reserve area
     * layout. Any other value, including 0 for an unknown section name, gets an empty View so the
     * position still exists but shows nothing.
     */
    public ViewHolder inflateItemView(ViewGroup parent, int type) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = null;

        switch (type) {
            case 1:
                itemView = inflater.inflate(R.layout.mbusiness_item_home_banner, parent, false);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.mbusiness_item_home_quick, parent, false);
                break;
            case 3:
                itemView = inflater.inflate(R.layout.mbusiness_item_home_articles, parent, false);
                // Read right after inflation, so these are the layout's own resting offsets before
                // any animation moves them; the article animation always returns each layout to
                // this value.
                layout1Y = itemView.findViewById(R.id.layout1).getTranslationY();
                layout2Y = itemView.findViewById(R.id.layout2).getTranslationY();
                break;
            case 4:
                itemView = inflater.inflate(R.layout.mbusiness_item_home_ad, parent, false);
                break;
            case 5:
                itemView = inflater.inflate(R.layout.mbusiness_item_reserve_area, parent, false);
                break;
            case 6:
                itemView = inflater.inflate(R.layout.mbusiness_item_reserve_area, parent, false);
                break;
            case 7:
                itemView = inflater.inflate(R.layout.mbusiness_item_reserve_area, parent, false);
                break;
            case 8:
                itemView = inflater.inflate(R.layout.mbusiness_item_reserve_area, parent, false);
                break;
            case 9:
                itemView = inflater.inflate(R.layout.mbusiness_item_reserve_area, parent, false);
                break;
            case 10:
                itemView = inflater.inflate(R.layout.mbusiness_item_home_advert, parent, false);
                break;
            default:
                itemView = new View(context);
                break;
        }

        return new ViewHolder(itemView);
    }

    /**
     * Type 0 has no case here, so the placeholder View from inflateItemView is left unbound. Type
     * 9 is bound by bindAdvert and type 10 by bindSlidingAds.
     */
    public void bindItem(ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                bindTopBanner(holder, position);
                break;
            case 2:
                bindQuickMenu(holder, position);
                break;
            case 3:
                bindArticle(holder, position);
                break;
            case 4:
                bindAdsArea(holder, position);
                break;
            case 5:
                //精品自选
                bindBoutique(holder, position);
                break;
            case 6:
                bindMallArea(holder, position);
                break;
            case 7:
                bindPopularArea(holder, position);
                break;
            case 8:
                bindNewArea(holder, position);
                break;
            case 9:
                bindAdvert(holder, position);
                break;

            case 10:
                bindSlidingAds(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Each ReserveArea is exactly one row, so positions map one to one onto the items list.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The name must be non-null, because a switch on a String dereferences it; names not
        // listed here give type 0.
        String name = items.get(position).getName();
        int type = 0;
        switch (name) {
            case "topBanner":
                type = 1;
                break;
            case "quickMenu":
                type = 2;
                break;
            case "article":
                type = 3;
                break;
            case "adsArea":
                type = 4;
                break;
            case "slidingAdsArea":
                type = 10;
                break;
            case "boutique":
                //精品自选
                type = 5;
                break;
            case "mallArea":
                type = 6;
                break;
            case "popularArea":
                type = 7;
                break;
            case "newArea":
                type = 8;
                break;
            case "homePageBottom":
                type = 9;
                break;
        }

        return type;
    }

    /**
     * Sets the pager height to a third of the screen width, for example 1080 px gives 360 px, and
     * shows the sliding ads through BannerPagerAdapter with a scaling page transformer.
     */
    private void bindSlidingAds(ViewHolder holder, int position){
        final View rootView = holder.rootView;
        final ViewPager viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.getLayoutParams().height = PriceText.getScreenWidth(context) / 3;
        final List<NewBanner> selectedResult = items.get(position).getResult().getSlidingAdsAreaResults();
       final BannerPagerAdapter adapter = new BannerPagerAdapter(context,selectedResult);
        viewPager.setPageTransformer(false, new ScalePageTransformer());
        viewPager.setAdapter(adapter);
    }
    /**
     * Uses the alias as the title when it is non-empty and otherwise the default name. More than
     * one category scrolls horizontally; a single category is laid out vertically. CategoryAdapter
     * receives the same showMore flag.
     */
    private void bindBoutique(ViewHolder holder, int position) {
        final View rootView = holder.rootView;
        final TextView titleTv = rootView.findViewById(R.id.middle);

        if (TextUtils.isEmpty(items.get(position).getAlias())) {
            titleTv.setText(items.get(position).getDefaultName());
        } else {
            titleTv.setText(items.get(position).getAlias());
        }


        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // Turned off because the list sits inside the outer RecyclerView, so the outer list
        // handles vertical scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        final List<ReserveCategory> results = items.get(position).getResult().getBoutiqueResults();
        boolean showMore = results.size() > 1;
        recyclerView.setAdapter(new CategoryAdapter(showMore, results));
        if (showMore) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }


    /**
     * Show type 2 gives a horizontal ShopAdapter list, with showMore when there are more than two
     * shops. Any other show type gives a three-column MallGridAdapter grid with spacing, and adds
     * a more link when there are more than nine shops.
     */
    private void bindMallArea(ViewHolder holder, int position) {
        final View rootView = holder.rootView;
        final TextView titleTv = rootView.findViewById(R.id.middle);
        final TextView rightTv = rootView.findViewById(R.id.right);
        if (TextUtils.isEmpty(items.get(position).getAlias())) {
            titleTv.setText(items.get(position).getDefaultName());
        } else {
            titleTv.setText(items.get(position).getAlias());
        }


        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // The cast requires getMallAreaResults to return an ArrayList at run time, otherwise a
        // ClassCastException is thrown here.
        final ArrayList<BusinessShop> results = (ArrayList<BusinessShop>) items.get(position).getResult().getMallAreaResults();

        if (items.get(position).getShowType() == 2) {
            boolean showMore = results.size() > 2;
            recyclerView.setAdapter(new ShopAdapter(showMore, results));
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        } else {
            recyclerView.setAdapter(new MallGridAdapter(results));
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            // A recycled holder keeps its RecyclerView and that view's decorations, so the spacing
            // decoration is added only the first time and is not stacked on later binds.
            if (recyclerView.getItemDecorationCount() ==0) {
                final int spacing = PriceText.dpToPx(context, 8);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int position = parent.getChildAdapterPosition(view);

                        // Only the first cell of each row, at positions 0, 3, 6 and so on, gets
                        // left spacing; every cell gets right and bottom spacing, so gaps stay one
                        // spacing wide between columns. For example, 8 dp at density 3 is 24 px.
                        if (position % 3 == 0) {
                            outRect.left = spacing;
                        }

                        outRect.right = outRect.bottom = spacing;
                        outRect.top = 0;
                    }
                });
            }
            // More than nine shops means more than three full rows of three. The more link opens
            // the shop list screen with the current title text and the is_reserve flag.
            if (results.size() > 9) {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RecommendShopListActivity.class);
                        intent.putExtra("title", titleTv.getText().toString());
                        intent.putExtra("is_reserve", true);
                        context.startActivity(intent);
                    }
                });
            } else {
                rightTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the popular items in a horizontal list, with HotItemAdapter told to show more when
     * there are more than two items.
     */
    private void bindPopularArea(ViewHolder holder, int position) {
        final View rootView = holder.rootView;
        final TextView titleTv = rootView.findViewById(R.id.middle);

        if (TextUtils.isEmpty(items.get(position).getAlias())) {
            titleTv.setText(items.get(position).getDefaultName());
        } else {
            titleTv.setText(items.get(position).getAlias());
        }


        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        final List<ReserveItem> results = items.get(position).getResult().getPopularAreaResults();
        boolean showMore = results.size() > 2;
        recyclerView.setAdapter(new HotItemAdapter(showMore, results));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    /**
     * The right label is always visible here and opens ReserveAreaContentActivity with an
     * area_index extra. The items are listed vertically through NewItemAdapter.
     */
    private void bindNewArea(ViewHolder holder, int position) {
        final View rootView = holder.rootView;
        final TextView titleTv = rootView.findViewById(R.id.middle);
        final TextView rightTv = rootView.findViewById(R.id.right);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReserveAreaContentActivity.class);
                intent.putExtra("area_index", 8);
                context.startActivity(intent);
            }
        });
        if (TextUtils.isEmpty(items.get(position).getAlias())) {
            titleTv.setText(items.get(position).getDefaultName());
        } else {
            titleTv.setText(items.get(position).getAlias());
        }


        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        final List<ReserveItem> results = items.get(position).getResult().getNewAreaResults();
        recyclerView.setAdapter(new NewItemAdapter(results));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Casts the context to Activity, so this row only binds when the list was inflated with an
     * Activity context. A new ReserveAreaView is created on each bind to fill the holder's root,
     * and the header background is set after bind.
     */
    private void bindAdvert(ViewHolder holder, int position) {
        final ReserveAreaView view = new ReserveAreaView((Activity) context);
        view.bind(holder.rootView, items.get(position));
        view.setHeaderBackground(R.color.white);
    }

    /**
     * Fills up to three fixed picture slots from the ads results, each loaded as a 180-wide
     * thumbnail with a placeholder and fitted to its view.
     */
    private void bindAdsArea(ViewHolder holder, int position) {
        final View rootView = holder.rootView;
        final ImageView pic1Image = rootView.findViewById(R.id.pic1);
        final ImageView pic2Image = rootView.findViewById(R.id.pic2);
        final ImageView pic3Image = rootView.findViewById(R.id.pic3);
        final List<NewBanner> result = items.get(position).getResult().getAdsAreaResults();
        // a picture shows only when the area has a banner for it
        pic1Image.setVisibility(result.size() > 0 ? View.VISIBLE : View.GONE);
        pic2Image.setVisibility(result.size() > 1 ? View.VISIBLE : View.GONE);
        pic3Image.setVisibility(result.size() > 2 ? View.VISIBLE : View.GONE);
        if (result.size() > 0) {
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(context, result.get(0).getBannerImageUrl(), 180, 0))
                    .placeholder(R.mipmap.def_item)
                    .fit(true)
                    .into(pic1Image);
        }

        if (result.size() > 1) {
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(context, result.get(1).getBannerImageUrl(), 180, 0))
                    .placeholder(R.mipmap.def_item)
                    .fit(true)
                    .into(pic2Image);
        }

        if (result.size() > 2) {
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(context, result.get(2).getBannerImageUrl(), 180, 0))
                    .placeholder(R.mipmap.def_item)
                    .fit(true)
                    .into(pic3Image);
        }

        // All three listeners are always set, but each reads its banner by index. A slot is only
        // visible, and so only tappable, when that index exists; for example, with two banners
        // pic3 is GONE and its listener never fires.
        pic1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openLink(context, result.get(0).getJumpUrl(), result.get(0).getBannerName());
            }
        });

        pic2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openLink(context, result.get(1).getJumpUrl(), result.get(1).getBannerName());
            }
        });

        pic3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openLink(context, result.get(2).getJumpUrl(), result.get(2).getBannerName());
            }
        });
    }

    /**
     * Fills a two-layout vertical ticker. Both layouts start with the first article, using getImg,
     * and when there are two or more articles a Timer swaps them every 2 s, later ticks taking the
     * image from getImages.
     */
    private void bindArticle(ViewHolder holder, int position) {
        final View rootView = holder.rootView;
        final TextView labelTv = rootView.findViewById(R.id.label);
        final View layout1 = rootView.findViewById(R.id.layout1);
        final ImageView pic1Image = rootView.findViewById(R.id.pic1);
        final TextView title1Tv = rootView.findViewById(R.id.title1);
        final View layout2 = rootView.findViewById(R.id.layout2);
        final ImageView pic2Image = rootView.findViewById(R.id.pic2);
        final TextView title2Tv = rootView.findViewById(R.id.title2);

        // Same rule as the other rows, alias first, with the condition written the other way
        // round.
        if (!TextUtils.isEmpty(items.get(position).getAlias())) {
            labelTv.setText(items.get(position).getAlias());
        } else {
            labelTv.setText(items.get(position).getDefaultName());
        }

        final List<Cms> articles = items.get(position).getResult().getArticleResults();
        // With no articles only the label is set and no timer is started here.
        if (articles == null || articles.isEmpty()) {
            return;
        }
        final Cms cms = articles.get(0);

        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, cms.getImg(), 30, 30))
                .placeholder(R.mipmap.def_item)
                .into(pic1Image);

        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, cms.getImg(), 30, 30))
                .placeholder(R.mipmap.def_item)
                .into(pic2Image);

        title1Tv.setText(cms.getTitle());
        title2Tv.setText(cms.getTitle());

        setCmsClickListener(layout1, cms);
        setCmsClickListener(layout2, cms);

        // How far, in pixels, a layout slides in from below and out above during each swap.
        final int offset = PriceText.dpToPx(context, 60);

        // Cancelled before any new one is scheduled, so rebinding the row does not leave two
        // rotations running on the same views.
        if (articleTimer != null) {
            articleTimer.cancel();
        }

        // A single article stays still, because there is nothing to rotate to.
        if (articles.size() <= 1) {
            return;
        }

        // Starts after 2000 ms and repeats every 2000 ms. The 1500 ms animations therefore finish
        // before the next tick.
        articleTimer = new Timer();
        articleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Incremented on the timer thread; the view work that reads it is posted to the
                // Handler's thread.
                articleIndex ++;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Maps the ever-growing counter into range. With 3 articles the ticks show
                        // indices 1, 2, 0, 1 and so on.
                        int index = articleIndex % articles.size();
                        final Cms cms = articles.get(index);

                        // Whichever layout is currently GONE receives the next article and slides
                        // up from offset below to its resting Y. The visible one slides up by
                        // offset and is hidden when its exit animation ends, which is what makes
                        // the other branch run on the next tick.
                        if (layout1.getVisibility() == View.GONE) {
                            layout1.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.newBuilderFor(context)
                                    .load(ImageUrlUtil.buildFixedSizeUrl(context, cms.getImages() != null && !cms.getImages().isEmpty() ? cms.getImages().get(0) : null, 30, 30))
                                    .placeholder(R.mipmap.def_item)
                                    .into(pic1Image);

                            title1Tv.setText(cms.getTitle());

                            ObjectAnimator enter = ObjectAnimator.ofFloat(layout1, "translationY", layout1Y + offset, layout1Y).setDuration(1500);
                            enter.start();
                            ObjectAnimator exit = ObjectAnimator.ofFloat(layout2, "translationY", layout2Y, layout2Y - offset).setDuration(1500);
                            exit.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    layout2.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                            exit.start();
                        } else {
                            layout2.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.newBuilderFor(context)
                                    .load(ImageUrlUtil.buildFixedSizeUrl(context, cms.getImages() != null && !cms.getImages().isEmpty() ? cms.getImages().get(0) : null, 30, 30))
                                    .placeholder(R.mipmap.def_item)
                                    .into(pic2Image);

                            title2Tv.setText(cms.getTitle());

                            ObjectAnimator enter = ObjectAnimator.ofFloat(layout2, "translationY", layout2Y + offset, layout2Y).setDuration(1500);
                            enter.start();
                            ObjectAnimator exit = ObjectAnimator.ofFloat(layout1, "translationY", layout1Y, layout1Y - offset).setDuration(1500);
                            exit.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    layout1.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                            exit.start();
                        }

                        // Both layouts are pointed at the article just shown, so a tap during or
                        // after the swap opens the current article.
                        setCmsClickListener(layout1, cms);
                        setCmsClickListener(layout2, cms);
                    }
                });
            }
        }, 2000, 2000);
    }

    /**
     * Opens an article through an implicit intent with a custom action, the article id, and a URI
     * whose scheme is the app_id string. Type 3 goes to the video detail, type 2 to the picture
     * detail, and anything else to the plain detail.
     */
    private void setCmsClickListener(final View view, final Cms cms) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("ixdelin.action.goto");
                    intent.putExtra("id", cms.getId());
                    if (cms.getType() == 3) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.video.detail")));
                        context.startActivity(intent);
                    } else if (cms.getType() == 2) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.pic.detail")));
                        context.startActivity(intent);
                    } else {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.detail")));
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows at most ten banners in a half-screen-width pager with an indicator. A tap opens the
     * current banner's link, and with more than one banner the pager advances every 5 s through
     * the shared topBannerIndex.
     */
    private void bindTopBanner(ViewHolder holder, int position) {
        ArrayList<NewBanner> bannerList = (ArrayList<NewBanner>) items.get(position).getResult().getTopBannerResults();
        // Trims in place by copying the first ten, clearing and re-adding, so the section's own
        // list is left with ten entries. For example, 14 banners become the first 10.
        if (bannerList.size() > 10) {
            ArrayList<NewBanner> bannerList10 = new ArrayList<>();
            bannerList10.addAll(bannerList.subList(0, 10));
            bannerList.clear();
            bannerList.addAll(bannerList10);
        }

        final View rootView = holder.rootView;
        final RelativeLayout bannerLayout = rootView.findViewById(R.id.banner_layout);

        if (bannerList.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        bannerLayout.setVisibility(View.VISIBLE);
        // For example, a 1080 px wide screen gives a 540 px banner.
        bannerLayout.getLayoutParams().height = PriceText.getScreenWidth(context) / 2;

        final ViewPager viewPager = rootView.findViewById(R.id.head_view_pager);
        viewPager.setAdapter(new TopBannerAdapter(context, bannerList));
        final Indicator indicator = rootView.findViewById(R.id.head_indicator_layout);
        indicator.setCount(bannerList.size());
        indicator.setCurrentIndex(topBannerIndex);
        // Restores the earlier page after a rebind. For example, topBannerIndex 7 with 3 banners
        // selects page 1.
        viewPager.setCurrentItem(bannerList.size() > 0 ? topBannerIndex % bannerList.size() : 0);
        if (bannerList.size() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index in step with manual swipes, so the next automatic step
                // continues from the page the user chose.
                topBannerIndex = position;
                indicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Detects taps separately from swipes. onSingleTapConfirmed fires only once the tap cannot
        // turn into a double tap, so swipes are not taken as clicks.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int position = viewPager.getCurrentItem();
                // Reduces the pager position modulo the banner count before indexing the list.
                int index = bannerList.size() > 0 ? position % bannerList.size() : position;
                NewBanner banner = bannerList.get(index);
                UrlRouter.openLink(context, banner.getJumpUrl(), banner.getBannerName());
                return true;
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returns false so the ViewPager still receives every touch and can scroll; the
                // detector only watches.
                return false;
            }
        });

        // Cancelled before rescheduling, so a rebind does not run two auto-scroll timers.
        if (topBannerTimer != null) {
            topBannerTimer.cancel();
        }

        if (bannerList.size() <= 1) {
            return;
        }

        topBannerTimer = new Timer();
        topBannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Pre-increments the shared index and asks the pager for that page;
                        // onPageSelected then writes the selected page back into topBannerIndex.
                        viewPager.setCurrentItem(++topBannerIndex);
                    }
                });
            }
        }, 5000, 5000);
    }

    /**
     * Lays the quick menu out as pages of GridViews, two rows per page, and hides the whole block
     * when the list is empty.
     */
    private void bindQuickMenu(ViewHolder holder, int position) {
        ArrayList<Quick> quickList = (ArrayList<Quick>) items.get(position).getResult().getQuickMenuResults();
        final View rootView = holder.rootView;
        final RelativeLayout productTypeLayout = rootView.findViewById(R.id.product_type_layout);

        if (quickList.isEmpty()) {
            productTypeLayout.setVisibility(View.GONE);
            return;
        }

        productTypeLayout.setVisibility(View.VISIBLE);
        final Indicator indicator = rootView.findViewById(R.id.product_type_indicator_layout);
        // Swaps the indicator's dot drawable for this row only.
        indicator.setBgDrawableId(R.drawable.ic_indicator_dot_primary_color);
        final ViewPager viewPager = rootView.findViewById(R.id.product_type_view_pager);
        final List<GridView> pageViews = new ArrayList<>();
        GridPagerAdapter pagerAdapter;
        pagerAdapter = new GridPagerAdapter(pageViews);
        // Pages are added to pageViews only after this call; the notify at the end of the method
        // is what tells the pager its pages changed.
        viewPager.setAdapter(pagerAdapter);
        int maxItems = 4;
        int maxSingle = context.getResources().getInteger(R.integer.mallQuickMenuSingleMax);
        // The default is 4 columns. When the resource value mallQuickMenuSingleMax is 1, the
        // columns become 10 / 2 = 5.
        if (maxSingle == 1) {
            maxQuickItems = 10;
            maxItems = maxQuickItems / 2;
        }
        // More than one row of items needs two rows of height, 180 dp; otherwise one row of 90 dp.
        // For example, 6 items with 4 columns gives 180 dp.
        if (quickList.size() > maxItems) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = PriceText.dpToPx(context, 180);
            viewPager.setLayoutParams(params);
        } else if (quickList.size() > 0) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = PriceText.dpToPx(context, 90);
            viewPager.setLayoutParams(params);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each page holds two rows, so maxItems * 2 items. The 2.0F forces float division before
        // ceil: 11 items with 4 columns give ceil(11 / 8.0) = 2 pages, and 11 with 5 columns give
        // ceil(1.1) = 2.
        int total = (int) Math.ceil(quickList.size() / (maxItems * 2.0F));
        // The indicator appears only when there is more than one page, and always starts on page
        // 0.
        if (total > 1) {
            indicator.setCount(total);
            indicator.setCurrentIndex(0);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        for (int i = 0; i < total; i++) {
            GridView grid = new GridView(context);
            // Each page gets its own QuickMenuAdapter over the full list plus the page index i,
            // together with the same resource value used above.
            QuickMenuAdapter adapter = new QuickMenuAdapter(context, quickList, i, 1,
                    context.getResources().getInteger(R.integer.mallQuickMenuSingleMax));
            grid.setAdapter(adapter);
            grid.setGravity(Gravity.CENTER);
            grid.setClickable(true);
            grid.setFocusable(true);
            // The column count must match maxItems, which the page count and the height rule above
            // also use.
            grid.setNumColumns(maxItems);
            grid.setBackgroundColor(context.getResources().getColor(R.color.white));
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            pageViews.add(grid);
        }

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the inflated root so that each bind method looks up its child views by id on every
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
        }
    }
}
