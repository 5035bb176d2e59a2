/*
 * Checks product cards, product areas, brand blocks, the shop pager and the banner carousel in
 * Robolectric against a backend rule seeded with products. Product lists come from
 * ProductsActivity by area key or from ProductAreaBinder on an inflated area block, and card
 * actions are followed through started intents, the cart store, toasts and calendar inserts. setUp
 * logs in a member of level 2, so member prices apply. Waiting, clicking and row layout reuse
 * CartPurchaseTest's static helpers. The carousel tests also watch java.util.Timer threads to
 * check that the auto-scroll runs only while the pager is attached.
 */
package com.ixdelin.mobile.module.business.cart;

import static com.ixdelin.mobile.module.business.cart.CartPurchaseTest.awaitStarted;
import static com.ixdelin.mobile.module.business.cart.CartPurchaseTest.click;
import static com.ixdelin.mobile.module.business.cart.CartPurchaseTest.row;
import static com.ixdelin.mobile.module.business.cart.CartPurchaseTest.settle;
import static com.ixdelin.mobile.module.business.cart.CartPurchaseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BrandProductListActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.adapters.home.BrandAdapter;
import com.ixdelin.mobile.module.business.adapters.home.ShopPagerAdapter;
import com.ixdelin.mobile.module.business.models.Brand;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.widget.Indicator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs under Robolectric; panic times are built from the real clock, so countdown texts depend on
 * offsets from now.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCardsTest {

    /**
     * Apple's level-2 member price entry of 80 shows as ¥80. Its shown sales are 12 sold plus a
     * base of 3, giving 15.
     */
    private static final String APPLE = "{id:'101',title:'苹果',price:10000,memberPriceMap:{'2':80},saleCount:12,baseSaleCount:3,tag:['新鲜','包邮'],"
            + "mall:{objectId:'m1',name:'鲜果店'}}";

    /**
     * The backend rule for every test, built with the products seed resource; tests replace an
     * area's answer with backend.send.
     */
    @Rule
    public Backend backend = new Backend("/seeds/products.json");

    private final Application app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    private AppCompatActivity host;

    /**
     * Clears the cached CartStorage and saves an account of level 2 before any screen reads them,
     * so cards show the member price.
     */
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(CartStorage.class, "instance", null);
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"u1\",\"level\":{\"id\":2}}");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * A panic product with 5 units left and 5 already sold at 5000 (¥50). The share sold is 5 of
     * 10, which shows as 50%.
     */
    private static String panic(String id, long begin, long end) {
        return "{id:'" + id + "',title:'秒杀" + id + "',panicSwitch:true,promotionType:0,panicType:1,panicStatus:1,panicPrice:5000,"
                + "panicCount:5,alreadyPanicCount:5,panicBegin:" + begin + ",panicEnd:" + end + "}";
    }

    /**
     * Builds the products screen from the intent and waits until its list has at least one item
     * from the backend.
     */
    private static ProductsActivity productsScreen(Intent intent) throws Exception {
        final ProductsActivity screen = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        Backend.await(() -> list(screen).getAdapter().getItemCount() > 0);
        return screen;
    }

    private static RecyclerView list(ProductsActivity screen) {
        // The screen's list is taken as the first child of the content view.
        return (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Sets the inflated block as content so it is attached and can be laid out, then binds the
     * area JSON into it.
     */
    private View areaBlock(String area) {
        View block = LayoutInflater.from(host).inflate(R.layout.mbusiness_item_area_products, null);
        host.setContentView(block);
        new ProductAreaBinder(true).bind(block, gson.fromJson(area, ProductArea.class));
        return block;
    }

    @Test
    public void cardShowsMemberPriceSalesTagsAndPanicStateAndAddsToTheCart() throws Exception {
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        // Apple comes first, then 201 (running, ends in 2 hours), 202 (starts in 1 hour) and 203
        // (started, ends in 60 hours). The quotes are swapped for double quotes because the
        // payload must be strict JSON.
        backend.send("PUT", "/mall/areas/panic", ("{recommendArea:'home_panic',products:[" + APPLE + "," + panic("201", now - hour, now + 2 * hour)
                + "," + panic("202", now + hour, now + 2 * hour) + "," + panic("203", now - hour, now + 60 * hour) + "]}").replace('\'', '"'));
        ProductsActivity screen = productsScreen(new Intent(app, ProductsActivity.class).putExtra("area_key", "home_panic"));
        RecyclerView list = list(screen);
        View apple = row(list, 0);
        assertEquals("苹果 ¥80 已售15", text(apple, R.id.product_title_custom) + " " + text(apple, R.id.product_price_custom)
                + " " + text(apple, R.id.product_sell_count_custom));
        LinearLayout tags = (LinearLayout) apple.findViewById(R.id.tag_layout_custom);
        assertEquals("新鲜 包邮", ((TextView) tags.getChildAt(0)).getText() + " " + ((TextView) tags.getChildAt(1)).getText());
        // The count is hidden until the product is in the cart.
        assertEquals(View.GONE, apple.findViewById(R.id.product_count_number).getVisibility());

        // Adding from the card puts one piece in the cart, after which the card shows the count 1
        // and a minus button.
        click(apple, R.id.product_count_add);
        Backend.await(() -> CartStorage.getInstance(app).getItems().size() == 1);
        settle();
        assertEquals("1", text(row(list, 0), R.id.product_count_number));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.product_count_minus).getVisibility());

        View running = row(list, 1);
        // A panic card hides the normal card layout and shows the panic price, label, countdown,
        // buy button and sold share.
        assertEquals(View.GONE, running.findViewById(R.id.layout_custom).getVisibility());
        assertEquals("¥50 限时抢购 距结束 马上抢 已抢50%", text(running, R.id.product_price) + " " + text(running, R.id.limit_buy) + " "
                + text(running, R.id.timer_label) + " " + text(running, R.id.panic_attend) + " " + text(running, R.id.panic_progress_text));
        assertEquals(View.VISIBLE, running.findViewById(R.id.timer_countdown).getVisibility());
        assertEquals("3天后结束", text(row(list, 3), R.id.timer_label)); // 2.5 days left: counted up

        View later = row(list, 2);
        // A panic that has not started shows the coming-soon label, the time to start and a
        // reminder button.
        assertEquals("即将开始 距开始 提醒我", text(later, R.id.limit_buy) + " " + text(later, R.id.timer_label) + " " + text(later, R.id.panic_attend));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The fake calendar cursor reports one row whose long columns all read 7, so 7 is taken as
        // the calendar id for the event.
        shadowOf(screen.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() { // the phone's calendar
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return 7L;
            }

            @Override
            public void close() {
            }
        });
        // Setting the reminder inserts one calendar event and turns the button into a cancel
        // action.
        click(later, R.id.panic_attend);
        assertEquals("已设置提醒，开抢前3分钟提醒您", ShadowToast.getTextOfLatestToast());
        assertEquals("取消提醒", text(later, R.id.panic_attend));
        ContentValues event = shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The event goes into calendar 7 with the product title as its description and starts at
        // panic 202's begin time.
        assertEquals(Arrays.asList(7L, "秒杀202", now + hour), Arrays.asList(event.getAsLong(CalendarContract.Events.CALENDAR_ID),
                event.getAsString(CalendarContract.Events.DESCRIPTION), event.getAsLong(CalendarContract.Events.DTSTART)));
    }

    @Test
    public void cardTapOpensTheDetailAndItsShopLinkAndAShopCardOpenTheShop() throws Exception {
        // A search-result block with one card; its shop link opens the shop by the mall's
        // objectId.
        View block = areaBlock("{recommendArea:'search_result',showType:1,products:[" + APPLE + "]}");
        View card = row((RecyclerView) block.findViewById(R.id.recycler_view), 0);
        assertEquals("鲜果店", text(card, R.id.mall_shop_name_custom));
        click(card, R.id.go_to_shop_custom);
        Intent shop = shadowOf(host).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName() + " m1", shop.getComponent().getClassName() + " " + shop.getStringExtra("id"));

        // Tapping the card itself starts the detail screen asynchronously, so it is awaited.
        card.performClick();
        Intent detail = awaitStarted(host);
        assertEquals(ProductDetailActivity.class.getName() + " 101", detail.getComponent().getClassName() + " " + detail.getStringExtra("id"));

        // Shop pages are made only when the pager is measured. The score of 4.5 shows with a
        // points suffix, and tapping a page opens that shop's id.
        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        List<BusinessShop> shops = Arrays.asList(gson.fromJson("[{objectId:'m2',name:'服装店',score:4.5}]", BusinessShop[].class));
        pager.setAdapter(new ShopPagerAdapter(host, shops));
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals("服装店 4.5分", text(pager.getChildAt(0), R.id.title) + " " + text(pager.getChildAt(0), R.id.score));
        pager.getChildAt(0).performClick();
        assertEquals("m2", shadowOf(host).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void productAreaShowsItsTitleMoreAndProductsInItsLayout() {
        // Show type 2 lays the products in a two-column grid; the config gives the title and the
        // more button's text.
        View block = areaBlock("{recommendArea:'home_product',showType:2,config:{titleName:'精选好物',moreBtnText:'查看全部'},"
                + "products:[" + APPLE + ",{id:'102',title:'香蕉',price:500}]}");
        assertEquals("精选好物 查看全部", text(block, R.id.middle) + " " + text(block, R.id.right));
        assertEquals(View.VISIBLE, block.findViewById(R.id.right).getVisibility());
        RecyclerView list = (RecyclerView) block.findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Banana's price of 500 shows as ¥5.
        assertEquals("香蕉 ¥5", text(row(list, 1), R.id.product_title_custom) + " " + text(row(list, 1), R.id.product_price_custom));
    }

    @Test
    public void anAreaBlockShownAgainWithProductsAndNoKeyShowsThem() {
        // An area with no products hides its whole block.
        View block = areaBlock("{recommendArea:'home_product',showType:1,products:[]}");
        assertEquals(View.GONE, block.getVisibility());
        // Binding the same block again with products and no recommend area shows it again, with
        // the title from the config.
        new ProductAreaBinder(true).bind(block, gson.fromJson("{showType:1,config:{titleName:'猜你喜欢'},products:[" + APPLE + "]}", ProductArea.class));
        assertEquals(View.VISIBLE, block.getVisibility());
        View card = row((RecyclerView) block.findViewById(R.id.recycler_view), 0);
        assertEquals("猜你喜欢 苹果", text(block, R.id.middle) + " " + text(card, R.id.product_title_custom));
    }

    @Test
    public void signUpPanicCardCountsTheSoldShareOfAllItsUnits() throws Exception {
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        // Sign-up panic: 15 units left and 5 sold, so 5 of 20 is shown as 25%.
        backend.send("PUT", "/mall/areas/panic", ("{recommendArea:'home_panic',products:[{id:'204',title:'报名秒杀',panicSwitch:true,promotionType:0,"
                + "panicType:3,panicStatus:1,panicPrice:5000,panicCount:15,alreadyPanicCount:5,panicSignUpBegin:" + (now - hour) + ",panicSignUpEnd:"
                + (now + hour) + ",panicBegin:" + (now + hour) + ",panicEnd:" + (now + 2 * hour) + "}]}").replace('\'', '"'));
        View card = row(list(productsScreen(new Intent(app, ProductsActivity.class).putExtra("area_key", "home_panic"))), 0);
        assertEquals("已抢25%", text(card, R.id.panic_progress_text));
    }

    @Test
    public void moreOfAnAreaOpensTheProductsScreenWithTheAreasProducts() throws Exception {
        // The more button passes the default name as the title and the area key to the products
        // screen.
        View block = areaBlock("{recommendArea:'home_product',defaultName:'精选',showType:1,products:[" + APPLE + "]}");
        click(block, R.id.right);
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(Arrays.asList(ProductsActivity.class.getName(), "精选", "home_product"),
                Arrays.asList(more.getComponent().getClassName(), more.getStringExtra("title"), more.getStringExtra("area_key")));
        // The screen loads by area key, so it lists two products although the block bound only
        // one.
        ProductsActivity screen = productsScreen(more);
        assertEquals("精选", screen.getTitle());
        RecyclerView list = list(screen);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("苹果 香蕉", text(row(list, 0), R.id.product_title_custom) + " " + text(row(list, 1), R.id.product_title_custom));
    }

    @Test
    public void brandBlockShowsItsProductsAndItsTapOpensTheBrandsList() {
        // A plain vertical list holding the brand adapter; row needs it attached and laid out.
        RecyclerView list = new RecyclerView(host);
        host.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new BrandAdapter(Arrays.asList(gson.fromJson("[{objectId:'b0',title:'空',products:[]},"
                + "{objectId:'b1',title:'果园',subtitle:'当季鲜果',products:[{id:'102',title:'香蕉',price:500}]}]", Brand[].class))));
        View brand = row(list, 0);
        // The brand with no products is left out, so only one row remains.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("果园 当季鲜果", text(brand, R.id.title) + " " + text(brand, R.id.sub_title));
        View product = row((RecyclerView) brand.findViewById(R.id.recycler_view), 0);
        assertEquals("香蕉 ¥5", text(product, R.id.title) + " " + text(product, R.id.price));

        // Tapping the brand background opens the brand's product list with its id and title.
        click(brand, R.id.brand_bg);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Arrays.asList(BrandProductListActivity.class.getName(), "b1", "果园"),
                Arrays.asList(opened.getComponent().getClassName(), opened.getStringExtra("id"), opened.getStringExtra("title")));
    }

    /** A banner carousel on the host's screen: its indicator, then its pager. */
    private BannerController carousel(ViewPager pager, Indicator indicator) {
        // The pager gets a fixed 480 by 200 size so its pages can be measured and touched.
        LinearLayout root = new LinearLayout(host);
        root.addView(indicator);
        root.addView(pager, new LinearLayout.LayoutParams(480, 200));
        host.setContentView(root);
        // The controller is created after both views are on the screen, so the pager is already
        // attached.
        return new BannerController(host, pager, indicator);
    }

    @Test
    public void bannerCarouselShowsItsPagesAndATapOpensTheBannersLink() {
        ViewPager pager = new ViewPager(host);
        Indicator indicator = new Indicator(host, null);
        // The first banner has both a jump URL and a custom link, and the second is a product
        // banner.
        carousel(pager, indicator).setBanners(new ArrayList<>(Arrays.asList(gson.fromJson("["
                + "{bannerName:'春季上新',jumpUrl:'https://shop.example/spring',mallBannerType:3,custom:{urlStr:'https://shop.example/custom'}},"
                + "{bannerName:'苹果',mallBannerType:2,product:{id:'101'}}]", NewBanner[].class))));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, indicator.getChildCount());
        // Moving to page 1 marks only the indicator's second dot as selected.
        pager.setCurrentItem(1);
        assertTrue(indicator.getChildAt(1).isSelected() && !indicator.getChildAt(0).isSelected());
        pager.setCurrentItem(0, false);
        // Going back to page 0 without animation and measuring again makes page 0 the first
        // laid-out child.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));

        // Tapping the picture view opens the banner's jump URL.
        click(pager.getChildAt(0), R.id.pic);
        assertEquals("https://shop.example/spring", startedUrl());

        // the controller reads a tap on the carousel by its kind: a custom banner opens its own link
        tap(pager);
        assertEquals("https://shop.example/custom", startedUrl());
    }

    /**
     * Sends a down and an up at the same point 50 ms apart straight to the pager's touch listener.
     * It then advances the main looper clock by 500 ms so delayed tap handling runs.
     */
    private static void tap(ViewPager pager) {
        long down = SystemClock.uptimeMillis();
        View.OnTouchListener touch = shadowOf(pager).getOnTouchListener();
        touch.onTouch(pager, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.onTouch(pager, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * java.util.Timer names its threads "Timer-" followed by a number, so live threads with that
     * prefix are the running timers.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /**
     * Fails unless exactly one timer thread has appeared since the snapshot, and returns that
     * thread.
     */
    private static Thread newTimer(Set<Thread> before) {
        Set<Thread> now = timers();
        now.removeAll(before);
        assertEquals(1, now.size());
        return now.iterator().next();
    }

    @Test
    public void bannerCarouselIgnoresATapWithoutBannersAndRunsItsTimerOnlyWhileOnTheScreen() throws Exception {
        ViewPager pager = new ViewPager(host);
        BannerController controller = carousel(pager, new Indicator(host, null));
        LinearLayout root = (LinearLayout) pager.getParent();
        // Taps with no adapter and then with an empty banner list; neither may start an activity.
        tap(pager);
        controller.setBanners(new ArrayList<NewBanner>());
        tap(pager);
        assertNull(shadowOf(host).getNextStartedActivity());

        // Snapshots the running timers so that the one started by setting two banners can be
        // singled out.
        Set<Thread> before = timers();
        controller.setBanners(new ArrayList<>(Arrays.asList(gson.fromJson("[{bannerName:'春季上新'},{bannerName:'苹果'}]", NewBanner[].class))));
        Thread timer = newTimer(before);
        // Detaching the pager must end its timer thread; the join waits up to 2 seconds before the
        // check.
        root.removeView(pager);
        timer.join(2000);
        assertFalse(timer.isAlive());
        // Attaching the pager again starts a new timer thread.
        root.addView(pager);
        assertTrue(newTimer(before).isAlive());
        // Detaching again stops the new timer, so it does not outlive the test.
        root.removeView(pager);
    }

    /**
     * Takes the next started intent, checks that it opens the web view screen, and returns its URL
     * extra.
     */
    private String startedUrl() {
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("intent_key_url");
    }
}
