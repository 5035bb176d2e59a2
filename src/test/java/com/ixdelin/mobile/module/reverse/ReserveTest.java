/*
 * Robolectric tests of the reservation tab on the main screen, the category screens and an area's
 * item list, run against a Backend rule seeded from a JSON file. home() opens the tab, waits for
 * its blocks and lays them out; tests then tap cards and check what screens were started. The same
 * class holds the static helpers the booking tests also use: laidOut gives a view fixed bounds so
 * lists create their rows, texts and rows collect what a user sees, and started waits for and
 * takes the next started activity.
 */
package com.ixdelin.mobile.module.reverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.appmaker.activities.MainActivity;
import com.ixdelin.mobile.appmaker.activities.MainActivityTest;
import com.ixdelin.mobile.module.business.activities.ReserveAreaContentActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.reverse.activities.ReserveCategoryDetailActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveDetailActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveFirstCategoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReserveTest {

    @Rule
    public Backend backend = new Backend("/seeds/reserve.json");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by home(), so tests that call started(main) must call home() first.
     */
    private MainActivity main;

    /** The reservation tab, its blocks loaded and laid out. */
    private RecyclerView home() throws Exception {
        main = MainActivityTest.openTab("预约");
        // The tab's root view is the RecyclerView of the second fragment on the main screen.
        RecyclerView home = (RecyclerView) main.getSupportFragmentManager().getFragments().get(1).getView();
        Backend.await(() -> home.getAdapter() != null);
        return laidOut(home);
    }

    /**
     * Measures and lays out at exactly 480 by 8000 pixels, so lists create a child for every row
     * that fits that height. The view is returned so calls can chain, and calling it again lays
     * out anew.
     */
    public static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 8000);
        return view;
    }

    /** The texts a user sees in a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof check in the condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    public static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        // One list of texts per child. Only rows inside the 8000-pixel layout exist as children,
        // so rows further down are left out.
        for (int i = 0; i < laidOut(list).getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    public static Intent started(Activity activity) throws Exception {
        // Waits until some start is recorded, then takes it off the queue, so the next call sees
        // the start after it.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void reserveTabShowsTheAreasInOrderAndTheQuickMenuOpensItsLink() throws Exception {
        RecyclerView home = home();
        // One list per block, top to bottom; blocks with pictures and no text, such as the banner,
        // give empty lists.
        assertEquals(Arrays.asList(
                Arrays.asList(),
                Arrays.asList("美容美发", "洗车"),
                Arrays.asList("头条", "新店开业"),
                Arrays.asList(),
                Arrays.asList("精选", "美容美发", "汽车服务"),
                Arrays.asList("人气推荐", "精剪", "¥12"),
                Arrays.asList("推荐店铺", "丽人坊", "4.5分"),
                Arrays.asList("新品上架", "更多", "染发", "新品", "¥50.00", "已预约2"),
                Arrays.asList("猜你喜欢", "已打烊", "精剪", "资深发型师", "热门", "包洗", "¥12.00", "券", "已预约5", "1.50km", "洗吹", "¥8.00", "已预约9", "没有更多了"),
                Arrays.asList()), rows(home));

        // The first cell of the first page of the quick menu.
        ViewPager quickPager = (ViewPager) home.getChildAt(1).findViewById(R.id.product_type_view_pager);
        ((GridView) quickPager.getChildAt(0)).getChildAt(0).performClick();
        Intent category = started(main);
        assertEquals("yczz://module.reserve.type.category", category.getDataString());
        assertEquals("c1", category.getStringExtra("id"));
        // The started intent must resolve through the manifest to the first-level category screen.
        assertEquals(ReserveFirstCategoryActivity.class.getName(), app.getPackageManager().resolveActivity(category, 0).activityInfo.name);
    }

    @Test
    public void anAreaOfAnotherKindShowsNothingAndAnAdsAreaShowsTheBannersItHas() throws Exception {
        // Two more areas are added: one of a kind the tab does not draw, and an ads area with a
        // single banner.
        backend.send("POST", "/reserve/areas", "{\"name\":\"searchPageBottom\"}");
        backend.send("POST", "/reserve/areas", "{\"name\":\"adsArea\",\"result\":{\"adsAreaResults\":[{\"jumpUrl\":\"https://shop.example/ad4\"}]}}");
        RecyclerView home = home();
        // The ten seeded blocks plus the two added areas make twelve rows, so the ads area is the
        // last child, at index 11.
        assertEquals(12, home.getChildCount());
        View ads = home.getChildAt(11);
        // One banner fills the first picture, and the other two are hidden.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), Arrays.asList(ads.findViewById(R.id.pic1).getVisibility(),
                ads.findViewById(R.id.pic2).getVisibility(), ads.findViewById(R.id.pic3).getVisibility()));
        ads.findViewById(R.id.pic1).performClick();
        assertEquals("https://shop.example/ad4", started(main).getStringExtra("intent_key_url"));
    }

    @Test
    public void theBannerStopsPagingOnceTheReservationScreenIsClosed() throws Exception {
        ViewPager banner = (ViewPager) home().getChildAt(0).findViewById(R.id.head_view_pager);
        // Removing the tab's fragment closes the reservation screen; commitNow removes it at once.
        main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager().getFragments().get(1)).commitNow();
        Thread.sleep(5500); // the banner pages every 5 s while shown
        // Runs the tasks whose time has come, which would include a banner page turn if one were
        // still scheduled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner.getCurrentItem());
    }

    @Test
    public void itemCardShowsItsStatesAndOpensTheReserveDetail() throws Exception {
        // The ninth block's card list; its first card is the closed shop and its second an open
        // one.
        RecyclerView cards = (RecyclerView) home().getChildAt(8).findViewById(R.id.recycler_view);
        View closed = cards.getChildAt(0);
        View open = cards.getChildAt(1);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.rl_reserve_shop_close_tag).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.tv_voucher).getVisibility());
        assertEquals(Arrays.asList("热门", "包洗"), texts(closed.findViewById(R.id.reserve_tag)));
        assertEquals("1.50km", ((TextView) closed.findViewById(R.id.reserved_distance)).getText().toString());
        // The open card hides the closed tag, the voucher mark and the distance.
        for (int id : new int[]{R.id.rl_reserve_shop_close_tag, R.id.tv_voucher, R.id.reserved_distance}) {
            assertEquals(View.GONE, open.findViewById(id).getVisibility());
        }
        assertEquals(Arrays.asList("洗吹", "¥8.00", "已预约9"), texts(open));

        closed.performClick();
        Intent detail = started(main);
        assertEquals("yczz://module.reserve.detail", detail.getDataString());
        assertEquals("i1", detail.getStringExtra("id"));
        assertEquals("m1", detail.getStringExtra("mallId"));
        // The card's item is passed on as JSON in the "data" extra.
        assertTrue(detail.getStringExtra("data").contains("\"name\":\"精剪\""));
        assertEquals(ReserveDetailActivity.class.getName(), app.getPackageManager().resolveActivity(detail, 0).activityInfo.name);
    }

    @Test
    public void categoryGroupsShowTheirGridsAndACategoryOpensItsItems() throws Exception {
        Intent intent = new Intent(app, ReserveFirstCategoryActivity.class).putExtra("id", "c1").putExtra("title", "美容美发");
        Activity activity = Robolectric.buildActivity(ReserveFirstCategoryActivity.class, intent).setup().get();
        RecyclerView groups = (RecyclerView) activity.findViewById(R.id.recycler_view);
        Backend.await(() -> groups.getAdapter() != null);
        // Groups with their category grids: the first has one category, and the second a header
        // and two categories.
        assertEquals(Arrays.asList(Arrays.asList("美甲"), Arrays.asList("美发", "剪发", "染烫")), rows(groups));

        groups.getAdapter().notifyDataSetChanged(); // rows bound again keep one spacing
        RecyclerView grid = (RecyclerView) laidOut(groups).getChildAt(1).findViewById(R.id.recycler_view);
        // The grid's left offset stays at 8 pixels after rebinding; a second spacing decoration
        // would make it larger.
        assertEquals(8, grid.getLayoutManager().getLeftDecorationWidth(laidOut(grid).getChildAt(0)));

        grid.getChildAt(0).performClick();
        // The category screen's start is taken directly here, because the click starts it without
        // waiting on a request.
        Intent items = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReserveCategoryDetailActivity.class.getName(), items.getComponent().getClassName());
        assertEquals("c111", items.getStringExtra("id"));
        assertEquals("剪发", items.getStringExtra("title"));
    }

    /**
     * The title of each laid-out row, in order.
     */
    private static List<String> names(RecyclerView items) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < laidOut(items).getChildCount(); i++) {
            names.add(((TextView) items.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    @Test
    public void categoryItemsNarrowAndReorderByTheChosenFilters() throws Exception {
        Intent intent = new Intent(app, ReserveCategoryDetailActivity.class).putExtra("id", "c1").putExtra("title", "美容美发");
        Activity activity = Robolectric.buildActivity(ReserveCategoryDetailActivity.class, intent).setup().get();
        RecyclerView items = (RecyclerView) activity.findViewById(R.id.recycler_view);
        RecyclerView bar = (RecyclerView) activity.findViewById(R.id.category_bar);
        // Waits for the four unfiltered items and the two chips of the category bar.
        Backend.await(() -> names(items).equals(Arrays.asList("精剪", "洗吹", "染发", "美甲")) && laidOut(bar).getChildCount() == 2);

        // The first chip narrows the items to three and takes the chosen colour.
        laidOut(bar).getChildAt(0).performClick();
        Backend.await(() -> names(items).equals(Arrays.asList("精剪", "洗吹", "染发")));
        TextView chip = (TextView) laidOut(bar).getChildAt(0).findViewById(R.id.tv_text);
        assertEquals(activity.getResources().getColor(R.color.secondary_navigation_bar_fc), chip.getCurrentTextColor());

        activity.findViewById(R.id.filter_sort).performClick();
        RecyclerView sorts = (RecyclerView) activity.findViewById(R.id.sort_list);
        // The second sort option reorders the three items and shows its selected mark.
        laidOut(sorts).getChildAt(1).performClick();
        Backend.await(() -> names(items).equals(Arrays.asList("洗吹", "精剪", "染发")));
        assertEquals(View.VISIBLE, laidOut(sorts).getChildAt(1).findViewById(R.id.iv_selected).getVisibility());

        activity.findViewById(R.id.filter_category).performClick();
        // The first second-level category fills the third-level list with its two entries.
        // Choosing the second entry leaves one item and moves the selected mark to that entry.
        laidOut((RecyclerView) activity.findViewById(R.id.second_list)).getChildAt(0).performClick();
        RecyclerView thirds = laidOut((RecyclerView) activity.findViewById(R.id.third_list));
        assertEquals(Arrays.asList(Arrays.asList("剪发"), Arrays.asList("染烫")), rows(thirds));
        thirds.getChildAt(1).performClick();
        Backend.await(() -> names(items).equals(Arrays.asList("染发")));
        thirds = (RecyclerView) activity.findViewById(R.id.third_list);
        assertEquals(View.VISIBLE, laidOut(thirds).getChildAt(1).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, thirds.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
    }

    @Test
    public void newItemsMoreOpensTheAreasItems() throws Exception {
        // The "more" link in the eighth block, the new-items area.
        home().getChildAt(7).findViewById(R.id.right).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(ReserveAreaContentActivity.class.getName(), more.getComponent().getClassName());
        Activity area = Robolectric.buildActivity(ReserveAreaContentActivity.class, more).setup().get();
        // The area screen shows the area's name and fills its list after a request, hence the wait
        // for an item's name.
        Backend.await(() -> texts(area.findViewById(R.id.recycler_view)).contains("染发"));
        assertEquals("新品上架", ((TextView) area.findViewById(R.id.middle)).getText().toString());
    }
}
