/*
 * Drives the cart and buy flow end to end in Robolectric against a local backend rule: single-spec
 * and multi-spec adds through ProductPurchaseHelper, the cart module screen with its two delivery
 * tabs, promotion labels, the order confirm screen and the order detail dialog. Each test starts
 * with no cached CartStorage and no login, so the cart is read fresh from shared preferences.
 * Network work is asynchronous, so tests wait with Backend.await or settle before asserting. The
 * static helpers here (text, click, row, settle, awaitStarted) are also used by ProductCardsTest.
 */
package com.ixdelin.mobile.module.business.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BusinessActivity;
import com.ixdelin.mobile.module.business.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.business.activities.OrderRemarkInputActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.knowledge.KnowledgeProductDetailActivity;
import com.ixdelin.mobile.module.business.adapters.OrderAdapter;
import com.ixdelin.mobile.module.business.fragments.NormalCartFragment;
import com.ixdelin.mobile.module.business.fragments.OrderDetailDialogFragment;
import com.ixdelin.mobile.module.business.models.Gift;
import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.activities.ModuleActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.Promotion;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Runs under Robolectric, so activities, dialogs, toasts and the main looper are simulated and
 * must be idled by hand for posted work to run.
 */
@RunWith(RobolectricTestRunner.class)
public class CartPurchaseTest {

    /**
     * The stock is a format slot so one product can be bound with different stock. With a minimum
     * of 2, a step of 2, a limit of 4 and stock 5, a third add would reach 6, which is over both
     * bounds.
     */
    private static final String ORANGE = "{id:'110',title:'橙子',price:800,valid:true,minBuyNumber:2,addNumber:2,stockControl:1,stock:%d,"
            + "limitBuy:true,limitBuyNumber:4,icons:['o.png'],mall:{objectId:'m1',name:'鲜果店'}}";
    /**
     * A two-spec product. Red costs 1000 with 5 in stock and blue costs 1200 with 3 in stock. Blue
     * has wholesale tiers of 1200 for 1 to 2 pieces and 1000 from 3 pieces. Prices are in cents
     * and show as ¥10 and ¥12.
     */
    private static final String SHIRT = "{id:'201',title:'T恤',price:1000,valid:true,panicSwitch:true,promotionType:8,multiSpec:true,"
            + "stockControl:1,stock:8,icons:['t.png'],mall:{objectId:'m2',name:'服装店'},"
            + "customAttr:[{text:'颜色',val:[{val:'红',id:'1'},{val:'蓝',id:'2'}]}],"
            + "customAttrs:[{attrs:['红'],ids:['1'],price:1000,stock:5},{attrs:['蓝'],ids:['2'],price:1200,stock:3}],"
            + "wholesalePricesData:{minPrice:1000,maxPrice:1200,wholesalePrices:{'1':[{startWholesaleCount:1,wholesalePrice:1000}],"
            + "'2':[{startWholesaleCount:1,endWholesaleCount:2,wholesalePrice:1200},{startWholesaleCount:3,wholesalePrice:1000}]}}}";

    /**
     * The backend rule for every test, built with the cart seed resource; one test stops
     * backend.server to make the cart refresh fail.
     */
    @Rule
    public Backend backend = new Backend("/seeds/cart.json");

    private final Application app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    private AppCompatActivity activity;

    /**
     * Clears the CartStorage singleton through reflection so that no items cached by an earlier
     * test leak in. It then logs out, so the buy path meets the login check first, and builds a
     * bare host activity for the helpers.
     */
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(CartStorage.class, "instance", null);
        AccountManager.getInstance().logout(app);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Asks CartStorage on each call rather than caching it, because setUp replaces the singleton
     * and adds update it asynchronously.
     */
    private List<ProductData> cart() {
        return CartStorage.getInstance(app).getItems();
    }

