/*
 * Turns a list of home-page Area models into RecyclerView rows. getItemViewType maps each area to
 * a numeric code, and under UI style 2 it switches two panic codes to card variants.
 * onCreateViewHolder inflates and card-styles the layout for that code, and onBindViewHolder sends
 * each row to a bind method for its code. Those methods take the title from the config, the alias
 * or the default name, fill nested lists, pagers, a FlexboxLayout or paged GridViews, and wire
 * click intents. Banner and article rows run Timers that post to a Handler, and stopTimers cancels
 * them and resets the shared positions; setBackgroundView adds optional tinting from banner
 * colors.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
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

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ChooseCommunityActivity;
import com.ixdelin.mobile.module.business.activities.PanicListActivity;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.activities.RecommendShopListActivity;
import com.ixdelin.mobile.module.business.adapters.BannerBitmapAdapter;
import com.ixdelin.mobile.module.business.adapters.GridPagerAdapter;
import com.ixdelin.mobile.module.business.adapters.MallGridAdapter;
import com.ixdelin.mobile.module.business.adapters.MallShopAdapter;
import com.ixdelin.mobile.module.business.adapters.QuickMenuAdapter;
import com.ixdelin.mobile.module.business.adapters.banner.CategoryAdapter;
import com.ixdelin.mobile.module.business.adapters.banner.HotItemAdapter;
import com.ixdelin.mobile.module.business.adapters.banner.NewItemAdapter;
import com.ixdelin.mobile.module.business.api.ProductApiClient;
import com.ixdelin.mobile.module.business.cart.HomeAreaType;
import com.ixdelin.mobile.module.business.cart.PanicHelper;
import com.ixdelin.mobile.module.business.cart.ProductAreaBinder;
import com.ixdelin.mobile.module.business.cart.ProductPurchaseHelper;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.ArticleArea;
import com.ixdelin.mobile.module.business.models.BannerArea;
import com.ixdelin.mobile.module.business.models.Brand;
import com.ixdelin.mobile.module.business.models.ChannelArea;
import com.ixdelin.mobile.module.business.models.ChannelData;
import com.ixdelin.mobile.module.business.models.CommunityChooseArea;
import com.ixdelin.mobile.module.business.models.DeliveryPoint;
import com.ixdelin.mobile.module.business.models.HomeReserveArea;
import com.ixdelin.mobile.module.business.models.HomeReserveLabelArea;
import com.ixdelin.mobile.module.business.models.LabelArea;
import com.ixdelin.mobile.module.business.models.MallArea;
import com.ixdelin.mobile.module.business.models.PanicPeriod;
import com.ixdelin.mobile.module.business.models.PanicPeriodArea;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.business.models.Quick;
import com.ixdelin.mobile.module.business.models.QuickArea;
import com.ixdelin.mobile.module.cms.adapter.CmsListAdapter2;
import com.ixdelin.mobile.module.cms.activities.CmsAreaContentActivity;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity2;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.DebugLog;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ScalePageTransformer;
import com.ixdelin.mobile.module.common.helper.ShareManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.common.widget.divider.ItemDivider;
import com.ixdelin.mobile.module.common.widget.divider.ItemDividerBuilder;
import com.ixdelin.mobile.module.common.widget.divider.ItemDividerDecoration;
import com.ixdelin.mobile.module.reverse.activities.ReserveCategoryDetailActivity;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The adapter keeps one banner timer, one article timer, one panic tab listener and one mall sort
 * state as fields rather than per row. Binding a second row of the same kind therefore replaces
 * the first row's timer, listener or sort target instead of running both side by side.
 */
public class HomeAreaAdapter extends RecyclerView.Adapter<HomeAreaAdapter.AreaViewHolder> {

    /**
     * The list passed to the constructor, kept by reference. Several bind methods change the lists
     * inside these areas in place: banners are sorted and cut to ten, and hidden quick entries are
     * removed. Those changes persist across later binds of the same area.
     */
    private ArrayList<Area> areas;
    private Context context;
    /**
     * Holds one ProductAreaBinder per recommend-area key, created lazily by bindProductArea and
     * bindProductAreaWithBinder and then reused, so a binder outlives view recycling. Two areas
     * that report the same key share one binder, and a null key is a valid HashMap key here.
     */
    private HashMap<String, ProductAreaBinder> helperMap;

    /**
     * The banner auto-scroll task and its timer; at most one pair is live, because bindBannerArea
     * and stopTimers cancel the old pair before anything new is scheduled.
     */
    private TimerTask bannerTask;
    private Timer bannerTimer;
    /**
     * Drives the rotating article rows; bindArticleArea cancels the previous timer before starting
     * a new one, and stopTimers cancels it and clears the field.
     */
    private Timer cmsTimer;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * adapter; timer ticks run on Timer threads and rely on this handler to touch views.
     */
    private Handler handler;
    /**
     * An unbounded page counter. The banner timer pre-increments it, onPageSelected overwrites it,
     * and display code reduces it modulo the banner count: with 3 banners a value of 7 shows page
     * index 1, as "2/3". stopTimers resets it to 0.
     */
    private int bannerPosition;
    /**
     * Counts article timer ticks. It is incremented on the Timer thread and read on the handler
     * thread, where cmsPosition % list size picks the article to show next.
     */
    private int cmsPosition = 0;
    /**
     * Index into the filtered list of panic periods for the selected tab. The tab listener and the
     * period click handlers read and write it, and bindPanicPeriod sets it back to 0 when it
     * points past the current filtered list.
     */
    private int panicPosition = 0;
    /**
     * Turns true after the first multi-period panic bind has registered a tab listener. Every
     * later bind removes the stored listener before it adds a fresh one.
     */
    private volatile boolean tabInitialized = false;
    /**
     * The listener added most recently, kept so the next bind can remove it from the TabLayout.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Base translationY values for the two article rows, read from the freshly inflated layout in
     * onCreateViewHolder. The slide animations in bindArticleArea move the rows relative to them
     * and return them to them.
     */
    private float titleOffset;
    private float descOffset;
    /**
     * Half the screen width, computed once in the constructor. It sizes channel images and text
     * and sets the height of the advert block.
     */
    private int halfScreenWidth;
    /**
     * Stays null until setBackgroundView is called. When it is set, the banner code paints it with
     * the dominant color of the current banner bitmap, and stopTimers makes it transparent again.
     */
    private View backgroundView = null;

    /**
     * The mall list in the order the area delivered it; reloadMalls restores this order when the
     * default sort button is chosen.
     */
    private ArrayList<BusinessShop> allMalls;
    /**
     * A shallow clone of allMalls that is handed to the mall adapters, so clearing it in
     * mallCallback leaves allMalls intact.
     */
    private ArrayList<BusinessShop> mallShops;
    /**
     * Sort state of the list-style mall row: 0 for the default button, 1 for the distance button,
     * 2 for the hot button. reloadMalls passes 1 or 2 on to fetchMallArea.
     */
    private int sortType = 0;
    /**
     * Adapter of the list-style mall row bound most recently; mallCallback and reloadMalls write
     * their results into it.
     */
    MallShopAdapter shopAdapter;

