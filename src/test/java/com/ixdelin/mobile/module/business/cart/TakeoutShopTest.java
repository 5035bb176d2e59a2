/*
 * Drives the takeout shop screen and its category list under Robolectric, with a Backend rule
 * serving data seeded from products.json. The first test opens shop "m1" as a level-2 member and
 * waits for four products. It then checks the category names, the category headers drawn above the
 * product rows, adding and removing a product, a product refused to this member, and a category
 * tap that scrolls the list and bolds that category. Cart contents are read back through the
 * CartStorage singleton, which setUp resets before each test. The second test hosts
 * ProductTypeAdapter alone in a bare activity, with no shop around it.
 */
package com.ixdelin.mobile.module.business.cart;

import static com.ixdelin.mobile.module.business.cart.CartPurchaseTest.click;
import static com.ixdelin.mobile.module.business.cart.CartPurchaseTest.dialogRoot;
import static com.ixdelin.mobile.module.business.cart.CartPurchaseTest.row;
import static com.ixdelin.mobile.module.business.cart.CartPurchaseTest.settle;
import static com.ixdelin.mobile.module.business.cart.CartPurchaseTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.adapters.cart.ProductTypeAdapter;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.models.ProductType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TakeoutShopTest {

    @Rule
    public Backend backend = new Backend("/seeds/products.json");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the static instance field, so cart lines stored by an earlier test are not read
        // back through it.
        ReflectionHelpers.setStaticField(CartStorage.class, "instance", null);
    }

    /**
     * Turns each cart line into id + "x" + count, so one list equality checks the order, the ids
     * and the quantities together; a line for product 104 with count 1 reads "104x1".
     */
    private List<String> cart() {
        List<String> ids = new ArrayList<>();
        for (ProductData line : CartStorage.getInstance(app).getItems()) {
            ids.add(line.getId() + "x" + line.getCount());
        }
        return ids;
    }

    /**
     * True only when the typeface is set and its style is exactly BOLD. A default null typeface,
     * or BOLD_ITALIC, counts as not bold, and the cast means the view must be a TextView.
     */
    private static boolean bold(View name) {
        Typeface typeface = ((TextView) name).getTypeface();
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    @Test
    public void shopShowsCategoriesAndProductsUnderHeadersAndChangesTheCart() throws Exception {
        // a member of level 2, the app started anew: the level is read from the stored account
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"u1\",\"level\":{\"id\":2}}");
        ReflectionHelpers.setField(AccountManager.getInstance(), "accountJson", null);
        // setup() runs the activity through create, start and resume, and the "id" extra selects
        // shop m1.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent(app, ShopActivity.class).putExtra("id", "m1")).setup().get();
        RecyclerView categories = (RecyclerView) shop.findViewById(R.id.shop_categories);
        RecyclerView products = (RecyclerView) shop.findViewById(R.id.shop_products);
        // The products arrive from the backend after setup returns, so the assertions below wait
        // until the adapter holds all four rows.
        Backend.await(() -> products.getAdapter().getItemCount() == 4);
        assertEquals("水果 乳品", text(row(categories, 0), R.id.waimai_product_category_name) + " " + text(row(categories, 1), R.id.waimai_product_category_name));
        assertEquals("苹果 香蕉 牛奶 酸奶", text(row(products, 0), R.id.product_title) + " " + text(row(products, 1), R.id.product_title)
                + " " + text(row(products, 2), R.id.product_title) + " " + text(row(products, 3), R.id.product_title));
        RecyclerView.LayoutManager layout = products.getLayoutManager();
        // Rows 0 and 1 (苹果, 香蕉) share the 水果 category, so the second row gets no top decoration,
        // while row 2 (牛奶) opens 乳品 and reserves the same header space as row 0.
        assertEquals(0, layout.getTopDecorationHeight(row(products, 1)));
        assertEquals(layout.getTopDecorationHeight(row(products, 0)), layout.getTopDecorationHeight(row(products, 2)));
        // Reads the first item decoration's private "headers" map, keyed by Long category index:
        // 0L is the fruit header and 1L the dairy header.
        Map<Long, RecyclerView.ViewHolder> headers = ReflectionHelpers.getField(products.getItemDecorationAt(0), "headers");
        assertEquals("水果 乳品", ((TextView) headers.get(0L).itemView).getText() + " " + ((TextView) headers.get(1L).itemView).getText());
        // The gap reserved above the first row equals the measured height of its header view.
        assertEquals(headers.get(0L).itemView.getHeight(), layout.getTopDecorationHeight(row(products, 0)));

        click(row(products, 1), R.id.product_count_add);
        Backend.await(() -> cart().size() == 1);
        // Settling lets the list rebind before the count on row 1 is read.
        settle();
        assertEquals("1", text(row(products, 1), R.id.product_count_number));
        click(row(products, 1), R.id.product_count_minus);
        Backend.await(() -> cart().isEmpty());
        settle();
        // Pressing minus at count 1 empties the cart and hides the number view entirely (GONE).
        assertEquals(View.GONE, row(products, 1).findViewById(R.id.product_count_number).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // quick add takes one tap a second
        click(row(products, 2), R.id.product_count_add);
        settle();
        // Row 2 is limited to gold-card members, so this level-2 account gets the refusal dialog
        // and the cart stays empty.
        assertEquals("该商品仅限金卡会员购买", text(dialogRoot(), android.R.id.message));
        click(row(products, 3), R.id.product_count_add);
        Backend.await(() -> cart().size() == 1);
        // Only row 3 was added, and its line reads id 104 with count 1.
        assertEquals(Arrays.asList("104x1"), cart());

        products.getLayoutParams().height = 120; // a short list: the tap has to scroll it
        click(row(categories, 1), R.id.waimai_product_category_name);
        // Tapping the second category scrolls the short list until 牛奶, the first dairy row at
        // position 2, is the first visible item.
        assertEquals(2, ((LinearLayoutManager) products.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(Arrays.asList(false, true), Arrays.asList(bold(row(categories, 0)), bold(row(categories, 1))));
    }

    @Test
    public void typeListMarksAndReportsTheTappedType() {
        // A bare AppCompatActivity hosts the list, so the adapter is checked without the shop
        // screen around it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        host.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(host));
        // Gson accepts this lenient JSON, with single quotes and unquoted keys, and yields two
        // ProductType objects.
        ProductTypeAdapter adapter = new ProductTypeAdapter(Arrays.asList(new Gson().fromJson("[{name:'水果'},{name:'乳品'}]", ProductType[].class)), host);
        // A one-element array lets the anonymous listener record the position, since a captured
        // local must stay effectively final.
        final int[] tapped = {-1};
        adapter.setOnProductTypeClickListener(new ProductTypeAdapter.OnProductTypeClickListener() {
            @Override
            public void onProductTypeClick(View view, int i) {
                tapped[0] = i;
            }
        });
        list.setAdapter(adapter);
        row(list, 1).performClick();
        assertEquals(1, tapped[0]);
        // After the tap, only the tapped type is bold.
        assertEquals(Arrays.asList(false, true), Arrays.asList(bold(row(list, 0)), bold(row(list, 1))));
    }
}
