/*
 * Robolectric tests of the business module's helpers: the three search-history stores, wholesale
 * tier lookup, the panic-period label and unit conversion. Each test calls the helpers directly,
 * passing the application context or a model built with Gson.
 */
package com.ixdelin.mobile.module.business.cart;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.models.PanicPeriod;
import com.ixdelin.mobile.module.common.models.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Test
    public void searchHistoriesKeepTheTenNewestWithoutDuplicates() {
        // Twelve letters, a to l, are saved to each store, with one second on SystemClock between
        // saves so their times differ.
        for (char c = 'a'; c <= 'l'; c++) {
            MallSearchHistory.saveMallSearch(context, String.valueOf(c));
            ShopSearchHistory.saveShopSearch(context, String.valueOf(c));
            ReserveSearchHistory.saveSearch(context, String.valueOf(c));
            SystemClock.sleep(1000);
        }
        // After twelve saves only c to l remain. Saving c again moves it to the front without a
        // second copy, which gives c, then l down to d.
        MallSearchHistory.saveMallSearch(context, "c");
        ShopSearchHistory.saveShopSearch(context, "c");
        ReserveSearchHistory.saveSearch(context, "c");
        List<String> expected = Arrays.asList("c", "l", "k", "j", "i", "h", "g", "f", "e", "d");
        assertEquals(expected, MallSearchHistory.getMallSearchHistory(context));
        assertEquals(expected, ShopSearchHistory.getShopSearchHistory(context));
        assertEquals(expected, ReserveSearchHistory.getSearchHistory(context));
        // the entries past ten are dropped from the store
        assertEquals(10, context.getSharedPreferences("searchHistoryMall", Context.MODE_PRIVATE).getAll().size());
        MallSearchHistory.clearMallHistory(context);
        assertEquals(0, MallSearchHistory.getMallSearchHistory(context).size());
    }

    @Test
    public void wholesaleTierPriceForACount() {
        Product product = gson.fromJson("{panicSwitch:true,promotionType:8,wholesalePricesData:{wholesalePrices:{"
                + "default:[{startWholesaleCount:2,wholesalePrice:1000},{startWholesaleCount:10,wholesalePrice:900},"
                + "{startWholesaleCount:50,wholesalePrice:800}],"
                + "'a1,b2':[{startWholesaleCount:5,wholesalePrice:700}]}}}", Product.class);
        // The default tiers start at 2, 10 and 50, and the spec key a1,b2 has its own single tier
        // starting at 5.
        Product.WholesalePricesData data = product.getWholesalePricesData();
        assertEquals(true, WholesaleUtils.isPanicWholesale(product));
        // A count of 1 lies below the first tier yet still gets its 1000, and 12 falls in the tier
        // from 10, which gives 900.
        assertEquals(1000, WholesaleUtils.getWholesalePrice(data, null, 1));
        assertEquals(900, WholesaleUtils.getWholesalePrice(data, "", 12));
        // An unknown spec such as x9 uses the default tiers, as null and the empty string do, so
        // 50 gets 800.
        assertEquals(800, WholesaleUtils.getWholesalePrice(data, "x9", 50));
        assertEquals(700, WholesaleUtils.getWholesalePrice(data, "a1,b2", 5));
        assertEquals(5, WholesaleUtils.getStartWholesaleCount(data, "a1,b2"));
        assertEquals(2, WholesaleUtils.getStartWholesaleCount(data, null));
        // With no tiers at all, the supplied default of 1200 is returned.
        assertEquals(1200, WholesaleUtils.getWholesalePriceOrDefault(
                gson.fromJson("{wholesalePrices:{}}", Product.WholesalePricesData.class), null, 3, 1200));
    }

    @Test
    public void panicPeriodText() {
        long now = System.currentTimeMillis();
        long dayEnd = PanicHelper.getDayEndMillis();
        // The starts are placed relative to now and to today's end so that each label is reached:
        // after the day ends, within the next minute, around now, and fully in the past.
        assertEquals("10:00\n明日开抢", panicText(dayEnd + 3600_000L, dayEnd + 7200_000L));
        assertEquals("10:00\n即将开始", panicText(now + 60_000L, now + 120_000L));
        assertEquals("10:00\n抢购中", panicText(now - 60_000L, now + 60_000L));
        assertEquals("10:00\n已结束", panicText(now - 120_000L, now - 60_000L));
    }

    private String panicText(long start, long end) {
        // The period's title is shown unchanged as the first line of the label.
        PanicPeriod period = gson.fromJson("{title:'10:00',start:" + start + ",end:" + end + "}", PanicPeriod.class);
        return PanicHelper.buildPanicPeriodText(context, period).toString();
    }

    @Test
    public void unitConversion() {
        // With unit 1, formatAmount divides by 1000 and drops a zero fraction, so 1500 gives 1.5
        // and 2000 gives 2; with unit 2, the amount is left as it is.
        assertEquals("1.5", UnitConverter.formatAmount(1500, 1));
        assertEquals("2", UnitConverter.formatAmount(2000, 1));
        assertEquals("300", UnitConverter.formatAmount(300, 2));
        assertEquals(1.5, UnitConverter.convertToUnit(1, 1500), 1e-9);
        assertEquals(0, UnitConverter.convertToUnit(3, 1500), 1e-9);
        assertEquals("g", UnitConverter.getUnitName(2));
    }
}