    /**
     * Receives the re-sorted mall area requested by reloadMalls. A null area, or one with no malls
     * or an empty mall list, leaves the shown list as it was, and failures are ignored, so the old
     * order stays visible.
     */
    private ApiCallbacks.ApiCallback<MallArea> mallCallback = new ApiCallbacks.ApiCallback<MallArea>() {
        @Override
        public void onSuccess(MallArea mallArea) {
            if (mallArea != null && mallArea.getMalls() != null && !mallArea.getMalls().isEmpty()){
                if(mallShops != null){
                    mallShops.clear();
                }
                // Replaces the adapter's data with the server-sorted list; the list is not written
                // back into allMalls or mallShops.
                shopAdapter.setData(mallArea.getMalls());
                shopAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFail(Throwable e) {

        }
    };

    /**
     * Reads the screen width and creates the Handler here, so the adapter must be built on a
     * thread that has a Looper, in practice the UI thread.
     */
    public HomeAreaAdapter(Context context, ArrayList<Area> areas) {
        this.context = context;
        halfScreenWidth = PriceText.getScreenWidth(this.context) / 2;
        this.areas = areas;
        handler = new Handler();
        helperMap = new HashMap<>();
    }
    /**
     * Each code that getItemViewType can return needs a case here. For any other code, view stays
     * null and the ViewHolder constructor refuses a null item view. Most cases also apply the
     * shared card style to the card views inside the layout.
     */
    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        switch (viewType) {
            case 4: {
                view = inflater.inflate(R.layout.mbusiness_item_home_banner_product, parent, false);
                break;
            }
            case 7: {
                view = inflater.inflate(R.layout.mbusiness_item_home_advert_product, parent, false);
                break;
            }
            case 3: {
                view = inflater.inflate(R.layout.mbusiness_item_home_articles_product, parent, false);
                // These fields are shared and are overwritten each time an article holder is
                // created; all article layouts start from the same offsets, so the values stay
                // consistent.
                titleOffset = view.findViewById(R.id.layout1).getTranslationY();
                descOffset = view.findViewById(R.id.layout2).getTranslationY();
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
                break;
            }
            case 6: {
                view = inflater.inflate(R.layout.mbusiness_item_home_ad_fixed, parent, false);
                // The first card takes the general card style and the four advert cards take the
                // BBC card style; bindAdvArea later decides which of cards 1 to 4 are visible.
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view_0));
                HomePageCardStyle.applyBbcCardStyle(view.findViewById(R.id.card_view_1));
                HomePageCardStyle.applyBbcCardStyle(view.findViewById(R.id.card_view_2));
                HomePageCardStyle.applyBbcCardStyle(view.findViewById(R.id.card_view_3));
                HomePageCardStyle.applyBbcCardStyle(view.findViewById(R.id.card_view_4));
                break;
            }
            case 106: {
                view = inflater.inflate(R.layout.mbusiness_item_home_community_choose, parent,
                        false);
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
                break;
            }
            // These five codes share one layout with three containers (card_view, bg_image_card,
            // flex_card_view). The bind method for each code, or a ProductAreaBinder, decides
            // which of them shows.
            case 2:
            case 8:
            case 9:
            case 11:
            case 15: {
                view = inflater.inflate(R.layout.mbusiness_item_area_products, parent, false);
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.bg_image_card));
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.flex_card_view));
                break;
            }
            case 16: {
                view = inflater.inflate(R.layout.mbusiness_item_home_reserve_area, parent,
                        false);
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.bg_image_card));
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.flex_card_view));
                break;
            }
            case 17: {
                view = inflater.inflate(R.layout.mbusiness_item_home_reserve_label_area, parent,
                        false);
                break;
            }
            case 10: {
                view = inflater.inflate(R.layout.mbusiness_item_home_mall_area, parent, false);
                break;
            }
            case 5: {
                view = inflater.inflate(R.layout.mbusiness_item_home_quick_product, parent, false);
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
                break;
            }
            // Code 12 and code 14 share the promotion layout. Code 104 is the card variant that
            // getItemViewType produces from 12 when the panic style is 2 or 3 under UI style 2.
            case 12:
            case 14: {
                view = inflater.inflate(R.layout.mbusiness_item_area_product_promotion, parent, false);
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
                break;
            }
            case 104: {
                view = inflater.inflate(R.layout.mbusiness_item_area_product_promotion_card, parent, false);
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
                break;
            }
            case 13: {
                view = inflater.inflate(R.layout.mbusiness_item_area_product_panic_period, parent, false);
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
                break;
            }
            // Code 105 is the card variant of code 13, produced under the same conditions, and it
            // styles only its title card.
            case 105: {
                view = inflater.inflate(R.layout.mbusiness_item_area_product_panic_period_card, parent,
                        false);
                HomePageCardStyle.applyCardStyle(view.findViewById(R.id.card_view_title));
                break;
            }
        }
        return new AreaViewHolder(view);
    }

    /**
     * Gets the type again from getItemViewType, so the 12→104 and 13→105 rewrite is applied again
     * here. Card variants share their bind method with the base code and differ only in the layout
     * inflated for them.
     */
    @Override
    public void onBindViewHolder(final AreaViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 4: {
                // Code 4 is the full-width image carousel, while code 7 below is the scaled slider
                // of smaller banners.
                bindBannerArea(holder, position);
                break;
            }
            case 7: {
                bindBannerSlider(holder, position);
                break;
            }
            case 3: {
                bindArticleArea(holder, position);
                break;
            }
            case 6: {
                bindAdvArea(holder, position);
                break;
            }
            case 106: {
                bindCommunityArea(holder, position);
                break;
            }
            case 2: {
                // Code 2 and code 15 both end up at a ProductAreaBinder, except that code 2 with
                // showType 10 builds its own horizontal list.
                bindProductArea(holder, position);
                break;
            }
            case 8: {
                bindArticleListArea(holder, position);
                break;
            }
            case 11: {
                bindBrandArea(holder, position);
                break;
            }
            case 13: {
                bindPanicPeriod(holder, position);
                break;
            }
            case 14: {
                bindGroupArea(holder, position);
                break;
            }
            case 16: {
                bindReserveArea(holder, position);
                break;
            }
            case 17: {
                bindReserveLabelArea(holder, position);
                break;
            }
            case 10: {
                bindMallArea(holder, position);
                break;
            }
            case 9: {
                bindChannelArea(holder, position);
                break;
            }
            case 5: {
                bindQuickArea(holder, position);
                break;
            }
            case 12: {
                bindPanicArea(holder, position);
                break;
            }
            case 15: {
                bindProductAreaWithBinder(holder, position);
                break;
            }
            case 104: {
                bindPanicArea(holder, position);
                break;
            }
            case 105: {
                bindPanicPeriod(holder, position);
                break;
            }
        }
    }

    /**
     * Fills a reservation row. The title comes from config.getTitleName() when a config exists,
     * otherwise from the alias, or the default name when the alias is empty. With reserveStyle 1
     * the items become a horizontal hot list and the "more" link is hidden; otherwise they form a
     * vertical list of new items and the link opens the category detail page for the area's
     * recommend key.
     */
    private void bindReserveArea(final AreaViewHolder holder, final int position) {
        View itemView = holder.itemView;
        // Under UI style 2 the row is transparent so the page background shows through the cards;
        // other styles get a white row.
        if (HomePageCardStyle.getIndexUIStyle() == 2) {
            itemView.setBackgroundResource(R.color.transparents);
        } else {
            itemView.setBackgroundResource(R.color.white);
        }
        final TextView title = (TextView) itemView.findViewById(R.id.middle);
        title.setText(areas.get(position).getConfig() == null ? (TextUtils.isEmpty(areas.get(position).getAlias()) ? areas.get(position).getDefaultName() : areas.get(position).getAlias()) : areas.get(position).getConfig().getTitleName());
        itemView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReserveCategoryDetailActivity.class);
                intent.putExtra("boutique_id", areas.get(position).getRecommendArea());
                // Reads the title from the TextView at click time instead of capturing it, so it
                // matches whatever text the view holds when tapped.
                intent.putExtra("title", title.getText().toString());
                intent.putExtra("second_category_form_home", true);
                intent.putExtra("reserve_second_category_from_bbc_home_type", 1);
                context.startActivity(intent);
            }
        });
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        List<ReserveItem> items = ((HomeReserveArea)areas.get(position)).getItems();
        // A missing config counts as not hot, so the vertical list and the "more" link are the
        // default.
        boolean isHot = areas.get(position).getConfig() == null ?
                false:(areas.get(position).getConfig().getReserveStyle()==1);
        if (!isHot){
            NewItemAdapter adapter = new NewItemAdapter(items);
            adapter.setCardEnabled(HomePageCardStyle.getIndexUIStyle() == 2);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            itemView.findViewById(R.id.right).setVisibility(View.VISIBLE);
        }else{
            // The first argument is true only for three or more items; with one or two items the
            // hot adapter gets false.
            HotItemAdapter hotItemAdapter = new HotItemAdapter(items.size() > 2,items);
            hotItemAdapter.setCardEnabled(HomePageCardStyle.getIndexUIStyle() == 2);
            recyclerView.setAdapter(hotItemAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
            itemView.findViewById(R.id.right).setVisibility(View.GONE);
        }

    }

    /**
     * Fills a reservation label row with the same title rule as bindReserveArea. With more than
     * one category the row scrolls horizontally; a single category is laid out vertically.
     */
    private void bindReserveLabelArea(final AreaViewHolder holder, final int position) {
        View itemView = holder.itemView;
        if (HomePageCardStyle.getIndexUIStyle() == 2) {
            itemView.setBackgroundResource(R.color.transparents);
        } else {
            itemView.setBackgroundResource(R.color.white);
        }
        TextView title = (TextView) itemView.findViewById(R.id.middle);
        title.setText(areas.get(position).getConfig() == null ? (TextUtils.isEmpty(areas.get(position).getAlias()) ? areas.get(position).getDefaultName() : areas.get(position).getAlias()) : areas.get(position).getConfig().getTitleName());
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        List<ReserveCategory> items = ((HomeReserveLabelArea)areas.get(position)).getItems();
        boolean isMulti = items.size()>1;
        CategoryAdapter adapter = new CategoryAdapter(isMulti,items);
        adapter.setCardEnabled(HomePageCardStyle.getIndexUIStyle() == 2);
        recyclerView.setAdapter(adapter);
        if (isMulti){
            recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        }else{
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }


    @Override
    public int getItemCount() {
        return areas.size();
    }

    /**
     * Starts from HomeAreaType's code for the area. Under UI style 2, a config with panic style 2
     * or 3 promotes code 12 to 104 and code 13 to 105. For example, area code 13 with panicStyle 3
     * returns 105 and gets the card layout, while panicStyle 1 keeps 13.
     */
    @Override
    public int getItemViewType(int i) {
        int areaCode = HomeAreaType.getAreaCode(areas.get(i));
        HPVisualConfigBBC.Block.Config config = null;
        // Any exception while reading the config is only logged; config stays null and the
        // unmodified area code is returned.
        try{
            config = areas.get(i).getConfig();
        }catch (NullPointerException e){
            ToastUtils.logInfo("NullPointerException-->"+e.getMessage());
        }catch (Exception e){
            ToastUtils.logInfo("Exception-->"+e.getMessage());
        }
        if(HomePageCardStyle.getIndexUIStyle() == 2 && config != null){
            if(areaCode == 12){
                if(config.getPanicStyle() == 2 || config.getPanicStyle() == 3){
                    areaCode = 104;
                }
            }else if(areaCode == 13){
                if(config.getPanicStyle() == 2 || config.getPanicStyle() == 3){
                    areaCode = 105;
                }
            }
        }
        return areaCode;
    }

    /**
     * Builds a channel row in the shared product layout: it hides the image card and list, shows
     * the flex card, and sets a header without a "more" link. The config's list of row patterns
     * tags channel items with width styles, and the method then adds one view per tagged item into
     * the FlexboxLayout.
     */
    private void bindChannelArea(AreaViewHolder holder, int position) {
        View itemView = holder.itemView;
        itemView.findViewById(R.id.bg_image_card).setVisibility(View.GONE);
        itemView.findViewById(R.id.recycler_view).setVisibility(View.GONE);
        itemView.findViewById(R.id.flex_card_view).setVisibility(View.VISIBLE);
        FlexboxLayout flexboxLayout = (FlexboxLayout) itemView.findViewById(R.id.flexbox);
        setupHeader(holder, position, null);
        ChannelArea channelArea = (ChannelArea) areas.get(position);
        List<ChannelData> channelDataList = channelArea.getDataList();
        // each configured row style assigns width styles to the next channel items in order
        Iterator<ChannelData> iterator = channelDataList.iterator();
        if(channelArea.getConfig() != null && channelArea.getConfig().getChannelStyle() != null){
            // Each pattern value takes the next items in turn: 1 → half, half; 2 → quarter,
            // quarter, half; 3 → half, quarter, quarter; 4 → three thirds; 5 → four quarters. For
            // [1, 4] with six items, items 0–1 get style 2, items 2–4 get style 3, and item 5 is
            // left alone. Unknown values use up no items, and a pattern stops early when the items
            // run out.
            for (Integer integer: channelArea.getConfig().getChannelStyle()) {
                switch (integer.intValue()){
                    case 1:
                        if(iterator.hasNext()){
                            iterator.next().setStyle(2);
                        }
                        if(iterator.hasNext()){
                            iterator.next().setStyle(2);
                        }
                        break;
                    case 2:
                        if(iterator.hasNext()){
                            iterator.next().setStyle(4);
                        }
                        if(iterator.hasNext()){
                            iterator.next().setStyle(4);
                        }
                        if(iterator.hasNext()){
                            iterator.next().setStyle(2);
                        }
                        break;
                    case 3:
                        if(iterator.hasNext()){
                            iterator.next().setStyle(2);
                        }
                        if(iterator.hasNext()){
                            iterator.next().setStyle(4);
                        }
                        if(iterator.hasNext()){
                            iterator.next().setStyle(4);
                        }
                        break;
                    case 4:
                        if(iterator.hasNext()){
                            iterator.next().setStyle(3);
                        }
                        if(iterator.hasNext()){
                            iterator.next().setStyle(3);
                        }
                        if(iterator.hasNext()){
                            iterator.next().setStyle(3);
                        }
                        break;
                    case 5:
                        if(iterator.hasNext()){
                            iterator.next().setStyle(4);
                        }
                        if(iterator.hasNext()){
                            iterator.next().setStyle(4);
                        }
                        if(iterator.hasNext()){
                            iterator.next().setStyle(4);
                        }
                        if(iterator.hasNext()){
                            iterator.next().setStyle(4);
                        }
                        break;
                }
            }
        }
        // The holder may be a recycled one, so its old channel views are removed before new ones
        // are added.
        flexboxLayout.removeAllViews();
        for (final ChannelData data : channelDataList) {
            // Items the patterns never reached keep the style stored on the ChannelData object.
            // Style 0 means untagged and is skipped; styles persist on the model across rebinds.
            if (data.getStyle() == 0)
                continue;
            View child = createChannelView(data);
            flexboxLayout.addView(child);
            // The child was inflated without a parent, so its FlexboxLayout.LayoutParams only
            // exist after addView has assigned the container's default params; the cast must come
            // after addView.
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) child.getLayoutParams();
            // Each basis sits just below the exact fraction, so a full row stays under 100% and
            // does not wrap: two halves make 0.996, three thirds 0.984, four quarters 0.992, and
            // the quarter, quarter, half pattern 0.994.
            switch (data.getStyle()) {
                case 2:
                    params.setFlexBasisPercent(0.498f);
                    break;
                case 3:
                    params.setFlexBasisPercent(0.328f);
                    break;
                case 4:
                    params.setFlexBasisPercent(0.248f);
                    break;
            }
        }
    }

    /**
     * Inflates a channel tile sized from halfScreenWidth. Style 2 shows two images and style 3 or
     * 4 shows one, with style 3 also limiting text width. Each image opens its own jump URL only
     * when that URL is present. A null data object returns the bare inflated view.
     */
    private View createChannelView(final ChannelData data) {
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_product_channel, null);
        if (data == null)
            return view;
        TextView title = view.findViewById(R.id.product_title);
        TextView subTitle = view.findViewById(R.id.product_subtitle);
        ImageView image1 = view.findViewById(R.id.product_image_1);
        ImageView image2 = view.findViewById(R.id.product_image_2);
        // Square image edge: 0.4 × halfScreenWidth normally and 0.35 × under UI style 2. With a
        // 1080 px screen (half 540) that gives 216 px and 189 px.
        int descWidth = (int) (0.4f * halfScreenWidth);
        int leftImageAndRightSubTitleWidth;
        if(HomePageCardStyle.getIndexUIStyle() == 2){
            leftImageAndRightSubTitleWidth = (int) (0.35f * halfScreenWidth);
        }else{
            leftImageAndRightSubTitleWidth = descWidth;
        }
        image1.getLayoutParams().height = leftImageAndRightSubTitleWidth;
        image1.getLayoutParams().width = leftImageAndRightSubTitleWidth;
        image2.getLayoutParams().height = leftImageAndRightSubTitleWidth;
        image2.getLayoutParams().width = leftImageAndRightSubTitleWidth;
        title.setText(data.getTitle());
        subTitle.setText(data.getSubTitle());
        String pic1Url = "";
        String pic2Url = "";
        if (data.getPicsData() != null) {
            // Missing picture entries become empty strings, so the first image is always requested
            // and the second is requested for style 2 even when no URL exists.
            pic1Url = data.getPicsData().size() > 0 ? data.getPicsData().get(0).getPicUrl() : "";
            pic2Url = data.getPicsData().size() > 1 ? data.getPicsData().get(1).getPicUrl() : "";
        }
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.getThumbnailUrl(context, pic1Url, 60, 60))
                .fit(true)
                .into(image1);
        // A click target is attached only when the first picture has a non-empty jump URL; the
        // listener reads the URL from data when tapped.
        if (data.getPicsData() != null && data.getPicsData().size() > 0 && !TextUtils.isEmpty(data.getPicsData().get(0).getJumpUrl())) {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openLink(context, data.getPicsData().get(0).getJumpUrl(), data.getTitle());
                }
            });
        }
        switch (data.getStyle()) {
            case 2:
                image2.setVisibility(View.VISIBLE);
                ImageLoaderUtils.newBuilderFor(context)
                        .load(ImageUrlUtil.getThumbnailUrl(context, pic2Url, 60, 60))
                        .fit(true)
                        .into(image2);
                if (data.getPicsData() != null && data.getPicsData().size() > 1 && !TextUtils.isEmpty(data.getPicsData().get(1).getJumpUrl())) {
                    image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlRouter.openLink(context, data.getPicsData().get(1).getJumpUrl(), data.getTitle());
                        }
                    });
                }
                break;
            // One-image tiles in a row of three limit the title and subtitle to the same width as
            // the image edge, so the text does not push the tile past its third of the row.
            case 3:
                image2.setVisibility(View.GONE);
                int padding;
                if(HomePageCardStyle.getIndexUIStyle() == 2){
                    padding = (int) (0.35f * halfScreenWidth);
                }else{
                    padding = (int) ((0.4f * halfScreenWidth));
                }
                title.setMaxWidth(padding);
                subTitle.setMaxWidth(padding);
                break;
            case 4:
                image2.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    /**
     * Prepares the header shared by several row layouts: background, title (config title, else
     * alias, else default name) and the "more" link. Areas with showType 10 always get a link to
     * the product list for their recommend key, replacing any listener passed in. Otherwise a null
     * listener hides the link.
     */
    private void setupHeader(AreaViewHolder holder, int position, View.OnClickListener listener) {
        View itemView = holder.itemView;
        View headerLayout = itemView.findViewById(R.id.head_layout);
        if (HomePageCardStyle.getIndexUIStyle() == 2) {
            headerLayout.setBackgroundResource(R.color.transparents);
        } else {
            headerLayout.setBackgroundResource(R.color.white);
        }
        TextView left = (TextView) itemView.findViewById(R.id.left);
        // Some layouts that use this header have no left view, so the lookup may return null.
        if (left != null)
            left.setVisibility(View.GONE);
        TextView title = (TextView) itemView.findViewById(R.id.middle);
        TextView right = (TextView) itemView.findViewById(R.id.right);
        final Area area = areas.get(position);
        String titleString;
        if (area.getConfig() == null) {
            titleString = TextUtils.isEmpty(area.getAlias()) ? area.getDefaultName(): area.getAlias();
        } else {
            titleString = area.getConfig().getTitleName();
        }

        // The "more" text falls back to the string resource both when there is no config and when
        // the config's text is empty.
        String moreBtnText = area.getConfig() == null ? context.getString(R.string.product_home_head_more) : area.getConfig().getMoreBtnText();
        if (TextUtils.isEmpty(moreBtnText)) {
            moreBtnText = context.getString(R.string.product_home_head_more);
        }
        // Under UI style 2 the header is set to 34 dp high with a 4 dp top margin. Other styles
        // leave the layout params as they are, and this method never changes them back.
        if(HomePageCardStyle.getIndexUIStyle() == 2 && headerLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
            marginLayoutParams.height = PriceText.dpToPx(context, 34);
            marginLayoutParams.topMargin = PriceText.dpToPx(context, 4);
            headerLayout.setLayoutParams(marginLayoutParams);
        }
        headerLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setTextColor(context.getResources().getColor(R.color.r_color_major));
        // Removes any compound drawables so the title shows text only.
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        title.setText(titleString);
        DebugLog.log(titleString);
        right.setText(moreBtnText);
        // showType 10 makes the header link open ProductsActivity with this title and the area's
        // recommend key.
        if (area.getShowType() == 10) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductsActivity.class);
                    intent.putExtra("title", titleString);
                    intent.putExtra("area_key", area.getRecommendArea());
                    context.startActivity(intent);
                }
            };
        }
        if (listener == null) {
            right.setVisibility(View.GONE);
        } else {
            right.setOnClickListener(listener);
            right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills an article list row. The header link opens the CMS content page with the header title,
     * and the articles go into a vertical card-mode list that is transparent-styled under UI style
     * 2.
     */
    private void bindArticleListArea(AreaViewHolder holder, int position) {
        View itemView = holder.itemView;
        final TextView title = (TextView) itemView.findViewById(R.id.middle);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // The click handler reads the title view when tapped; setupHeader fills that view first,
        // so the text is the resolved header title.
        setupHeader(holder, position, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CmsAreaContentActivity.class);
                intent.putExtra("title", title.getText().toString());
                intent.putExtra("where", "from_bbc");
                context.startActivity(intent);
            }
        });
        List<Cms> articles = ((ArticleArea) areas.get(position)).getArticles();
        CmsListAdapter2 adapter = new CmsListAdapter2(context, articles, HomePageCardStyle.getIndexUIStyle() == 2);
        adapter.setCardMode(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Binds both code 12 and its card variant 104. The label and icon are set before the type
     * check, so an area that is not a ProductArea keeps its label but gets no title, link or
     * products. Panic style 1 gives a horizontal list of panic-type product cards; any other style
     * hands the products to ProductAdapter and lays them out with setupProductLayout.
     */
    private void bindPanicArea(AreaViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView label = (TextView) itemView.findViewById(R.id.label);
        TextView title = (TextView) itemView.findViewById(R.id.title);
        label.setBackgroundResource(R.mipmap.ic_rob);
        label.setText(R.string.bbc_home_product_panic_label);
        if (!(areas.get(position) instanceof ProductArea))
            return;
        final ProductArea productArea = (ProductArea) areas.get(position);
        String titleString;
        if (productArea.getConfig() == null) {
            titleString = TextUtils.isEmpty(productArea.getAlias()) ? productArea.getDefaultName(): productArea.getAlias();
        } else {
            titleString = productArea.getConfig().getTitleName();
        }
        title.setText(titleString);
        title.setTextColor(context.getResources().getColor(R.color.color_product_area_panic));
        TextView right = (TextView) itemView.findViewById(R.id.right);
        final String areaKey = productArea.getRecommendArea();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductsActivity.class);
                intent.putExtra("title", titleString);
                String areaKey1;
                // A null recommend key is sent as an empty string, so the "area_key" extra is
                // always present.
                if (areaKey == null) {
                    areaKey1 = "";
                } else {
                    areaKey1 = areaKey;
                }
                intent.putExtra("area_key", areaKey1);
                context.startActivity(intent);
            }
        });

        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        List<Product> products = productArea.getProducts();
        int panicStyle;
        // An exception while reading the panic style is logged and treated as style 1, the
        // horizontal layout.
        try {
            panicStyle = productArea.getConfig() != null ? productArea.getConfig().getPanicStyle() : 1;
        } catch (Exception e) {
            ToastUtils.logDebug(e.getMessage());
            panicStyle = 1;
        }
        if (panicStyle == 1) {
            // The first flag is true only with three or more products.
            AreaProductAdapter adapter = new AreaProductAdapter(products.size() > 2, products, 1);
            adapter.setTitle(title.getText().toString());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // A decoration is added only when the view has none, so rebinding a recycled holder
            // does not stack offsets. Under UI style 1 only the first item gets an 8 dp left
            // inset.
            if (recyclerView.getItemDecorationCount() == 0 && HomePageCardStyle.getIndexUIStyle() == 1) {
                final int space = PriceText.dpToPx(context, 8);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.left = space;
                            outRect.right = 0;
                        } else {
                            outRect.left = 0;
                            outRect.right = 0;
                        }
                        outRect.bottom = 0;
                        outRect.top = 0;
                    }
                });
            }
        } else {
            recyclerView.setAdapter(new ProductAdapter(context, products, panicStyle));
            setupProductLayout(panicStyle, recyclerView);
        }
    }

    /**
     * Same flow as bindPanicArea but with the group label and product type 2, and always
     * horizontal. Under UI style 1 it adds spacing once: with two or fewer products every item
     * gets 8 dp on both sides, and with more only the outer edges get 8 dp.
     */
    private void bindGroupArea(AreaViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView label = (TextView) itemView.findViewById(R.id.label);
        TextView title = (TextView) itemView.findViewById(R.id.title);
        label.setBackgroundResource(R.mipmap.ic_group);
        label.setText(R.string.bbc_home_product_group_label);
        if (!(areas.get(position) instanceof ProductArea))
            return;
        final ProductArea productArea = (ProductArea) areas.get(position);
        String titleString;
        if (productArea.getConfig() == null) {
            titleString = TextUtils.isEmpty(productArea.getAlias()) ? productArea.getDefaultName(): productArea.getAlias();
        } else {
            titleString = productArea.getConfig().getTitleName();
        }
        title.setText(titleString);
        title.setTextColor(context.getResources().getColor(R.color.color_product_area_group));
        TextView right = (TextView) itemView.findViewById(R.id.right);
        final String areaKey = productArea.getRecommendArea();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductsActivity.class);
                intent.putExtra("title", titleString);
                String areaKey1;
                if (areaKey == null) {
                    areaKey1 = "";
                } else {
                    areaKey1 = areaKey;
                }
                intent.putExtra("area_key", areaKey1);
                context.startActivity(intent);
            }
        });

        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        final List<Product> products = productArea.getProducts();
        // The first flag is true only with three or more products, matching the spacing choice
        // below.
        AreaProductAdapter adapter = new AreaProductAdapter(products.size() > 2, products, 2);
        adapter.setTitle(title.getText().toString());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        if (recyclerView.getItemDecorationCount() == 0 && HomePageCardStyle.getIndexUIStyle() == 1) {
            final int space = PriceText.dpToPx(context, 8);
            if (products.size() <= 2) {
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.right = outRect.left = space;
                        outRect.bottom = 0;
                        outRect.top = 0;
                    }
                });
            } else {
                // The decoration captures this bind's product list to find the last item. With
                // five products, position 0 gets an 8 dp left inset, position 4 an 8 dp right
                // inset, and the others none.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {


                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.left = space;
                            outRect.right = 0;
                        } else {
                            outRect.left = 0;
                            outRect.right = 0;
                        }
                        if (parent.getChildAdapterPosition(view) == products.size() - 1) {
                            outRect.right = space;
                        }
                        outRect.bottom = 0;
                        outRect.top = 0;
                    }
                });
            }

        }
    }

    /**
     * Fills a mall row according to showType. 2 shows a scaled ViewPager of shops, 1 a
     * three-column grid with a "more" link only when there are nine or more shops, and any other
     * value a sortable vertical list with default, distance and hot buttons. getMalls() must
     * return an ArrayList, because the result is cast to one and cloned.
     */
    private void bindMallArea(AreaViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView title = (TextView) itemView.findViewById(R.id.middle);
        ViewPager pager = (ViewPager) itemView.findViewById(R.id.view_pager);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        allMalls = (ArrayList<BusinessShop>) ((MallArea)areas.get(position)).getMalls();
        // ArrayList.clone is shallow: the shop objects are shared, but the list itself is separate
        // from allMalls.
        mallShops = (ArrayList<BusinessShop>) allMalls.clone();

        // The sort bar is hidden first and shown only in the sortable branch, so a recycled holder
        // does not keep it visible for pager or grid rows.
        CardView sortLayout = (CardView) itemView.findViewById(R.id.card_view_mall_sort);
        sortLayout.setVisibility(View.GONE);
        View dividerSort = itemView.findViewById(R.id.divider_view_mall_sort);
        TextView sort1 = (TextView) itemView.findViewById(R.id.tv_sort_def);
        TextView sort2 = (TextView) itemView.findViewById(R.id.tv_sort_distance);
        TextView sort3 = (TextView) itemView.findViewById(R.id.tv_sort_hot);
        if (areas.get(position).getShowType() == 2) {
            setupHeader(holder, position, null);
            pager.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ShopPagerAdapter adapter = new ShopPagerAdapter(context, mallShops);
            pager.setAdapter(adapter);
            pager.setPageTransformer(false, new ScalePageTransformer());

        } else if (areas.get(position).getShowType() == 1) {
            pager.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            MallGridAdapter adapter = new MallGridAdapter(mallShops);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            if (recyclerView.getItemDecorationCount() == 0) {
                final int space = PriceText.dpToPx(context, 8);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // The column is the adapter position mod 3. Column 0 gets an 8 dp left
                        // inset, and every item gets 8 dp right and bottom. Under UI style 2 all
                        // insets are cleared, and columns 0 and 1 get a negative right offset of
                        // one and a half times the spacing; if 8 dp is 24 px, that is -36 px, so
                        // the cards overlap the gutter.
                        int position = parent.getChildAdapterPosition(view) % 3;
                        if (position == 0) {
                            outRect.left = space;
                        }
                        outRect.bottom = outRect.right = space;
                        outRect.top = 0;

                        if(HomePageCardStyle.getIndexUIStyle() == 2){
                            outRect.left = 0;
                            outRect.right = 0;
                            outRect.bottom = 0;
                            outRect.top = 0;
                            if(position != 2){
                                outRect.right = -space*3/2;
                            }
                        }
                    }
                });
            }
            // The header link to the full shop list appears only with at least nine shops, three
            // full grid rows.
            if (mallShops.size() >= 9) {
                setupHeader(holder, position, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RecommendShopListActivity.class);
                        intent.putExtra("title", title.getText().toString());
                        context.startActivity(intent);
                    }
                });
            } else {
                setupHeader(holder, position, null);
            }

        } else {
            // Each bind resets the sort to the default button and gives the new adapter the
            // unsorted clone, so a rebind always shows the original order highlighted.
            sort1.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            sort2.setTextColor(context.getResources().getColor(R.color.r_color_major));
            sort3.setTextColor(context.getResources().getColor(R.color.r_color_major));
            sortType = 0;
            View.OnClickListener sortClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three buttons return to the normal color, and only the tapped one is
                    // highlighted. reloadMalls runs only when the sort type changes, so tapping
                    // the active button does not reload.
                    sort1.setTextColor(context.getResources().getColor(R.color.r_color_major));
                    sort2.setTextColor(context.getResources().getColor(R.color.r_color_major));
                    sort3.setTextColor(context.getResources().getColor(R.color.r_color_major));

                    int id = v.getId();
                    if (id == R.id.tv_sort_def) {
                        if (sortType != 0){
                            sortType = 0;
                            reloadMalls();
                        }
                        sort1.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                    } else if (id == R.id.tv_sort_distance) {
                        if (sortType != 1){
                            sortType = 1;
                            reloadMalls();
                        }
                        sort2.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                    } else if (id == R.id.tv_sort_hot) {
                        if (sortType != 2){
                            sortType = 2;
                            reloadMalls();
                        }
                        sort3.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                    }
                }
            };
            sort1.setOnClickListener(sortClickListener);
            sort2.setOnClickListener(sortClickListener);
            sort3.setOnClickListener(sortClickListener);

            sortLayout.setVisibility(View.VISIBLE);
            HomePageCardStyle.applyCardStyle(sortLayout);
            if(HomePageCardStyle.getIndexUIStyle() == 2){
                dividerSort.setVisibility(View.GONE);
            }else{
                dividerSort.setVisibility(View.VISIBLE);
            }
            pager.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Replaced on every bind of this branch, so mallCallback and reloadMalls always update
            // the most recently bound sortable mall list.
            shopAdapter = new MallShopAdapter(mallShops, context);
            shopAdapter.setCompactMode(false);
            shopAdapter.setHomeStyle(true);
            recyclerView.setAdapter(shopAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Adds a 1 dp bottom gap between shops once per view. The style check inside runs on
            // every layout pass, and under UI style 2 all insets are zero.
            if (recyclerView.getItemDecorationCount() == 0) {
                final int space = PriceText.dpToPx(context, 1);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.right = 0;
                        outRect.left = 0;
                        outRect.bottom = space;
                        outRect.top = 0;

                        if(HomePageCardStyle.getIndexUIStyle() == 2){
                            outRect.left = 0;
                            outRect.right = 0;
                            outRect.bottom = 0;
                            outRect.top = 0;
                        }
                    }
                });
            }
            setupHeader(holder, position, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RecommendShopListActivity.class);
                    intent.putExtra("title", title.getText().toString());
                    context.startActivity(intent);
                }
            });
        }
        if (HomePageCardStyle.getIndexUIStyle() == 2) {
            pager.setBackgroundResource(R.color.transparents);
            recyclerView.setBackgroundResource(R.color.transparents);
        } else {
            pager.setBackgroundResource(R.color.white);
            recyclerView.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Sort types 1 and 2 request a server-sorted mall area asynchronously, and mallCallback
     * applies the result to shopAdapter. Type 0 restores the local allMalls order at once, with no
     * request. Only the sort buttons call this method, and they exist only in the sortable branch,
     * which sets shopAdapter first.
     */
    private void reloadMalls() {
        if (sortType == 1){
            ProductApiClient.getInstance().fetchMallArea(true,1,mallCallback);
        }else if (sortType == 2){
            ProductApiClient.getInstance().fetchMallArea(true,2,mallCallback);
        }else{
            shopAdapter.setData(allMalls);
            shopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Code 2 product rows. showType 10 builds a horizontal list in this method with its own
     * spacing decoration. Every other showType hands the row to the cached ProductAreaBinder for
     * the area's recommend key.
     */
    private void bindProductArea(AreaViewHolder holder, int position) {
        final View itemView = holder.itemView;
        setupHeader(holder, position, null);
        final RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        if (HomePageCardStyle.getIndexUIStyle() == 2) {
            recyclerView.setBackgroundResource(R.color.transparents);
        } else {
            recyclerView.setBackgroundResource(R.color.white);
        }
        recyclerView.setNestedScrollingEnabled(false);
        final ProductArea productArea = (ProductArea) areas.get(position);
        final List<Product> products = productArea.getProducts();
        switch (productArea.getShowType()) {
            case 10: {
                AreaProductAdapter adapter;
                // More than two products puts the adapter in horizontal mode. The layout manager
                // is horizontal either way; only the adapter flag and the spacing differ.
                boolean isHorizontal = products.size() > 2;
                adapter = new AreaProductAdapter(isHorizontal, products);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // Removes the decoration left by an earlier bind of this view, so the new one,
                // which captures this bind's product list, takes its place instead of stacking.
                if (recyclerView.getItemDecorationCount() > 0) {
                    recyclerView.removeItemDecorationAt(0);
                }
                if (recyclerView.getItemDecorationCount() == 0) {
                    final int space = PriceText.dpToPx(context, 8);
                    if (isHorizontal) {
                        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                super.getItemOffsets(outRect, view, parent, state);
                                // Under UI style 2 each item gets a negative right offset of one
                                // and a half times the spacing so the cards overlap. The last item
                                // then gets a positive 8 dp right inset so the row does not end
                                // flush with the edge.
                                if(HomePageCardStyle.getIndexUIStyle() == 2){
                                    outRect.left = 0;
                                    outRect.right = -space*3/2;
                                    outRect.bottom = 0;
                                    outRect.top = 0;
                                }
                                if (parent.getChildAdapterPosition(view) == products.size() - 1) {
                                    outRect.right = PriceText.dpToPx(view.getContext(), 8);
                                }
                            }
                        });
                    } else {
                        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                super.getItemOffsets(outRect, view, parent, state);
                                // With one or two products under UI style 2, the first item gets a
                                // left inset and the others a right inset of one third of 8 dp (8
                                // px when 8 dp is 24 px). Other styles give every item 8 dp on
                                // both sides.
                                if(HomePageCardStyle.getIndexUIStyle() == 2){
                                    if(parent.getChildAdapterPosition(view) == 0){
                                        outRect.left = space/3;
                                        outRect.right = 0;
                                    }else{
                                        outRect.left = 0;
                                        outRect.right = space/3;
                                    }
                                    outRect.bottom = 0;
                                    outRect.top = 0;
                                }else{
                                    outRect.right = outRect.left = space;
                                    outRect.bottom = 0;
                                    outRect.top = 0;
                                }
                            }
                        });
                    }
                }
                break;
            }
            default: {
                // Binders are created on first use and cached by recommend key. The fast-cart flag
                // is read only when the binder is created, so later changes to it reach only
                // binders created afterwards.
                ProductAreaBinder areaBinder = helperMap.get(productArea.getRecommendArea());
                if (areaBinder == null) {
                    areaBinder = new ProductAreaBinder(ProductPurchaseHelper.isFastCartShown(context, 1));
                    helperMap.put(productArea.getRecommendArea(), areaBinder);
                }
                areaBinder.bind(holder.itemView, productArea);
            }
        }
    }

    /**
     * Shows a LabelArea's brands as a vertical list under a header that has no "more" link.
     */
    private void bindBrandArea(AreaViewHolder holder, int position) {
        ToastUtils.logInfo("fillBrand-->"+position);
        View itemView = holder.itemView;
        setupHeader(holder, position, null);
        final RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        final LabelArea productArea = (LabelArea) areas.get(position);
        List<Brand> labels = productArea.getLabels();
        BrandAdapter brandAdapter = new BrandAdapter(labels);
        recyclerView.setAdapter(brandAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Code 15 uses the same binder cache as bindProductArea. The header background is set after
     * bind, so it is applied last.
     */
    private void bindProductAreaWithBinder(AreaViewHolder holder, int position) {
        ProductArea productArea = (ProductArea) areas.get(position);
        ProductAreaBinder areaBinder = helperMap.get(productArea.getRecommendArea());
        if (areaBinder == null) {
            areaBinder = new ProductAreaBinder(ProductPurchaseHelper.isFastCartShown(context, 1));
            helperMap.put(productArea.getRecommendArea(), areaBinder);
        }
        areaBinder.bind(holder.itemView, productArea);
        if (HomePageCardStyle.getIndexUIStyle() == 2) {
            areaBinder.setHeaderBackground(R.color.transparents);
        } else {
            areaBinder.setHeaderBackground(R.color.white);
        }
    }

    /**
     * The slider height is one third of the screen width minus 8 dp on each side: at 1080 px with
     * 8 dp = 24 px, (1080 − 48) / 3 = 344 px. The scaling page transformer is used only when there
     * is more than one banner to swipe between.
     */
    private void bindBannerSlider(AreaViewHolder holder, int position) {
        ViewPager pager = (ViewPager) holder.itemView.findViewById(R.id.view_pager);
        pager.getLayoutParams().height = (PriceText.getScreenWidth(context) - PriceText.dpToPx(context, 8) * 2) / 3;
        BannerArea bannerArea = (BannerArea) areas.get(position);
        List<NewBanner> banners = bannerArea.getBanners();
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(context, banners);
        if (banners.size() > 1) {
            pager.setPageTransformer(false, new ScalePageTransformer());
        }
        pager.setAdapter(bannerPagerAdapter);
    }

    /**
     * Lays out up to four advert cards at 1.1 × halfScreenWidth, e.g. 594 px when half the width
     * is 540. With no config or advStyle 3, card 1 is full height beside cards 2 and 3 at half
     * height. Style 2 shows cards 1 and 2 at full height, style 4 stacks cards 1 and 4 at half
     * height beside card 2, and style 5 shows four half-height cards. Any other style leaves the
     * cards as the previous bind set them.
     */
    private void bindAdvArea(AreaViewHolder holder, int position) {
        View itemView = holder.itemView;
        itemView.getLayoutParams().height = (int) (halfScreenWidth * 1.1);
        CardView cardView1 = (CardView) itemView.findViewById(R.id.card_view_1);
        CardView cardView2 = (CardView) itemView.findViewById(R.id.card_view_2);
        CardView cardView3 = (CardView) itemView.findViewById(R.id.card_view_3);
        CardView cardView4 = (CardView) itemView.findViewById(R.id.card_view_4);
        ImageView pic1 = (ImageView) itemView.findViewById(R.id.pic1);
        ImageView pic2 = (ImageView) itemView.findViewById(R.id.pic2);
        ImageView pic3 = (ImageView) itemView.findViewById(R.id.pic3);
        ImageView pic4 = (ImageView) itemView.findViewById(R.id.pic4);
        BannerArea banner = (BannerArea) areas.get(position);
        List<NewBanner> banners = banner.getBanners();
        if (banner.getConfig() == null || banner.getConfig().getAdvStyle() == 3) {
            cardView1.setVisibility(View.VISIBLE);
            cardView4.setVisibility(View.GONE);
            cardView2.setVisibility(View.VISIBLE);
            cardView3.setVisibility(View.VISIBLE);
            ((ConstraintLayout.LayoutParams) cardView1.getLayoutParams()).matchConstraintPercentHeight = 1;
            ((ConstraintLayout.LayoutParams) cardView2.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView3.getLayoutParams()).matchConstraintPercentHeight = 0.5f;

            loadBannerImage(pic1, banners, 0);
            loadBannerImage(pic2, banners, 1);
            loadBannerImage(pic3, banners, 2);
        } else if (banner.getConfig().getAdvStyle() == 2) {
            cardView1.setVisibility(View.VISIBLE);
            cardView4.setVisibility(View.GONE);
            cardView2.setVisibility(View.VISIBLE);
            cardView3.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) cardView1.getLayoutParams()).matchConstraintPercentHeight = 1;
            ((ConstraintLayout.LayoutParams) cardView2.getLayoutParams()).matchConstraintPercentHeight = 1;

            loadBannerImage(pic1, banners, 0);
            loadBannerImage(pic2, banners, 1);
        } else if (banner.getConfig().getAdvStyle() == 4) {
            cardView1.setVisibility(View.VISIBLE);
            cardView4.setVisibility(View.VISIBLE);
            cardView2.setVisibility(View.VISIBLE);
            cardView3.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) cardView1.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView4.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView2.getLayoutParams()).matchConstraintPercentHeight = 1;

            // Banners are assigned in the visual order pic1, pic4, pic2, pic3, so banner index 1
            // fills card 4 whenever card 4 is visible.
            loadBannerImage(pic1, banners, 0);
            loadBannerImage(pic4, banners, 1);
            loadBannerImage(pic2, banners, 2);
        } else if (banner.getConfig().getAdvStyle() == 5) {
            cardView1.setVisibility(View.VISIBLE);
            cardView4.setVisibility(View.VISIBLE);
            cardView2.setVisibility(View.VISIBLE);
            cardView3.setVisibility(View.VISIBLE);
            ((ConstraintLayout.LayoutParams) cardView1.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView4.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView2.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView3.getLayoutParams()).matchConstraintPercentHeight = 0.5f;

            loadBannerImage(pic1, banners, 0);
            loadBannerImage(pic4, banners, 1);
            loadBannerImage(pic2, banners, 2);
            loadBannerImage(pic3, banners, 3);
        }
    }

    /**
     * Loads the banner at the given index into the image, or does nothing when the list is null or
     * too short. The image URL is made absolute and requested as a 180-wide thumbnail with height
     * 0. A click handler is attached only when the banner has a non-empty jump URL.
     */
    private void loadBannerImage(ImageView pic, List<NewBanner> banners, int position) {
        if (banners == null)
            return;
        NewBanner banner = banners.size() > position ? banners.get(position) : null;
        if (banner == null)
            return;
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.getThumbnailUrl(context, ImageUrlUtil.toAbsoluteUrl(banner.getBannerImageUrl()), 180, 0))
                .placeholder(R.mipmap.def_item)
                .fit(true)
                .into(pic);
        if (!TextUtils.isEmpty(banner.getJumpUrl()))
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openLink(context, banner.getJumpUrl(), banner.getBannerName());
                }
            });
    }

    /**
     * Shows the first article in both rows, then, for lists of two or more, starts a timer that
     * rotates through the articles. The article timer is cancelled even when no new one is
     * started, so only one article row rotates at a time.
     */
    private void bindArticleArea(AreaViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView label = (TextView) itemView.findViewById(R.id.label);
        final View layout1 = itemView.findViewById(R.id.layout1);
        ImageView pic1 = (ImageView) itemView.findViewById(R.id.pic1);
        TextView title1 = (TextView) itemView.findViewById(R.id.title1);
        final View layout2 = itemView.findViewById(R.id.layout2);
        ImageView pic2 = (ImageView) itemView.findViewById(R.id.pic2);
        TextView title2 = (TextView) itemView.findViewById(R.id.title2);
        ArticleArea articles = (ArticleArea) areas.get(position);
        if(articles.getConfig() != null){
            // 如果config中设置了titleName，以titleName为准。
            label.setText(articles.getConfig().getTitleName());
        }else if(!TextUtils.isEmpty(articles.getAlias())){
            label.setText(articles.getAlias());
        }else{
            label.setText(articles.getDefaultName());
        }
        List<Cms> list = articles.getArticles();
        // Returning here leaves the label set while the rows keep whatever a previous bind put in
        // them.
        if (list == null || list.isEmpty()) {
            return;
        }
        Cms cms1 = list.get(0);
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, cms1.getImg(), 30, 30))
                .placeholder(R.mipmap.def_item)
                .into(pic1);
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, cms1.getImg(), 30, 30))
                .placeholder(R.mipmap.def_item)
                .into(pic2);
        title1.setText(cms1.getTitle());
        title2.setText(cms1.getTitle());
        setCmsClick(layout1, cms1);
        setCmsClick(layout2, cms1);
        // The slide distance: a row enters from 60 dp below its base offset and the outgoing row
        // leaves 60 dp above its own.
        final int space = PriceText.dpToPx(context, 60);
        if (cmsTimer != null)
            cmsTimer.cancel();
        if (list.size() <= 1)
            return;
        // alternately slides the two rows to show the next article every two seconds
        cmsTimer = new Timer();
        cmsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first tick shows index 1. With three articles, the ticks show 1, 2, 0, 1 and
                // so on, because the handler reduces the counter modulo the list size.
                cmsPosition++;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int pos = cmsPosition % list.size();
                        final Cms cms = list.get(pos);
                        // Whichever row is hidden slides in with the new article while the visible
                        // row slides up and is set GONE when its animation ends. Each 1500 ms
                        // animation finishes inside the 2000 ms period, so the rows alternate
                        // cleanly.
                        if (layout1.getVisibility() == View.GONE) {
                            layout1.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.newBuilderFor(context)
                                    .load(ImageUrlUtil.buildFixedSizeUrl(context, cms.getImages() != null && !cms.getImages().isEmpty() ?
                                            cms.getImages().get(0) : null, 30, 30))
                                    .placeholder(R.mipmap.def_item)
                                    .into(pic1);
                            title1.setText(cms.getTitle());
                            ObjectAnimator.ofFloat(layout1, "translationY", titleOffset + space, titleOffset).setDuration(1500).start();
                            ObjectAnimator animator = ObjectAnimator.ofFloat(layout2, "translationY", descOffset, descOffset - space).setDuration(1500);
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    layout2.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            animator.start();
                        } else {
                            layout2.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.newBuilderFor(context)
                                    .load(ImageUrlUtil.buildFixedSizeUrl(context, cms.getImages() != null && !cms.getImages().isEmpty() ?
                                            cms.getImages().get(0) : null, 30, 30))
                                    .placeholder(R.mipmap.def_item)
                                    .into(pic2);
                            title2.setText(cms.getTitle());
                            ObjectAnimator.ofFloat(layout2, "translationY", descOffset + space, descOffset).setDuration(1500).start();
                            ObjectAnimator animator = ObjectAnimator.ofFloat(layout1, "translationY", titleOffset, titleOffset - space).setDuration(1500);
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    layout1.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            animator.start();
                        }
                        // Both rows are retargeted to the article just shown, so tapping either
                        // row opens the current article.
                        setCmsClick(layout1, cms);
                        setCmsClick(layout2, cms);
                    }
                });
            }
        }, 2000, 2000);
    }

    /**
     * Opens an article through an implicit intent whose URI scheme is the app_id string resource:
     * type 3 goes to the video page, type 2 to the picture page, and any other type to the general
     * detail page. Any failure, for example no activity answering the intent, is printed and
     * otherwise ignored.
     */
    private void setCmsClick(View view, final Cms cms) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("ixdelin.action.goto");
                    intent.putExtra("id", cms.getId());
                    if (cms.getType() == 3) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.video.detail"));//视频
                        context.startActivity(intent);
                    } else if (cms.getType() == 2) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.pic.detail"));//图文
                        context.startActivity(intent);
                    } else {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.detail"));//详情
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the top banner carousel. The area's banners are sorted in place by ascending sort
     * value and cut to the first ten. The row is hidden when no banners remain; otherwise the
     * carousel is half the screen width high. The indicator style comes from the config, the page
     * resumes from bannerPosition, and a timer advances the page every 5 s when there is more than
     * one banner.
     */
    private void bindBannerArea(AreaViewHolder holder, int position) {
        BannerArea bannerArea = (BannerArea) areas.get(position);
        List<NewBanner> banners = bannerArea.getBanners();
        View itemView = holder.itemView;
        // Rectangular banners get the default card style; other shapes get the shared home card
        // style.
        if(!HomePageCardStyle.isRectBanner(bannerArea.getConfig())){
            HomePageCardStyle.applyCardStyle(itemView.findViewById(R.id.card_view));
        }else{
            HomePageCardStyle.applyDefaultCardStyle(itemView.findViewById(R.id.card_view));
        }

        Collections.sort(banners, new Comparator<NewBanner>() {
            @Override
            public int compare(NewBanner o1, NewBanner o2) {
                return o1.getSort() - o2.getSort();
            }
        });

        // The cut rewrites the area's own list, so banners past the tenth are gone for later binds
        // too.
        if (banners.size() > 10) {
            ArrayList<NewBanner> temp = new ArrayList<>();
            temp.addAll(banners.subList(0, 10));
            banners.clear();
            banners.addAll(temp);
        }

        final Indicator indicator = itemView.findViewById(R.id.head_indicator_layout);
        final TextView textIndicator = itemView.findViewById(R.id.text_indicator);
        RelativeLayout layout = itemView.findViewById(R.id.banner_layout);

        if (banners.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        } else {
            layout.setVisibility(View.VISIBLE);
        }

        layout.getLayoutParams().height = PriceText.getScreenWidth(context) / 2;

        final ViewPager pager = (ViewPager) itemView.findViewById(R.id.head_view_pager);
        final BannerBitmapAdapter bannerPagerAdapter = new BannerBitmapAdapter(context, banners);
        pager.setAdapter(bannerPagerAdapter);
        indicator.setVisibility(View.GONE);
        textIndicator.setVisibility(View.GONE);
        // With no config, or banner style 1, dots are shown; style 2 uses rectangles and style 3
        // numbers. Any other style hides the graphic indicator and shows the "i/n" text instead.
        if(bannerArea.getConfig()==null){
            indicator.setBgDrawableId(R.drawable.ic_indicator_dot);
            indicator.setVisibility(View.VISIBLE);
        }else{
            indicator.setVisibility(View.VISIBLE);
            if(bannerArea.getConfig().getBannerStyle() == 1){
                indicator.setBgDrawableId(R.drawable.ic_indicator_dot);
            }else if(bannerArea.getConfig().getBannerStyle() == 2){
                indicator.setBgDrawableId(R.drawable.ic_indicator_rect);
            }else if(bannerArea.getConfig().getBannerStyle() == 3){
                indicator.setBgDrawableId(R.drawable.ic_indicator_num);
            }else{
                indicator.setVisibility(View.GONE);
                textIndicator.setVisibility(View.VISIBLE);
            }
        }
        // A single banner shows neither indicator, whatever the style chose above.
        if (banners.size() <= 1) {
            indicator.setVisibility(View.GONE);
            textIndicator.setVisibility(View.GONE);
        }
        indicator.setCount(banners.size());
        indicator.setCurrentIndex(bannerPosition);
        int i = 0;
        if (banners.size() > 0)
            i = bannerPosition % banners.size();
        // Java evaluates i + 1 as int addition before joining the string, so i = 1 with three
        // banners displays "2/3", not "11/3".
        textIndicator.setText(i + 1 + "/" + banners.size());
        pager.setCurrentItem(i);
        // Waits 400 ms, then tints only if the adapter already holds a bitmap for this page;
        // otherwise the background keeps its color until a later page selection finds one.
        if (backgroundView != null) {
            final int pageIndex = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SparseArray<Bitmap> bitmapMap = bannerPagerAdapter.getBitmaps();
                    if (bitmapMap.size() > pageIndex && bitmapMap.get(pageIndex) != null) {
                        Palette.from(bitmapMap.get(pageIndex)).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                int color = palette.getDominantColor(0);
                                backgroundView.setBackgroundColor(color);
                            }
                        });
                    }
                }
            }, 400);
        }
        // A recycled pager would otherwise keep the listener from its previous bind and update
        // stale indicator views.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Swipes and timer-driven moves both land here, so bannerPosition always follows
                // the displayed page.
                bannerPosition = i;
                indicator.setCurrentIndex(i);
                int pos;
                if (banners.size() > 0)
                    pos = bannerPosition % banners.size();
                else
                    pos = 0;
                textIndicator.setText(pos + 1 + "/" + banners.size());
                if (backgroundView != null) {
                    SparseArray<Bitmap> bitmapMap = bannerPagerAdapter.getBitmaps();
                    if (bitmapMap.get(pos) != null) {
                        Palette.from(bitmapMap.get(pos)).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                int color = palette.getDominantColor(0);
                                backgroundView.setBackgroundColor(color);
                            }
                        });
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The current item is reduced modulo the banner count before indexing, so the
                // banner opened is the one whose dot or number is shown.
                int p = pager.getCurrentItem();
                if (banners.size() > 0)
                    p = p % banners.size();
                final NewBanner banner = banners.get(p);
                UrlRouter.openLink(context, banner.getJumpUrl(), banner.getBannerName());
                return true;
            }
        });
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // The detector only watches for taps; returning false leaves the touch to the
                // ViewPager, so swiping still works.
                return false;
            }
        });

        // The old timer is cancelled before the single-banner check, so a carousel with one banner
        // also stops any earlier auto-scroll.
        if (bannerTask != null) {
            bannerTask.cancel();
            bannerTask = null;
        }
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        if (banners.size() <= 1) return;
        bannerTimer = new Timer();
        bannerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Pre-increments the shared counter and moves the pager; the resulting
                        // onPageSelected then stores the page index back into bannerPosition.
                        pager.setCurrentItem(++bannerPosition);
                    }
                });
            }
        };
        // First move after 5 s, then every 5 s. The task runs on the Timer thread and only posts
        // to the handler, which changes the pager.
        bannerTimer.schedule(bannerTask, 5000L, 5000L);
    }

    /**
     * Builds paged icon menus. Entries whose isShow() is false are removed from the area's own
     * list, and the row is hidden when none are left. Icon size, column count, extra height and
     * the number of pages are worked out, and one GridView per page is created and handed to the
     * pager adapter.
     */
    private void bindQuickArea(AreaViewHolder holder, int position) {
        QuickArea quickArea = (QuickArea) areas.get(position);
        List<Quick> quicks = quickArea.getQuicks();
        Iterator<Quick> iterator = quicks.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isShow()) {
                iterator.remove();
            }
        }
        View itemView = holder.itemView;
        RelativeLayout typeLayout = (RelativeLayout) itemView.findViewById(R.id.product_type_layout);
        if (quicks.isEmpty()) {
            typeLayout.setVisibility(View.GONE);
            return;
        }
        typeLayout.setVisibility(View.VISIBLE);
        final Indicator indicator = (Indicator) itemView.findViewById(R.id.product_type_indicator_layout);
        indicator.setBgDrawableId(R.drawable.ic_indicator_dot_primary_color);
        ViewPager pager = (ViewPager) itemView.findViewById(R.id.product_type_view_pager);
        List<GridView> gridViews = new ArrayList<>();
        GridPagerAdapter pagerAdapter = new GridPagerAdapter(gridViews);
        pager.setAdapter(pagerAdapter);
        int quickMenuSize = quickArea.getQuickMenuSize();
        ToastUtils.logInfo("itemSizeType-->" + quickMenuSize);
        int singleMax;
        // The single-line limit comes from an integer resource when there is no config and from
        // the config otherwise.
        if (quickArea.getConfig() == null) {
            singleMax = context.getResources().getInteger(R.integer.mallQuickMenuSingleMax);
        } else {
            singleMax = quickArea.getConfig().getQuickMenuSingleMax();
        }
        int iconSize = 50;
        int numColumns = 5;
        int extraHeight;
        // Sizing table. With singleMax 1: menu size 0 gives icon 38 and extra 0, size 2 gives
        // extra 5 with icon 50, and sizes 1 or other give icon 45 and extra 0, all with five
        // columns. With any other singleMax the grid has four columns: size 1 gives icon 50 and
        // extra 5, size 2 icon 55 and extra 10, anything else icon 45 and extra 0.
        if (singleMax == 1) {
            switch (quickMenuSize) {
                case 0:
                    iconSize = 38;
                    extraHeight = 0;
                    break;
                case 1:
                    extraHeight = 0;
                    iconSize = 45;
                    break;
                case 2:
                    extraHeight = 5;
                    break;
                default:
                    extraHeight = 0;
                    iconSize = 45;
                    break;
            }
        } else {
            switch (quickMenuSize) {
                case 1:
                    numColumns = 4;
                    extraHeight = 5;
                    iconSize = 50;
                    break;
                case 2:
                    numColumns = 4;
                    extraHeight = 10;
                    iconSize = 55;
                    break;
                default:
                    numColumns = 4;
                    extraHeight = 0;
                    iconSize = 45;
                    break;
            }
        }
        // two rows per page when there are more items than columns, one row otherwise
        if (quicks.size() > numColumns) {
            ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
            // Two rows take 180 dp plus twice the extra height (200 dp when the extra is 10); one
            // row takes 90 dp plus the extra.
            layoutParams.height = PriceText.dpToPx(context, extraHeight * 2 + 180);
            pager.setLayoutParams(layoutParams);
        } else if (quicks.size() > 0) {
            ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
            layoutParams.height = PriceText.dpToPx(context, extraHeight + 90);
            pager.setLayoutParams(layoutParams);
        }
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                indicator.setCurrentIndex(i);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Each page holds two rows, so the page count is the entry count divided by twice the
        // columns, rounded up: 13 entries in four columns gives ceil(13 / 8) = 2 pages, and 8
        // entries gives 1. The indicator is shown only for more than one page.
        int pageCount = (int) Math.ceil(quicks.size() / (numColumns * 2.0F));
        if (pageCount > 1) {
            indicator.setCount(pageCount);
            indicator.setCurrentIndex(0);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        int menuStyle;
        if (quickArea.getConfig() == null) {
            menuStyle = 1;
        } else {
            menuStyle = quickArea.getConfig().getQuickMenuStyle();
        }
        for (int page = 0; page < pageCount; page++) {
            GridView gridView = new GridView(context);
            // Every page receives the whole entry list plus its own page index, along with the
            // style and sizing values worked out above.
            gridView.setAdapter(new QuickMenuAdapter(context, quicks, page, menuStyle, singleMax, iconSize, extraHeight));
            gridView.setGravity(Gravity.CENTER);
            gridView.setClickable(true);
            gridView.setFocusable(true);
            gridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            gridView.setNumColumns(numColumns);
            gridView.setBackgroundColor(context.getResources().getColor(R.color.white));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridViews.add(gridView);
        }
        // Pages are added to the list after it has been passed to the adapter, so this notify is
        // what makes the pager create them.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the time-limited sale row for codes 13 and 105. Periods without products are dropped,
     * and an empty result leaves the holder untouched. One period shows a status line and a
     * countdown; several periods become tabs, each showing its products when selected. When a
     * countdown ends, the row is rebound through notifyItemChanged so the status is worked out
     * again.
     */
    private void bindPanicPeriod(AreaViewHolder holder, int position) {
        final List<PanicPeriod> panicPeriods;
        // A static flag chooses the source: BBC style reads a PanicPeriodArea's list and skips
        // other area types, while the other style reads the generic period list every Area
        // provides.
        if (HomePageCardStyle.useBbcStyle) {
            if (!(areas.get(position) instanceof PanicPeriodArea))
                return;
            panicPeriods = ((PanicPeriodArea) areas.get(position)).getPanicPeriods();
        } else {
            panicPeriods = areas.get(position).getPanicPeriodList();
        }
        int panicStyle = 1;
        try{
            panicStyle = areas.get(position).getConfig()!=null?areas.get(position).getConfig().getPanicStyle():1;
        }catch (Exception e){
            ToastUtils.logDebug(e.getMessage());
        }
        final List<PanicPeriod> validPeriods = new ArrayList<>();
        for (PanicPeriod panicPeriod : panicPeriods) {
            if (panicPeriod.getProducts() != null && !panicPeriod.getProducts().isEmpty()) {
                validPeriods.add(panicPeriod);
            }
        }
        if (validPeriods.isEmpty())
            return;
        // Keeps the shared tab index in range: if the index is 3 and only two valid periods
        // remain, it becomes 0.
        if (panicPosition > validPeriods.size() - 1)
            panicPosition = 0;

        final View itemView = holder.itemView;
        final TextView title = (TextView) itemView.findViewById(R.id.title);
        TextView desc = (TextView) itemView.findViewById(R.id.desc);
        CountdownView countdown = (CountdownView) itemView.findViewById(R.id.timer_countdown);
        TextView right = (TextView) itemView.findViewById(R.id.right);
        // Both click handlers read panicPosition when tapped, so they open the list for the period
        // whose tab was selected last.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PanicListActivity.class);
                intent.putExtra("start_time", validPeriods.get(panicPosition).getStart());
                intent.putExtra("title", title.getText().toString());
                context.startActivity(intent);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PanicListActivity.class);
                intent.putExtra("start_time", validPeriods.get(panicPosition).getStart());
                intent.putExtra("title", title.getText().toString());
                context.startActivity(intent);
            }
        });

        Area area = areas.get(position);
        String titleText = area.getConfig() == null ? (TextUtils.isEmpty(area.getAlias()) ? area.getDefaultName()
                : area.getAlias()) : area.getConfig().getTitleName();
        title.setText(titleText);
        title.setTextColor(context.getResources().getColor(R.color.color_product_area_panic));
        final TabLayout tabLayout = (TabLayout) itemView.findViewById(R.id.tab_layout);
        final RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        final int panicStyleCopy = panicStyle;

        if (validPeriods.size() == 1) {
            tabLayout.setVisibility(View.GONE);
            desc.setVisibility(View.VISIBLE);
            countdown.setVisibility(View.VISIBLE);
            PanicPeriod panicPeriod = validPeriods.get(0);
            // Times are epoch milliseconds. A period starting in 90 s counts down 90000 ms with
            // the "waiting to start" text; when that countdown ends, the rebind finds the period
            // running and counts down to its end. After the end, the countdown is hidden and the
            // "over" text is shown.
            if (System.currentTimeMillis() < panicPeriod.getStart()) {
                desc.setText(R.string.pro_product_adapter_wait_start);
                countdown.start(panicPeriod.getStart() - System.currentTimeMillis());
                countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        notifyItemChanged(position);
                    }
                });
            } else if (System.currentTimeMillis() < panicPeriod.getEnd()) {
                desc.setText(R.string.pro_product_adapter_wait_end);
                countdown.start(panicPeriod.getEnd() - System.currentTimeMillis());
                countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        notifyItemChanged(position);
                    }
                });
            } else {
                desc.setText(R.string.panic_period_over);
                countdown.setVisibility(View.GONE);
            }
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            desc.setVisibility(View.GONE);
            // Under several periods the countdown runs but stays INVISIBLE, keeping its space; its
            // end still triggers the rebind.
            countdown.setVisibility(View.INVISIBLE);
            tabLayout.removeAllTabs();
            boolean countdownSet = false, showCountdownServer = false;
            for (PanicPeriod panicPeriod : validPeriods) {
                tabLayout.addTab(tabLayout.newTab().setText(PanicHelper.buildPanicPeriodText(context, panicPeriod)));
                // Only the first period met that is either running or upcoming drives the
                // countdown, and both flags block every later one. For [ended, running, upcoming]
                // it counts to the running period's end; for [upcoming, running] it counts to the
                // upcoming period's start.
                if (!countdownSet && !showCountdownServer && panicPeriod.getStart() < System.currentTimeMillis() && System.currentTimeMillis() < panicPeriod.getEnd()) {
                    countdownSet = true;
                    countdown.start(panicPeriod.getEnd() - System.currentTimeMillis());
                    countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            notifyItemChanged(position);
                        }
                    });
                } else if (!countdownSet && !showCountdownServer && System.currentTimeMillis() < panicPeriod.getStart()) {
                    showCountdownServer = true;
                    countdown.start(panicPeriod.getStart() - System.currentTimeMillis());
                    countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            notifyItemChanged(position);
                        }
                    });
                }

            }
            // On the first bind a listener is added. Later binds remove the stored listener and
            // add a new one that captures this bind's valid periods, recycler view and style. Tabs
            // are added before the new listener is attached, so the initial product list is filled
            // by the code after this block.
            if (!tabInitialized) {
                tabInitialized = true;
                tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Records the tab as the new panicPosition. Styles above 1 reuse the
                        // ProductAdapter on the view and swap its products; style 1 builds a new
                        // horizontal adapter that carries the period's start time.
                        List<Product> products = validPeriods.get(tab.getPosition()).getProducts();
                        panicPosition = tab.getPosition();
                        if (panicStyleCopy > 1) {
                            if (recyclerView.getAdapter() == null) {
                                ProductAdapter productAdapter = new ProductAdapter(context, products, panicStyleCopy);
                                recyclerView.setAdapter(productAdapter);
                                setupProductLayout(panicStyleCopy, recyclerView);
                            } else {
                                ((ProductAdapter) recyclerView.getAdapter()).setProducts(products);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        } else {
                            AreaProductAdapter productAdapter = new AreaProductAdapter(true, products, 11);
                            productAdapter.setTitle(title.getText().toString());
                            productAdapter.setStartTime(validPeriods.get(panicPosition).getStart());
                            recyclerView.setAdapter(productAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                };
                tabLayout.addOnTabSelectedListener(tabSelectedListener);
            } else {
                tabLayout.removeOnTabSelectedListener(tabSelectedListener);
                tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        List<Product> products = validPeriods.get(tab.getPosition()).getProducts();
                        panicPosition = tab.getPosition();
                        if (panicStyleCopy > 1) {
                            if (recyclerView.getAdapter() == null) {
                                ProductAdapter productAdapter = new ProductAdapter(context, products, panicStyleCopy);
                                recyclerView.setAdapter(productAdapter);
                                setupProductLayout(panicStyleCopy, recyclerView);
                            } else {
                                ((ProductAdapter) recyclerView.getAdapter()).setProducts(products);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        } else {
                            AreaProductAdapter productAdapter = new AreaProductAdapter(true, products, 11);
                            productAdapter.setTitle(title.getText().toString());
                            productAdapter.setStartTime(validPeriods.get(panicPosition).getStart());
                            recyclerView.setAdapter(productAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                };
                tabLayout.addOnTabSelectedListener(tabSelectedListener);
            }
        }
        // Shows the products of the period at panicPosition. Because panicPosition outlives
        // rebinds, a countdown-driven rebind keeps the period that was last chosen as long as it
        // is still in range.
        List<Product> products = validPeriods.get(panicPosition).getProducts();
        if (panicStyle > 1) {
            // An adapter already on this view is assumed to be a ProductAdapter, which holds as
            // long as the style stays above 1 for this holder.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(new ProductAdapter(context, products, panicStyle));
                setupProductLayout(panicStyle, recyclerView);
            } else {
                ((ProductAdapter) recyclerView.getAdapter()).setProducts(products);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            AreaProductAdapter adapter = new AreaProductAdapter(true, products, 11);
            adapter.setTitle(title.getText().toString());
            adapter.setStartTime(validPeriods.get(panicPosition).getStart());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }


    /**
     * Chooses the layout for non-horizontal product lists. Style 3 is a two-column grid; any other
     * style is a vertical list, with bottom dividers only for style 2. Dividers are added only
     * outside UI style 2 and only when the view has no decoration yet. Their color is the fixed
     * default unless the home page has a plain background, in which case that background color is
     * used.
     */
    private void setupProductLayout(int panicStyle, RecyclerView recyclerView) {
        int color = -789001;
        if(HomePageCardStyle.isPlainBackground()){
            color = HomePageCardStyle.getBgColor();
        }
        if (panicStyle == 3) {
            if(HomePageCardStyle.isPlainBackground()){
                recyclerView.setBackgroundColor(HomePageCardStyle.getBgColor());
            }
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            final int finalColor = color;

            if(HomePageCardStyle.getIndexUIStyle() != 2) {
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new ItemDividerDecoration(context) {
                        @Override
                        public ItemDivider getDivider(int i) {
                            ItemDivider decor = null;
                            // Items in the left column (even positions, e.g. 4) get a right and a
                            // bottom line of width 1, so the columns are separated; right-column
                            // items get only the bottom line.
                            switch (i % 2) {
                                case 0:
                                    decor = new ItemDividerBuilder().setRightLine(true, finalColor, 1, 0, 0).setBottomLine(true, finalColor, 1, 0, 0).build();
                                    break;
                                case 1:
                                    decor = new ItemDividerBuilder().setBottomLine(true, finalColor, 1, 0, 0).build();
                                    break;
                            }
                            return decor;
                        }
                    });
                }
            }
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            final int finalColor = color;
            if(HomePageCardStyle.getIndexUIStyle() != 2){
                if (panicStyle == 2 && recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new ItemDividerDecoration(context) {
                        @Override
                        public ItemDivider getDivider(int i) {
                            ItemDivider decor = new ItemDividerBuilder().setBottomLine(true, finalColor, 1, 0, 0).build();
                            return decor;
                        }
                    });
                }
            }
        }
    }


    /**
     * Shows the chosen pickup point, or a placeholder icon and "no point" text when there is none
     * or it has no id. Tapping the info block opens the community chooser with the current point,
     * which may be null. The share block appears only when the resource flag is on and a point
     * with an id exists; it shares a mini-program page for that pickup point.
     */
    private void bindCommunityArea(AreaViewHolder holder, int position) {
        final CommunityChooseArea communityChooseArea = (CommunityChooseArea) areas.get(position);
        ConstraintLayout layoutShare = (ConstraintLayout) holder.itemView.findViewById(R.id.layout_share);
        final DeliveryPoint deliveryPoint = communityChooseArea.getDeliveryPoint();
        final TextView tvItemCommunityTitle = (TextView) holder.itemView.findViewById(R.id.tv_item_community_title);
        final TextView tvItemCommunityLocation = (TextView) holder.itemView.findViewById(R.id.tv_item_community_location);
        TextView tvItemCommunityNoPoint = (TextView) holder.itemView.findViewById(R.id.tv_item_community_no_point);
        if (deliveryPoint == null || deliveryPoint.getObjectId() == null) {
            ((CircleImageView) holder.itemView.findViewById(R.id.iv_item_community_choose_cover)).setImageResource(R.mipmap.ic_user);
            tvItemCommunityNoPoint.setVisibility(View.VISIBLE);
            tvItemCommunityTitle.setVisibility(View.GONE);
            tvItemCommunityLocation.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(ImageUrlUtil.getThumbnailUrl(context, deliveryPoint.getMemberIcon(), 50, 50)).apply(ImageSlideViewerActivity2.imageOptions).into((ImageView) holder.itemView.findViewById(R.id.iv_item_community_choose_cover));
            tvItemCommunityTitle.setText(deliveryPoint.getName());
            tvItemCommunityLocation.setText(deliveryPoint.getAddress());
            tvItemCommunityNoPoint.setVisibility(View.GONE);
            tvItemCommunityTitle.setVisibility(View.VISIBLE);
            tvItemCommunityLocation.setVisibility(View.VISIBLE);
        }

        //分享
        if (context.getResources().getBoolean(R.bool.mini_program_share_is_new) && deliveryPoint != null && deliveryPoint.getObjectId() != null) {
            layoutShare.setVisibility(View.VISIBLE);
            layoutShare.setClickable(true);
        } else {
            layoutShare.setVisibility(View.GONE);
            layoutShare.setClickable(false);
        }

        holder.itemView.findViewById(R.id.layout_community_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseCommunityActivity.class);
                intent.putExtra("delivery_point", deliveryPoint);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holder.itemView.findViewById(R.id.layout_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> urlParams = new HashMap<>();
                // The zone id is added only in area mode 1 and only when the app has a non-empty
                // zone code.
                if (context.getResources().getInteger(R.integer.business_product_main_show_area_mode) == 1
                        && !TextUtils.isEmpty(CommonLibApp.getInstance().getZoneCodeId())) {
                    urlParams.put("zoneCodeId", CommonLibApp.getInstance().getZoneCodeId());
                }
                // Only reached through the share block, which is visible and clickable only when
                // the point and its id are non-null.
                urlParams.put("pickupId", deliveryPoint.getObjectId());
                String rootUrl = ShareManager.getDefaultShareUrl(context);
                String uId = AccountManager.getInstance().getUserId(context);
                // The share URL gets the signed-in user's id as a uid query parameter; with no
                // user id, the default URL is shared unchanged.
                if (!TextUtils.isEmpty(uId)) {
                    rootUrl = rootUrl + "?uid=" + uId;
                }
                String url = ShareManager.buildJumpUrl(context, "portal_product_bbc_index", urlParams);
                // The share title fills the formatted string with the point's name and address,
                // and sharing is limited to the mini-program target, with circle sharing and
                // copy-to-share turned off.
                ShareContent content = new ShareContent.Builder().title(String.format(context.getResources().getString(R.string.choose_community_share_content), deliveryPoint.getName(), deliveryPoint.getAddress())).picUrl(deliveryPoint.getLeaderShareImage()).circleShare(false).miniProgramPath(url).copyToShare(false).shareUrl(rootUrl).setOnlyShareToMiniProgram(true).build();
                ShareManager.share(context, content);
            }
        });
    }

    /**
     * Stores the item view in its own field, which hides ViewHolder.itemView; both point to the
     * same view, so the bind methods may use either.
     */
    public static class AreaViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        public AreaViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Turns on banner-color tinting. It must be called before a banner row binds for that bind to
     * schedule the delayed first tint, because the check runs at bind time.
     */
    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }

    /**
     * Cancels the banner and article timers, makes the tinted background transparent, and resets
     * both positions to 0 so the next bind starts at the first banner and article. Runnables that
     * are already posted to the handler can still run once; panic countdowns and tab listeners are
     * left alone.
     */
    public void stopTimers() {
        if (bannerTask != null) {
            bannerTask.cancel();
            bannerTask = null;
        }

        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        if(backgroundView != null){
            backgroundView.setBackgroundColor(context.getResources().getColor(R.color.transparents));
        }
        bannerPosition = 0;

        if (cmsTimer != null) {
            cmsTimer.cancel();
            cmsTimer = null;
        }
        cmsPosition = 0;
    }
}
