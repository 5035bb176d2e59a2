/*
 * Robolectric tests of the 我的 screen, reached from the 更多 tab with a saved account. Each test
 * saves the account JSON, taps the first More row and builds the activity from the intent that tap
 * started. It then polls the Backend rule until the voucher list and the per-tab product lists
 * fill. The tests cover paging on a scroll to the bottom, the second tab, a member without a
 * level, a next page that fails, and answers that arrive before the page is laid out.
 */
package com.ixdelin.mobile.appmaker.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.appmaker.activities.MainActivity;
import com.ixdelin.mobile.appmaker.activities.MainActivityTest;
import com.ixdelin.mobile.module.common.activities.ModuleActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.yczz.yc.R;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MemberLevelBenefitTest {

    /**
     * Serves the seeded responses for each test; backend.send alters a route mid-test, as the
     * failing-page test does.
     */
    @Rule
    public Backend backend = new Backend("/seeds/knowledge.json");

    /** The texts of a row of a list, laid out as on a phone's screen. */
    private static String row(RecyclerView list, int position, int... ids) {
        // Measuring and laying out at an exact 480×3000 px gives the list real child views, and
        // without this pass getChildAt may return null. The position is a child index, which
        // matches the adapter position for the first rows after layout from the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Joins the texts with one space and puts none before the first, so the value, name
            // and condition ids give a single line like the voucher assertion's.
            texts.append(texts.length() == 0 ? "" : " ").append(((TextView) list.getChildAt(position).findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** Opens 我的 from More with that account logged in. */
    private static ModuleActivity myAccount(String account) {
        // Saved before the tab opens, so the account is already in place when the screen is
        // created.
        AccountManager.getInstance().saveAccountJson(RuntimeEnvironment.getApplication(), account);
        MainActivity main = MainActivityTest.openTab("更多");
        ListView more = main.findViewById(R.id.listview);
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        // Robolectric records started activities instead of launching them, so the captured intent
        // is built here and setup() takes it through create, start, resume and visible.
        return Robolectric.buildActivity(ModuleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void myAccountLoggedInShowsTheLevelsVouchersAndEachTabsProductsAndScrollingToTheBottomLoadsTheNextPage() throws Exception {
        // Level id 2 is the level whose special-products route the failing-page test removes.
        ModuleActivity host = myAccount("{\"id\":\"u1\",\"level\":{\"id\":2}}");
        assertEquals("我的", host.getTitle().toString());

        final RecyclerView vouchers = host.findViewById(R.id.rv_level_benefit_voucher);
        Backend.await(() -> vouchers.getAdapter().getItemCount() == 1);
        assertEquals("¥10 银卡专享券 满100元可用", row(vouchers, 0, R.id.voucher_value, R.id.voucher_name, R.id.voucher_condition));

        ViewPager pages = host.findViewById(R.id.vp_level_benefit_product);
        final RecyclerView special = (RecyclerView) pages.getChildAt(0).findViewById(R.id.rv_level_benefit_product);
        Backend.await(() -> special.getAdapter().getItemCount() == 10); // the first tab loads on open
        assertEquals("特价1 ¥10.01", row(special, 0, R.id.product_title_custom, R.id.product_price_custom));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page is laid out with them
        // the member scrolls the page to its bottom
        ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0).scrollTo(0, 100000);
        // Twelve after ten means the scroll fetched a second page that holds two more products.
        Backend.await(() -> special.getAdapter().getItemCount() == 12);

        TabLayout tabs = host.findViewById(R.id.tab_level_benefit_product);
        tabs.getTabAt(1).select();
        final RecyclerView exclusive = (RecyclerView) pages.getChildAt(1).findViewById(R.id.rv_level_benefit_product);
        Backend.await(() -> exclusive.getAdapter().getItemCount() == 1);
        assertEquals("专属商品 专属好物", ((TextView) tabs.getTabAt(1).getCustomView()).getText() + " " + row(exclusive, 0, R.id.product_title_custom));
    }

    @Test
    public void aMemberWithoutALevelIsNotLeftWaiting() {
        ModuleActivity host = myAccount("{\"id\":\"u1\"}");
        ((TabLayout) host.findViewById(R.id.tab_level_benefit_product)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog is non-null here, so a dialog was shown; the assertion is that it has
        // closed after the tab switch.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedNextPageKeepsTheProductsShown() throws Exception {
        ModuleActivity host = myAccount("{\"id\":\"u1\",\"level\":{\"id\":2}}");
        View page = ((ViewPager) host.findViewById(R.id.vp_level_benefit_product)).getChildAt(0);
        final RecyclerView special = (RecyclerView) page.findViewById(R.id.rv_level_benefit_product);
        Backend.await(() -> special.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page is laid out with them
        backend.send("DELETE", "/member/levels/2/special_products", null); // the next page fails
        ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0).scrollTo(0, 100000);
        // A failed load changes no item count, so the test waits for the loading dialog to close
        // instead.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, special.getVisibility());
        // The empty hint stays hidden while the first page's ten products are still listed.
        assertEquals(View.GONE, page.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void productsThatAnswerBeforeTheirPageIsLaidOutShowOnceItIs() throws Exception {
        AccountManager.getInstance().saveAccountJson(RuntimeEnvironment.getApplication(), "{\"id\":\"u1\",\"level\":{\"id\":2}}");
        MainActivity main = MainActivityTest.openTab("更多");
        ListView more = main.findViewById(R.id.listview);
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0); // 我的
        // Only create and start run, so the page is neither resumed nor laid out when the backend
        // answers. The sleep gives those answers time to come back, and idle delivers them.
        ActivityController<ModuleActivity> controller = Robolectric.buildActivity(ModuleActivity.class, shadowOf(main).getNextStartedActivity()).create().start();
        Thread.sleep(500); // the answers arrive while the page is not laid out yet
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = controller.resume().visible().get().findViewById(R.id.vp_level_benefit_product);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildCount counts laid-out views rather than adapter items, so ten proves the data
        // reached the page once it was shown.
        assertEquals(10, ((RecyclerView) pages.getChildAt(0).findViewById(R.id.rv_level_benefit_product)).getChildCount()); // laid out on the page
    }
}