    /**
     * The decor view of the most recently shown dialog. When a second dialog opens on top, a new
     * call returns that one, not the first.
     */
    static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper after the click, so that toasts, dialog updates and posted callbacks
     * have run before the caller asserts.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing the text, anywhere under root. */
    static View withText(View root, String text) {
        // Walks the tree depth first and returns the first match in child order; returns null when
        // no TextView shows exactly this text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out. The fixed 480 by
     * 2000 size lays out enough rows, and getChildAt then indexes laid-out children, which match
     * adapter positions only while the list is unscrolled.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    /** Waits until no request is in flight and every answer has been handled. */
    static void settle() throws Exception {
        // Reads the ApiClient's private OkHttp client so its dispatcher can report calls still
        // running. A call that has finished but whose callback is still queued shows up through
        // the looper check instead.
        final OkHttpClient http = ReflectionHelpers.getField(ApiClient.getInstance(), "httpClient");
        Backend.await(() -> http.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void addingASingleSpecProductKeepsItsBoundsAndRaisesTheCount() throws Exception {
        // The first bind of a single-spec product adds it at its minimum count of 2 directly,
        // without a spec dialog.
        new ProductPurchaseHelper(activity).bindProduct(gson.fromJson(String.format(ORANGE, 5), Product.class));
        Backend.await(() -> cart().size() == 1);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        ProductData line = cart().get(0);
        // Checks the id, count, minimum, price and limit copied into the cart line.
        assertEquals(Arrays.asList("110", 2, 2, 800L, 4), Arrays.asList(line.getId(), line.getCount(), line.getMinBuyNumber(), line.getPrice(), line.getLimitBuyNumber()));

        // a second add raises the line by the step; a third would pass the stock of 5
        new ProductPurchaseHelper(activity).bindProduct(gson.fromJson(String.format(ORANGE, 5), Product.class));
        // The second add raises the count by the step of 2, from 2 to 4.
        Backend.await(() -> cart().get(0).getCount() == 4);
        new ProductPurchaseHelper(activity).bindProduct(gson.fromJson(String.format(ORANGE, 5), Product.class));
        // A third add would reach 6 against a stock of 5, so it is refused with the stock toast
        // and no await is needed.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // with more stock, the purchase limit of 4 stops it
        new ProductPurchaseHelper(activity).bindProduct(gson.fromJson(String.format(ORANGE, 9), Product.class));
        // With stock 9, the count of 6 would fit the stock but passes the limit of 4, so the limit
        // toast wins.
        assertEquals("限购4件", ShadowToast.getTextOfLatestToast());
        // Settles so that any refused add that still reached the network has finished before the
        // final check.
        settle();
        assertEquals(1, cart().size());
        assertEquals(4, cart().get(0).getCount());
    }

    @Test
    public void specDialogShowsTheChosenSpecAndAddsThatLine() throws Exception {
        // A multi-spec product opens the spec dialog instead of adding. The dialog starts on red,
        // showing price 1000 as ¥10 and red's stock of 5.
        new ProductPurchaseHelper(activity).bindProduct(gson.fromJson(SHIRT, Product.class));
        View dialog = dialogRoot();
        assertEquals("¥10", text(dialog, R.id.dialog_product_price));
        assertEquals("库存5件", text(dialog, R.id.dialog_stock_control));

        // Choosing blue switches the shown price, stock and chosen-spec text, and the wholesale
        // rows to blue's two tiers.
        withText(dialog, "蓝").performClick();
        assertEquals("¥12", text(dialog, R.id.dialog_product_price));
        assertEquals("库存3件", text(dialog, R.id.dialog_stock_control));
        assertEquals("已选 \"蓝\"", text(dialog, R.id.dialog_attr));
        assertEquals(Arrays.asList("¥12", "1件起批", "¥10", "≥3件"), Arrays.asList(text(dialog, R.id.tv_wholesale_price1),
                text(dialog, R.id.tv_wholesale_limit1), text(dialog, R.id.tv_wholesale_price2), text(dialog, R.id.tv_wholesale_limit2)));

        // The count starts at 1, which is blue's minimum, so minus is refused and the toast states
        // the minimum and the step.
        click(dialog, R.id.minus_btn);
        assertEquals("1", text(dialog, R.id.product_count));
        assertEquals("1件起购，每次增减1件", ShadowToast.getTextOfLatestToast());
        // Three adds take the count from 1 to 2 to 3, and the third is refused because blue has
        // only 3 in stock.
        for (int i = 0; i < 3; i++) {
            click(dialog, R.id.add_btn);
        }
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(dialog, R.id.product_count));
        // The shown price follows the tier matching the count, but the stored line below keeps
        // blue's base price of 1200.
        assertEquals("¥10", text(dialog, R.id.dialog_product_price)); // the tier from 3 pieces

        click(dialog, R.id.dialog_add_btn);
        Backend.await(() -> cart().size() == 1);
        ProductData line = cart().get(0);
        // The custom attribute key is blue's spec id "2", and the attribute content pairs the
        // attribute name with the chosen value.
        assertEquals(Arrays.asList("201", "2", "颜色:蓝", 3, 1200L, "so2"), Arrays.asList(line.getId(), line.getCustomAttrKey(),
                line.getAttrContent(), line.getCount(), line.getPrice(), line.getSpecialOfferId()));
    }

    @Test
    public void aTypedCountAboveTheStockLeavesTheCountAsItWasAndAPictureOpensWithNoSpecChosen() {
        new ProductPurchaseHelper(activity).bindProduct(gson.fromJson(SHIRT, Product.class));
        View dialog = dialogRoot();
        // Tapping the count opens a second dialog for typing a number, and dialogRoot now returns
        // that dialog.
        click(dialog, R.id.product_count);
        View count = dialogRoot();
        ((EditText) count.findViewById(R.id.buy_no)).setText("10");
        // Typing 10 against red's stock of 5 is refused, and the count stays at 1, which the next
        // add proves by reaching 2.
        click(count, R.id.btn_confirm);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        click(dialog, R.id.add_btn);
        assertEquals("2", text(dialog, R.id.product_count));

        // Tapping the already chosen red spec deselects it, so the next step runs with no spec
        // chosen.
        withText(dialog, "红").performClick(); // no spec chosen now
        click(dialog, R.id.dialog_product_image);
        // With no spec chosen, the picture opens the image viewer at position 0.
        Intent pictures = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(ImageSlideViewerActivity.class.getName(), 0), Arrays.asList(pictures.getComponent().getClassName(),
                pictures.getIntExtra("position", -1)));
    }

    @Test
    public void aWholesaleProductAddedAtItsMinimumSaysOnlyThatItWasAdded() throws Exception {
        // Rice has a minimum of 2 and a single default wholesale tier starting at 2 pieces.
        new ProductPurchaseHelper(activity).bindProduct(gson.fromJson("{id:'120',title:'大米',price:500,valid:true,icons:['r.png'],"
                + "mall:{objectId:'m1',name:'鲜果店'},panicSwitch:true,promotionType:8,minBuyNumber:2,"
                + "wholesalePricesData:{wholesalePrices:{'default':[{startWholesaleCount:2,wholesalePrice:400}]}}}", Product.class));
        Backend.await(() -> cart().size() == 1);
        // The line is added at the minimum of 2, and the toast is only the plain added message,
        // with no tier or minimum notice.
        assertEquals(2, cart().get(0).getCount());
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyNowAsksForLoginThenOpensTheOrderOnceWithTheChosenGift() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new ProductPurchaseHelper(activity).bindProduct(gson.fromJson(SHIRT, Product.class));
        click(dialogRoot(), R.id.dialog_buy_btn);
        // With nobody logged in, buy now routes to the account login URL and does not add to the
        // cart.
        assertEquals("yczz://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());

        // Saving an account JSON is enough to count as logged in for the second attempt.
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"u1\"}");
        new ProductPurchaseHelper(activity).bindProduct(gson.fromJson(SHIRT, Product.class));
        click(dialogRoot(), R.id.dialog_buy_btn);
        // Buy now fetches gifts before the order opens, so the test waits for the bottom sheet to
        // become the latest dialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        View sheet = dialogRoot();
        // The first gift group's title states its threshold. Its first gift row is a CheckBox, and
        // ticking it raises the selected count to 1.
        View group = row((RecyclerView) sheet.findViewById(R.id.group_recycler_view), 0);
        assertEquals("满5元送赠品", text(group, R.id.gift_group_title));
        ((CheckBox) row((RecyclerView) group.findViewById(R.id.gift_products), 0)).performClick();
        assertEquals("已选1件", text(sheet, R.id.fetched_num));
        click(sheet, R.id.confirm);

        // Confirming the sheet starts the order screen with the product line (count 1, red's
        // default) and the chosen gifts as extras.
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        ProductData data = (ProductData) order.getSerializableExtra("intent_key_product_data");
        assertEquals(Arrays.asList("201", 1, "so2"), Arrays.asList(data.getId(), data.getCount(), data.getSpecialOfferId()));
        assertEquals("摄影课", ((ArrayList<Gift.GiftProduct>) order.getSerializableExtra("gift_date")).get(0).getTitle());
        // After all requests settle, no second activity has started, so the order opens exactly
        // once.
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private ActivityController<ModuleActivity> cartScreen() {
        // Writes two stored lines before the cart screen starts. Apple is stored at 2 pieces for
        // 2500 and milk at 1 piece for 1500; the refresh may later change these.
        app.getSharedPreferences("cart_b2b2c", Context.MODE_PRIVATE).edit().putString("items", "{\"items\":["
                + "{\"id\":\"101\",\"title\":\"苹果\",\"count\":2,\"price\":2500,\"valid\":true},"
                + "{\"id\":\"102\",\"title\":\"牛奶\",\"count\":1,\"price\":1500,\"valid\":true}]}").commit();
        // Picks the module whose key is "mcart" from the router's list; if several match the last
        // one wins, and if none matches the activity gets a null module.
        Module cartModule = null;
        for (Module module : UrlRouter.loadModules(app)) {
            if ("mcart".equals(module.getModule())) {
                cartModule = module;
            }
        }
        return Robolectric.buildActivity(ModuleActivity.class, new Intent(app, ModuleActivity.class).putExtra("module", cartModule)).setup();
    }

    /** The cart fragment's express page, once its tabs count the lines. */
    private static Fragment normalPage(ModuleActivity screen, String normalTab, String deliveryTab) throws Exception {
        // The cart fragment is taken as the first fragment of the screen. Its tab titles carry
        // line counts only after a load.
        Fragment cartFragment = screen.getSupportFragmentManager().getFragments().get(0);
        final TabLayout tabs = (TabLayout) cartFragment.getView().findViewById(R.id.cart_tabs);
        // Waits for the express tab's title to show the expected count, then settles so the
        // delivery tab has its final title too.
        Backend.await(() -> normalTab.equals(tabs.getTabAt(0).getText().toString()));
        settle();
        assertEquals(deliveryTab, tabs.getTabAt(1).getText().toString());
        Fragment normal = null;
        // Finds the express page among the cart fragment's child pages by exact class; subclasses
        // do not match.
        for (Fragment page : cartFragment.getChildFragmentManager().getFragments()) {
            if (page.getClass() == NormalCartFragment.class) {
                normal = page;
            }
        }
        return normal;
    }

    @Test
    public void cartModuleListsTheLinesRefreshedAndFollowsPlusAndMinus() throws Exception {
        Fragment normal = normalPage(cartScreen().get(), "快递配送(1)", "同城配送(1)");
        final TabLayout tabs = (TabLayout) normal.getParentFragment().getView().findViewById(R.id.cart_tabs);
        LinearLayout promotions = (LinearLayout) normal.getView().findViewById(R.id.cart_promotions);
        // After the refresh, apple is at 2 pieces for 3000 (¥60 in all), which reaches the
        // full-reduction threshold, so the label reads as already met.
        assertEquals("满减 已满50元，减5元", text(promotions, R.id.promotion_label) + " " + text(promotions, R.id.promotion_content));
        RecyclerView list = (RecyclerView) normal.getView().findViewById(R.id.cart_products);
        View line = row(list, 0);
        // The refreshed price of 3000 shows as ¥30, where the stored 2500 would show ¥25.
        assertEquals("苹果 ¥30 2", text(line, R.id.product_title) + " " + text(line, R.id.product_price) + " " + text(line, R.id.product_count));

        // Rows are fetched again after each change, because the adapter rebinds and the earlier
        // row view may be reused or replaced.
        click(line, R.id.add_btn);
        settle();
        assertEquals("3", text(row(list, 0), R.id.product_count));
        click(row(list, 0), R.id.minus_btn);
        settle();
        // Going from 3 back to 2 keeps the line; the next minus would drop below the minimum, so
        // the line is removed rather than set to 1.
        click(row(list, 0), R.id.minus_btn); // below the minimum of 2: the line goes
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        // The tab count follows the removal; the delivery-tab milk line stays in storage as the
        // only item.
        assertEquals("快递配送(0)", tabs.getTabAt(0).getText().toString());
        assertEquals(Arrays.asList("102"), Arrays.asList(cart().get(0).getId()));
        assertEquals(1, cart().size());
    }

    @Test
    public void recreatedCartScreenListsTheLinesOnItsPages() throws Exception {
        ActivityController<ModuleActivity> controller = cartScreen();
        normalPage(controller.get(), "快递配送(1)", "同城配送(1)");
        // Recreating the activity rebuilds the fragments; the pages must load and list the lines
        // again.
        controller.recreate();
        Fragment normal = normalPage(controller.get(), "快递配送(1)", "同城配送(1)");
        RecyclerView list = (RecyclerView) normal.getView().findViewById(R.id.cart_products);
        assertEquals("苹果 ¥30", text(row(list, 0), R.id.product_title) + " " + text(row(list, 0), R.id.product_price));
    }

    @Test
    public void cartShowsTheStoredLinesWhenTheRefreshFails() throws Exception {
        // With the server stopped, the refresh fails. The stored lines are shown unsplit, both on
        // the express tab, at the stored price of 2500 (¥25).
        backend.server.stop();
        Fragment normal = normalPage(cartScreen().get(), "快递配送(2)", "同城配送(0)");
        RecyclerView list = (RecyclerView) normal.getView().findViewById(R.id.cart_products);
        assertEquals("苹果 ¥25", text(row(list, 0), R.id.product_title) + " " + text(row(list, 0), R.id.product_price));
    }

    @Test
    public void promotionViewSaysWhetherThePriceReachesIt() {
        PromotionHelper helper = new PromotionHelper(activity);
        String fullReduction = "[{type:1,specialOfferObjectId:'s1',conditionsAmount:10000,preferential:'1000'}]";
        // The condition of 10000 shows as 100 yuan and the preferential "1000" as 10 yuan. A price
        // of 12000 reaches it, so the text reads as already met.
        assertEquals("满减 已满100元，减10元", promotion(helper, fullReduction, 12000));
        // A price of 8000 is below 10000, so the text states the condition instead.
        assertEquals("满减 满100元减10元", promotion(helper, fullReduction, 8000));
        String discount = "[{type:2,specialOfferObjectId:'s2',conditionsAmount:5000,preferential:'8'}]";
        // A price equal to the condition counts as reaching it. A discount's preferential "8" is
        // shown as the discount figure as it stands.
        assertEquals("折扣 已满50元，享8折", promotion(helper, discount, 5000));
        assertEquals("折扣 满50元打8折", promotion(helper, discount, 100));
        String gift = "[{type:4,specialOfferObjectId:'s3',conditionsAmount:20000,preferential:'0'}]";
        assertEquals("赠品 已满200元，可领赠品", promotion(helper, gift, 20000));
        assertEquals("赠品 满200元送赠品", promotion(helper, gift, 100));
        // An empty promotion list gives a view that is present but hidden.
        assertEquals(View.GONE, helper.createPromotionView(new ArrayList<Promotion>(), 100).getVisibility());
    }

    private String promotion(PromotionHelper helper, String promotions, long price) {
        // Parses the promotion JSON, checks the resulting view is visible, and returns its label
        // and content joined by a space.
        View view = helper.createPromotionView(Arrays.asList(gson.fromJson(promotions, Promotion[].class)), price);
        assertEquals(View.VISIBLE, view.getVisibility());
        return text(view, R.id.promotion_label) + " " + text(view, R.id.promotion_content);
    }

    private OrderConfirmActivity confirmScreen() {
        // The order screen gets one product line (2 pieces at 3000) and one gift; the list shows
        // the product first and the gift as the next row.
        ArrayList<Gift.GiftProduct> gifts = new ArrayList<>(Arrays.asList(gson.fromJson("[{productId:302,title:'摄影课'}]", Gift.GiftProduct[].class)));
        Intent intent = new Intent(app, OrderConfirmActivity.class)
                .putExtra("intent_key_product_data", gson.fromJson("{id:'101',title:'苹果',count:2,price:3000,attrContent:'颜色:红'}", ProductData.class))
                .putExtra("gift_date", gifts);
        return Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void orderItemsShowTheProductsAndTheRemarkTyped() {
        OrderConfirmActivity confirm = confirmScreen();
        RecyclerView list = (RecyclerView) confirm.findViewById(R.id.order_items);
        View item = row(list, 0);
        // The price shows as ¥30, the unit price, not multiplied by the count of 2.
        assertEquals("苹果 x2 ¥30 颜色:红", text(item, R.id.item_order_product_title) + " " + text(item, R.id.item_order_product_no)
                + " " + text(item, R.id.item_order_product_price) + " " + text(item, R.id.item_order_product_attr));
        assertEquals("摄影课", text(row(list, 1), R.id.item_order_product_title));

        // The remark is edited in its own activity, started from the item's remark button.
        click(item, R.id.item_order_remark);
        Intent edit = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderRemarkInputActivity.class.getName(), edit.getComponent().getClassName());
        // The started intent is used to build the remark screen, whose confirm finishes it with a
        // result intent.
        OrderRemarkInputActivity remark = Robolectric.buildActivity(OrderRemarkInputActivity.class, edit).setup().get();
        ((EditText) remark.findViewById(R.id.remark_input)).setText("不要太熟");
        click(remark.getWindow().getDecorView(), R.id.remark_confirm);
        assertTrue(remark.isFinishing());
        // Robolectric does not deliver results between activities, so the remark result is handed
        // to the confirm screen by hand.
        shadowOf(confirm).receiveResult(edit, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        assertEquals("备注：不要太熟", text(row(list, 0), R.id.item_order_remark_txt));
    }

    @Test
    public void orderDialogShowsTheLogisticsOfTheOrderOrOfItsFirstShippedParcel() {
        BusinessActivity screen = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        // Three orders: one with its own express data, one split order whose first parcel is blank
        // and whose second has a number, and one with none.
        OrderAdapter orders = new OrderAdapter(Arrays.asList(gson.fromJson("["
                + "{expressCompanyCode:'shunfeng',expressNum:'SF100',items:[{productId:101,title:'苹果',count:1,price:3000}]},"
                + "{orderSplitType:1,memberOrderSplitLogisticsList:[{expressCompanyCode:'',expressNum:''},{expressCompanyCode:'zhongtong',expressNum:'ZT2'}],items:[]},"
                + "{items:[]}]", Order[].class)));
        List<String> texts = new ArrayList<>();
        // Shows each order's dialog in turn and takes the logistics text from the dialog fragment
        // found after idling; if several are attached, the last one found is used.
        for (int i = 0; i < 3; i++) {
            new OrderDialogLauncher(screen, orders).showOrderDialog(i, "m1");
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = null;
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof OrderDetailDialogFragment) {
                    dialog = fragment.getView();
                }
            }
            texts.add(text(dialog, R.id.order_logistics));
            if (i == 0) {
                assertEquals("苹果", text(row((RecyclerView) dialog.findViewById(R.id.order_items), 0), R.id.item_order_product_title));
            }
        }
        // Company codes are shown as company names. A split order uses its first parcel that has
        // data, and an order with nothing shows an empty string.
        assertEquals(Arrays.asList("(顺丰速运 SF100)", "(中通快递 ZT2)", ""), texts);
    }

    @Test
    public void anOrderDialogShownWhenTheScreenIsRecreatedClosesWithoutACrash() {
        ActivityController<BusinessActivity> controller = Robolectric.buildActivity(BusinessActivity.class).setup();
        OrderAdapter orders = new OrderAdapter(Arrays.asList(gson.fromJson("[{expressCompanyCode:'shunfeng',expressNum:'SF100',items:[]}]", Order[].class)));
        new OrderDialogLauncher(controller.get(), orders).showOrderDialog(0, "m1");
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, no detail dialog fragment may remain attached, and the test passing
        // means nothing threw while it closed.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof OrderDetailDialogFragment);
        }
    }

    @Test
    public void anItemOpensTheDetailOfItsKindOfProduct() throws Exception {
        OrderConfirmActivity confirm = confirmScreen();
        RecyclerView list = (RecyclerView) confirm.findViewById(R.id.order_items);
        // The product row opens the product detail with its id, and the gift row opens the
        // knowledge detail with the gift's numeric productId as the string "302".
        row(list, 0).performClick();
        Intent detail = awaitStarted(confirm);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));
        row(list, 1).performClick();
        Intent knowledge = awaitStarted(confirm);
        assertEquals(KnowledgeProductDetailActivity.class.getName(), knowledge.getComponent().getClassName());
        assertEquals("302", knowledge.getStringExtra("id"));
    }

    /**
     * Polls until an activity start is recorded, for taps whose start is posted.
     * getNextStartedActivity removes what it returns, so the assignment inside the condition keeps
     * that intent.
     */
    static Intent awaitStarted(Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
