package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.ixdelin.mobile.appmaker.activities.MainActivity;
import com.ixdelin.mobile.module.common.activities.ModuleActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.Module;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    /**
     * Paths after this prefix name app screens, such as mall, shop/<id> or pay/<amount>.
     */
    private static final String LINK = "https://www.deeplinks.example/";
    /**
     * Paths after this prefix are web page paths that the deep-link router maps to native screens.
     */
    private static final String H5 = "https://h5.example.com/yczz/maxh5/";

    @Rule
    public Backend backend = new Backend("/seeds/routing.json");

    private FragmentActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadow = shadowOf(activity);
        // Logged out, so login-gated routes redirect to the login screen until a test saves an
        // account.
        AccountManager.getInstance().logout(activity);
    }

    private Intent next() throws Exception {
        // A one-element array lets the lambda store the intent it polled. getNextStartedActivity
        // removes the intent from the queue, so consecutive calls return started activities in
        // order.
        final Intent[] started = {null};
        Backend.await(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    private static void assertGoto(String data, Intent intent) {
        assertEquals("ixdelin.action.goto", intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void linksOpenTheScreensTheyName() throws Exception {
        // A tel link opens the dialer with ACTION_DIAL, which places no call and needs no call
        // permission.
        assertTrue(UrlRouter.openUrl(activity, "tel:10086"));
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // A single path segment is taken as a module name and opens ModuleActivity with the
        // matching Module.
        assertTrue(UrlRouter.openUrl(activity, LINK + "mall"));
        Intent module = next();
        assertEquals(ModuleActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("mall", ((Module) module.getSerializableExtra("module")).getModule());

        // The two-argument form passes its second argument as the title extra.
        assertTrue(UrlRouter.openUrl(activity, LINK + "shop/s1", "好店"));
        Intent shop = next();
        assertGoto("yczz://module.shop.detail", shop);
        assertEquals("s1", shop.getStringExtra("id"));
        assertEquals("好店", shop.getStringExtra("title"));

        // The search term is URL-encoded in the path and arrives decoded in the "search" extra.
        assertTrue(UrlRouter.openUrl(activity, LINK + "mall/search/" + android.net.Uri.encode("鞋")));
        Intent search = next();
        assertGoto("yczz://module.business.search", search);
        assertEquals("鞋", search.getStringExtra("search"));

        // a category is looked up on the backend: its flag picks the screen, its name the title
        assertTrue(UrlRouter.openUrl(activity, LINK + "mall/m1/category/9"));
        Intent category = next();
        assertGoto("yczz://module.business.platform.super.category", category);
        // A known category carries its id as an int, while the unknown branch below passes it as
        // the string "11"; the two screens read different extra types.
        assertEquals(9, category.getIntExtra("id", 0));
        assertEquals(1, category.getIntExtra("parentType", 0));
        assertEquals("女装", category.getStringExtra("title"));

        // a category the backend does not know opens the plain category screen
        assertTrue(UrlRouter.openUrl(activity, LINK + "mall/m1/category/11"));
        Intent unknown = next();
        assertGoto("yczz://module.business.category", unknown);
        assertEquals("11", unknown.getStringExtra("id"));

        // A URL the router does not map opens in WebViewActivity with its URL and title as extras.
        UrlRouter.openLink(activity, "https://example.org/page", "页面");
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/page", web.getStringExtra("intent_key_url"));
        assertEquals("页面", web.getStringExtra("intent_key_title"));
    }

    @Test
    public void outsideLinksOpenOtherApps() throws Exception {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        // Two fake apps are registered: one that views maps links and is BROWSABLE, and one
        // browser for https links.
        packages.addActivityIfNotPresent(maps);
        IntentFilter mapsFilter = new IntentFilter(Intent.ACTION_VIEW);
        mapsFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mapsFilter.addCategory(Intent.CATEGORY_BROWSABLE);
        mapsFilter.addDataScheme("maps");
        packages.addIntentFilterForActivity(maps, mapsFilter);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter browserFilter = new IntentFilter(Intent.ACTION_VIEW);
        browserFilter.addCategory(Intent.CATEGORY_DEFAULT);
        browserFilter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, browserFilter);
        // With activity checking on, startActivity fails for intents that no registered activity
        // resolves, so each route below must resolve to one of these two apps.
        shadowOf(activity.getApplication()).checkActivities(true);

        // a page's intent link opens the app it names as a link from a browser would
        assertTrue(UrlRouter.openUrl(activity, "intent://place/1#Intent;scheme=maps;package=com.example.maps;end"));
        Intent map = next();
        // The intent URI is parsed into a maps link with the BROWSABLE category and no explicit
        // component, so resolution picks the app through its intent filter.
        assertEquals("maps://place/1", map.getDataString());
        assertTrue(map.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(map.getComponent());

        // a link for the outside browser opens in the browser the device has
        UrlRouter.openLink(activity, "https://example.org/page?isOutOpen=1", "页面");
        Intent page = next();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.org/page?isOutOpen=1", page.getDataString());

        // a mini program link with no page opens the mini program
        assertTrue(UrlRouter.openUrl(activity, "maxMapp://gh_shop"));
    }

    @Test
    public void h5LinksGoThroughTheDeepLinkRouter() throws Exception {
        assertTrue(UrlRouter.openUrl(activity, H5 + "index"));
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The index page opens MainActivity on tab position 0.
        assertEquals(0, main.getIntExtra("page_position", -1));

        // logged out: an order link asks for login (the one-tap login has no token here)
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(UrlRouter.openUrl(activity, H5 + "order/o1"));
        assertGoto("yczz://module.account.login", next());

        assertTrue(UrlRouter.openUrl(activity, H5 + "mall/product/p2"));
        Intent knowledge = next();
        // An H5 product path opens the knowledge detail screen, not the mall product detail.
        assertGoto("yczz://module.business.knowledge.detail", knowledge);
        assertEquals("p2", knowledge.getStringExtra("id"));
    }

    @Test
    public void payLinkCreatesACashierOrderAndOpensPay() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The amount comes from the path segment, and billNum and the encoded paramURL from the
        // query.
        assertTrue(UrlRouter.openUrl(activity, LINK + "pay/1250?billNum=B1&paramURL=" + android.net.Uri.encode("https://shop.example/done")));
        assertGoto("yczz://module.account.login", next());

        // An account with only an id is enough to pass the login gate for paying.
        AccountManager.getInstance().saveAccountJson(activity, "{\"id\":\"u1\"}");
        assertTrue(UrlRouter.openUrl(activity, LINK + "pay/1250?billNum=B1&paramURL=" + android.net.Uri.encode("https://shop.example/done")));
        Intent pay = next();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The extra key is spelled "bilNum"; the price 1250 from the path arrives as a long.
        assertEquals("B1", pay.getStringExtra("bilNum"));
        assertEquals(1250L, pay.getLongExtra("order_price", 0));
        assertEquals(16, pay.getIntExtra("payType", 0));
        // paramURL was encoded into the link and arrives decoded as the callback URL.
        assertEquals("https://shop.example/done", pay.getStringExtra("callback_url"));
        assertFalse(pay.getStringExtra("orderId").isEmpty());
        // Runs main-looper tasks that fall due within one second before the backend is queried for
        // the order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the order was written to the backend for this member
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                backend.server.baseUrl() + "/cashier/orders/" + pay.getStringExtra("orderId")).openConnection();
        // The \A delimiter makes Scanner return the whole response body as one token.
        String order = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The order body is the failure message, so a mismatch shows what was stored.
        assertTrue(order, order.contains("\"memberId\":\"u1\"") && order.contains("\"payPrice\":1250"));

        // An amount of 0 is rejected with a toast and starts nothing, yet openUrl still returns
        // true.
        assertTrue(UrlRouter.openUrl(activity, LINK + "pay/0"));
        assertEquals("支付金额有误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void modulesComeFromTheSettingsAndCustomJson() {
        // Map equality ignores insertion order, so this checks each module's order value, not the
        // sequence in which loadModules returns them.
        Map<String, Integer> orders = new LinkedHashMap<>();
        for (Module module : UrlRouter.loadModules(activity)) {
            orders.put(module.getModule(), module.getOrder());
        }
        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("member", 5);
        expected.put("reservation", 2);
        expected.put("support", 4);
        expected.put("article", 6);
        expected.put("article2", 1000); // hidden: last
        expected.put("feed", 3);
        expected.put("formset", 7);
        expected.put("mall", 1);
        expected.put("mcart", 8);
        assertEquals(expected, orders);
    }

    @Test
    public void configFromCustomJson() throws Exception {
        Gson gson = new Gson();
        // The JSON comparison is exact, so field names, their order and the empty unit all have to
        // match.
        assertEquals("[{\"key\":\"origin\",\"text\":\"产地\",\"unit\":\"\"},{\"key\":\"weight\",\"text\":\"净含量\",\"unit\":\"g\"}]",
                gson.toJson(CustomConfig.getCustomFields(activity)));
        assertEquals(1, CustomConfig.getOrderCustomAttrs(activity).size());
        assertEquals(Arrays.asList("七天无理由", "商品破损"), CustomConfig.getBbcReturnReasons(activity));
        assertEquals(Arrays.asList("不想要了", "未收到货"), CustomConfig.getRefundReasons(activity));

        ArrayList<String> pages = new ArrayList<>();
        for (com.ixdelin.mobile.module.common.models.MemberMenuItem item : MemberMenuLoader.getMemberMenu(activity)) {
            pages.add(item.getPage());
        }
        assertEquals(Arrays.asList("morder", "voucher", "income"), pages);
        // The static voucher flags are read only after getMemberMenu has run in this test.
        assertTrue(MemberMenuLoader.isVoucherEnabled());
        assertFalse(MemberMenuLoader.isMvoucherEnabled());

        // Nothing is stored before the fetch; fetchCopyright fills the store asynchronously, hence
        // the await.
        assertNull(CopyrightStore.getCopyright(activity));
        CopyrightStore.fetchCopyright(activity);
        Backend.await(() -> CopyrightStore.getCopyright(activity) != null);
        assertTrue(gson.toJson(CopyrightStore.getCopyright(activity)).contains("© 2026 YC"));
    }

    @Test
    public void productLinkInTextOpensTheProduct() throws Exception {
        TextView text = new TextView(activity);
        SpannableString content = new SpannableString("看看这个商品");
        // The URLSpan covers all six characters of the text.
        content.setSpan(new URLSpan(LINK + "mall/product/p1"), 0, 6, 0);
        text.setText(content, TextView.BufferType.SPANNABLE);
        // linkifyProducts swaps each product URLSpan for a ProductLinkSpan over the same range;
        // the next assertions check that one was added and none of the originals remain.
        ProductLinkSpan.linkifyProducts(activity, text);
        ProductLinkSpan[] spans = ((android.text.Spanned) text.getText()).getSpans(0, 6, ProductLinkSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, ((android.text.Spanned) text.getText()).getSpans(0, 6, URLSpan.class).length);
        // Clicking the span routes the product id from the link's path to the product detail
        // screen.
        spans[0].onClick(text);
        Intent product = next();
        assertGoto("yczz://module.business.detail", product);
        assertEquals("p1", product.getStringExtra("id"));

        // a product link with a path in its query still links
        content = new SpannableString("看看这个商品");
        // Here the product path ends at "product" and the slash sits inside the query, yet the
        // span is still replaced.
        content.setSpan(new URLSpan(LINK + "mall/product?from=home/share"), 0, 6, 0);
        text.setText(content, TextView.BufferType.SPANNABLE);
        ProductLinkSpan.linkifyProducts(activity, text);
        assertEquals(1, ((android.text.Spanned) text.getText()).getSpans(0, 6, ProductLinkSpan.class).length);
    }
}
