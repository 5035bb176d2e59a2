/*
 * Robolectric tests of the mall home, the launcher's first screen, against the Backend rule seeded
 * from mall.json. home() launches MainActivity with the package's launch intent, finds the mall
 * fragment by its tag, waits for the home list's adapter and returns the list. It also sets main
 * and screen, which later steps use to read started intents and to drive lifecycle changes. Row
 * and text helpers come from other test classes, and inner() reaches the nested list of one home
 * row. Some tests alter backend routes with backend.send before launch, and ProductsActivity is
 * also started directly for the category and filter checks.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import static com.ixdelin.mobile.module.common.helper.FilterAndVoucherPopupTest.row;
import static com.ixdelin.mobile.module.reverse.ReserveTest.laidOut;
import static com.ixdelin.mobile.module.reverse.ReserveTest.rows;
import static com.ixdelin.mobile.module.reverse.ReserveTest.started;
import static com.ixdelin.mobile.module.reverse.ReserveTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ixdelin.mobile.appmaker.activities.MainActivity;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.activities.knowledge.KnowledgeProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.adapters.banner.CategoryAdapter;
import com.ixdelin.mobile.module.business.adapters.banner.HotItemAdapter;
import com.ixdelin.mobile.module.business.cart.CartStorage;
import com.ixdelin.mobile.module.business.fragments.MallFragment;
import com.ixdelin.mobile.module.cms.activities.CmsAreaContentActivity;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The mall home on a screen tall enough to show all its blocks at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class MallHomeTest {

    @Rule
    public Backend backend = new Backend("/seeds/mall.json");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by home(); tests that read main, such as the reserve-card test, call home() first for
     * that reason alone.
     */
    private MainActivity main;
    private ActivityController<MainActivity> screen;

    private ActivityController<MainActivity> launch() {
        // The package manager's launch intent is the one a launcher uses, so the activity it names
        // is the first screen a user sees.
        return Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The launcher's first screen: the mall tab, its blocks loaded and laid out. */
    private RecyclerView home() throws Exception {
        screen = launch().setup();
        main = screen.get();
        // The mall fragment is tagged with the module_business_name string.
        Fragment mall = main.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.module_business_name));
        assertTrue(mall instanceof MallFragment && mall.isVisible());
        RecyclerView home = (RecyclerView) mall.getView();
        // The test treats a set adapter as a sign that the blocks have arrived, so polling for it
        // waits on the backend.
        Backend.await(() -> home.getAdapter() != null);
        return laidOut(home);
    }

    /**
     * Both lists pass through laidOut: the outer one so the row exists as a child, then the inner
     * one before its own children are read.
     */
    private static RecyclerView inner(RecyclerView home, int row) {
        return laidOut((RecyclerView) laidOut(home).getChildAt(row).findViewById(R.id.recycler_view));
    }

    @Test
    public void firstScreenIsTheMallHomeWithTheConfiguredBlocksInOrder() throws Exception {
        // The first five rows are the carousel, quick menu, product area, panic sale and article
        // area; the block test further down checks the later rows.
        List<List<String>> rows = rows(home()).subList(0, 5);
        assertEquals(Arrays.asList(), rows.get(0)); // the carousel: pictures only
        assertEquals(Arrays.asList("签到", "领券"), rows.get(1)); // the menu item the backend turned off is left out
        assertEquals(Arrays.asList("精选好物", "查看全部"), rows.get(2).subList(0, 2));
        assertTrue(rows.get(2).containsAll(Arrays.asList("苹果", "¥100", "香蕉", "¥5")));
        // The running period reads 抢购中 and a period that starts after today reads 明日开抢, the same
        // labels checked in CartHelpersTest.
        assertEquals(Arrays.asList("限时抢购", "更多", "10:00\n抢购中", "20:00\n明日开抢", "秒杀牛奶", "¥9.9"), rows.get(3));
        assertEquals(Arrays.asList("商城资讯", "更多", "新品上架"), rows.get(4).subList(0, 3));
        assertTrue(rows.get(4).contains("会员日"));
    }

    @Test
    public void bannerCarouselPagesWithItsIndicatorAndATapOpensTheBannersLink() throws Exception {
        View banner = home().getChildAt(0);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.head_view_pager);
        Indicator indicator = (Indicator) banner.findViewById(R.id.head_indicator_layout);
        // Three seeded banners give three indicator dots, with the first selected at the start,
        // and the selection follows the pager's current item.
        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());
        pager.setCurrentItem(1);
        assertTrue(indicator.getChildAt(1).isSelected() && !indicator.getChildAt(0).isSelected());

        long down = SystemClock.uptimeMillis();
        // The tap is replayed through the touch listener set on the pager: a down, then an up 50
        // ms later at the same point.
        View.OnTouchListener touch = shadowOf(pager).getOnTouchListener();
        touch.onTouch(pager, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.onTouch(pager, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Half a second of looper time lets any delayed handling of the tap run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/summer", web.getStringExtra("intent_key_url")); // the banners in their sort order
    }

    @Test
    public void bannerCarouselGoesOnPagingWhenTheUserComesBackToTheHome() throws Exception {
        ViewPager pager = (ViewPager) home().getChildAt(0).findViewById(R.id.head_view_pager);
        screen.pause().stop(); // another screen opened over the home
        screen.restart().resume();
        // Real time passes while the main looper is held, then idle runs whatever was queued. One
        // page step in 5.5 s is expected, so the carousel must start paging again after the
        // restart.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void leavingTheHomeBeforeItsBlocksArriveShowsNoVoucherPopup() throws Exception {
        // The popup route is set before launch, so a home that finished loading would show a
        // voucher popup.
        backend.send("PUT", "/vouchers/home", "{\"popupType\":0,\"vouchers\":[{\"name\":\"满100减20\",\"faceValue\":2000}]}");
        // Only create and start run before stop and destroy, so the home is gone before its blocks
        // arrive; the wait, sleep and idle that follow give a late answer every chance to open a
        // dialog.
        ActivityController<MainActivity> left = launch().create().start();
        RecyclerView home = (RecyclerView) left.get().getSupportFragmentManager().findFragmentByTag(app.getString(R.string.module_business_name)).getView();
        left.stop().destroy();
        Backend.await(() -> home.getAdapter() != null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reserveCardsInAListWithAThemedContextTakeTheScreensWidth() throws Exception {
        home();
        // The adapters get a wrapper around the activity, not the activity itself, and must still
        // size their cards from the screen.
        Context themed = new ContextThemeWrapper(main, main.getTheme());
        Gson gson = new Gson();
        RecyclerView categories = new RecyclerView(themed);
        categories.setLayoutManager(new LinearLayoutManager(themed, RecyclerView.HORIZONTAL, false));
        categories.setAdapter(new CategoryAdapter(true, Arrays.asList(gson.fromJson("{\"name\":\"美发\"}", ReserveCategory.class),
                gson.fromJson("{\"name\":\"洗车\"}", ReserveCategory.class))));
        RecyclerView items = new RecyclerView(themed);
        items.setLayoutManager(new LinearLayoutManager(themed));
        items.setAdapter(new HotItemAdapter(false, Arrays.asList(gson.fromJson("{\"name\":\"精剪\",\"deposit\":1200}", ReserveItem.class))));

        // Widths follow from the screen width and a 10 dp margin: two category cards in a row
        // share the width minus three margins, and an item card takes the width minus two. For
        // example, 320 px and a 10 px margin give 145 and 300.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int margin = PriceText.dpToPx(app, 10);
        assertEquals((width - margin * 3) / 2, laidOut(categories).getChildAt(1).findViewById(R.id.pic).getLayoutParams().width);
        assertEquals(width - margin * 2, laidOut(items).getChildAt(0).findViewById(R.id.pic).getLayoutParams().width);
        // A deposit of 1200 shows as ¥12, the same hundredths scale as the popup's faceValue 2000
        // shown as ¥20.
        assertEquals(Arrays.asList("精剪", "¥12"), texts(items));
    }

    @Test
    public void panicPeriodsShowTheirTabsWithTheRunningOneCountingDownAndATabShowsItsProducts() throws Exception {
        RecyclerView home = home();
        View panic = home.getChildAt(3);
        TabLayout tabs = (TabLayout) panic.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        shadowOf(Looper.getMainLooper()).idle();
        long left = ((CountdownView) panic.findViewById(R.id.timer_countdown)).getRemainTime();
        // The running period's seeded end is 4102444800000 epoch ms. The countdown must equal that
        // value minus now to within a minute, which leaves room for the test's own run time.
        assertTrue(Math.abs(4102444800000L - System.currentTimeMillis() - left) < 60_000);

        tabs.getTabAt(1).select();
        // Selecting the second tab swaps the block's inner list to that period's products.
        assertEquals(Arrays.asList("秒杀鸡蛋", "¥12.9"), texts(inner(home, 3).getChildAt(0)));
    }

    @Test
    public void productAreaMoreOpensItsProductsAndTheQuickCartAddsAProduct() throws Exception {
        // Clears the CartStorage singleton so items left by another test cannot make the count
        // differ from one.
        ReflectionHelpers.setStaticField(CartStorage.class, "instance", null);
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"u1\"}");
        RecyclerView home = home();
        home.getChildAt(2).findViewById(R.id.right).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        // The more link passes the area's title and its area key to the products screen.
        assertEquals(Arrays.asList(ProductsActivity.class.getName(), "精选好物", "home_product"),
                Arrays.asList(more.getComponent().getClassName(), more.getStringExtra("title"), more.getStringExtra("area_key")));

        inner(home, 2).getChildAt(0).findViewById(R.id.product_count_add).performClick();
        Backend.await(() -> CartStorage.getInstance(app).getItems().size() == 1);
        // 101 is the first product of the 精选好物 area in the seed.
        assertEquals("101", CartStorage.getInstance(app).getItems().get(0).getId());
    }

    @Test
    public void articleAreaListsItsArticlesAndItsMoreOpensTheAreaWithItsTitle() throws Exception {
        RecyclerView home = home();
        assertEquals(2, inner(home, 4).getAdapter().getItemCount());
        home.getChildAt(4).findViewById(R.id.right).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList(CmsAreaContentActivity.class.getName(), "商城资讯"),
                Arrays.asList(more.getComponent().getClassName(), more.getStringExtra("title")));
    }

    @Test
    public void mallsSortByTheBackendsMallAreaAndAMallOpensItsShop() throws Exception {
        RecyclerView home = home();
        View malls = home.getChildAt(5);
        assertEquals(Arrays.asList("推荐店铺", "更多"), texts(malls).subList(0, 2));
        // The default order comes with the home, and the distance and hot sorts are awaited as
        // their order changes. The default order is asserted right after its click, without
        // waiting.
        assertEquals("鲜果店 服装店 书店", names(inner(home, 5)));
        malls.findViewById(R.id.tv_sort_distance).performClick();
        Backend.await(() -> "服装店 书店 鲜果店".equals(names(inner(home, 5))));
        assertEquals(Arrays.asList("服装店", "0.0分", "月售50", "1.00km"), texts(inner(home, 5).getChildAt(0)));
        malls.findViewById(R.id.tv_sort_hot).performClick();
        Backend.await(() -> "服装店 鲜果店 书店".equals(names(inner(home, 5))));
        malls.findViewById(R.id.tv_sort_def).performClick();
        assertEquals("鲜果店 服装店 书店", names(inner(home, 5)));

        inner(home, 5).getChildAt(1).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        // Back in the default order, the second card is 服装店, whose id m2 is passed to the shop
        // screen.
        assertEquals(Arrays.asList(ShopActivity.class.getName(), "m2"), Arrays.asList(shop.getComponent().getClassName(), shop.getStringExtra("id")));
    }

    private static String names(RecyclerView shops) {
        return names(shops, R.id.title);
    }

    /**
     * Joins the given text view of each laid-out child with single spaces. laidOut runs in the
     * loop condition, so the list is laid out again before every read.
     */
    private static String names(RecyclerView list, int textId) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < laidOut(list).getChildCount(); i++) {
            names.append(i > 0 ? " " : "").append(((TextView) list.getChildAt(i).findViewById(textId)).getText());
        }
        return names.toString();
    }

    /** The products a products screen lists, once the backend has answered. */
    private static String products(ProductsActivity screen) {
        // The products screen's list is the first child of its content view.
        return names((RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0), R.id.product_title_custom);
    }

    @Test
    public void quickMenuLinksOpenTheProductTheCourseAndTheCategorysProducts() throws Exception {
        String link = "https://www.deeplinks.example/mall/";
        // Single quotes keep the JSON readable in Java and are turned into double quotes before
        // sending; the three quick items link to two products and one category.
        backend.send("PUT", "/mall/areas/h2", ("{quicks:[{name:'苹果',url:'" + link + "product/101'},{name:'插花',url:'" + link + "product/103'},"
                + "{name:'鲜果',url:'" + link + "m1/category/7'}]}").replace('\'', '"'));
        // The quick menu's first page is a GridView inside the block's ViewPager.
        GridView menu = (GridView) ((ViewPager) home().getChildAt(1).findViewById(R.id.product_type_view_pager)).getChildAt(0);
        List<String> opened = new ArrayList<>();
        Intent intent = null;
        for (int i = 0; i < 3; i++) {
            menu.getChildAt(i).performClick();
            intent = started(main);
            // Each intent is resolved through the package manager, since a link intent need not
            // name its activity; the resolved activity name plus the id extra is recorded for each
            // tap.
            opened.add(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name + " " + intent.getExtras().get("id"));
        }
        // The two product links resolve to different detail screens: 101 to the ordinary one and
        // 103 to the knowledge one.
        assertEquals(Arrays.asList(ProductDetailActivity.class.getName() + " 101", KnowledgeProductDetailActivity.class.getName() + " 103",
                ProductsActivity.class.getName() + " 7"), opened);

        // The intent kept after the loop is the last one, the category link, so this builds that
        // category's products screen.
        ProductsActivity fruit = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        assertEquals("鲜果", fruit.getTitle());
        Backend.await(() -> "苹果 香蕉".equals(products(fruit)));
    }

    @Test
    public void filterNarrowsACategorysProductsToATagAndNothingChosenListsAllAgain() throws Exception {
        // Launches the products screen directly through the goto action and the category URI, with
        // id 7 and title 水果.
        ProductsActivity fruit = Robolectric.buildActivity(ProductsActivity.class, new Intent("ixdelin.action.goto",
                Uri.parse("yczz://module.business.category")).putExtra("id", 7).putExtra("title", "水果")).setup().get();
        Backend.await(() -> "苹果 香蕉".equals(products(fruit)));
        shadowOf(fruit).clickMenuItem(R.id.products_filter);
        View drawer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View colours = row((RecyclerView) drawer.findViewById(R.id.tag_recycler_view), R.id.item_tag_category_label, "颜色");
        // Choosing 红色 under 颜色 and confirming should narrow the two fruits to 苹果.
        row((RecyclerView) colours.findViewById(R.id.item_tag_recycler_view), R.id.item_tag_text, "红色").findViewById(R.id.item_tag_text).performClick();
        drawer.findViewById(R.id.tag_ok).performClick();
        Backend.await(() -> "苹果".equals(products(fruit)));

        shadowOf(fruit).clickMenuItem(R.id.products_filter);
        // The drawer view from the first opening is reused, so this step relies on the filter
        // dialog being the same one each time it opens.
        drawer.findViewById(R.id.tag_reset).performClick();
        drawer.findViewById(R.id.tag_ok).performClick();
        Backend.await(() -> "苹果 香蕉".equals(products(fruit)));
    }

    @Test
    public void homeVoucherPopupListsTheVouchersNotYetReceivedAtMostOnceInTwelveHours() throws Exception {
        backend.send("PUT", "/vouchers/home", ("{popupType:0,title:'领券中心',vouchers:[{name:'满100减20',voucherType:0,faceValue:2000,received:false},"
                + "{name:'已领的券',voucherType:0,faceValue:500,received:true}]}").replace('\'', '"'));
        home();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("领券中心", "¥20", "满100减20", "无门槛", "商城可用"), texts(popup.getWindow().getDecorView())); // the received one is left out
        popup.dismiss();

        // A second home() soon after the first falls inside the twelve-hour window, so after the
        // sleep and idle the latest dialog must still be the dismissed one.
        home();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup == ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBlockTheConfigurationTurnsOffDoesNotShowAndBlocksWithoutSettingsShowTheirNames() throws Exception {
        List<List<String>> rows = rows(home());
        // Nine rows remain once the turned-off block is dropped; the rows at indexes 6 to 8 are
        // the reserve recommendation, reserve category and channel blocks.
        assertEquals(9, rows.size());
        for (List<String> row : rows) {
            // Neither the turned-off area's title nor its product may appear in any row.
            assertTrue(!row.contains("下架专区") && !row.contains("下架商品"));
        }
        assertEquals("预约推荐", rows.get(6).get(0));
        assertEquals("预约分类", rows.get(7).get(0));
        assertEquals(Arrays.asList("频道", "鲜果频道", "当季", "图书频道", "新书"), rows.get(8));
    }
}
