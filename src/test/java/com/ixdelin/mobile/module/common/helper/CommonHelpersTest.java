/*
 * Robolectric unit tests of the common helpers: encryption of the account text, ID card checks,
 * the month grid of a date range, distance and polygon checks, duration and relative time texts,
 * image URL sizing, express and delivery names, pinyin sorting and small preference stores. Each
 * test calls the helpers directly with fixed inputs and compares their results; none needs a
 * server.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.DistScope;
import com.ixdelin.mobile.module.common.widget.wheel.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aesRoundTripSurvivesTheLineJoinOfTheAccountFile() {
        // A 200-character token makes the ciphertext long enough to hold line breaks; decryption
        // must still work once those are removed, as happens when the account file's lines are
        // joined.
        String json = "{\"objectId\":\"u1\",\"sessionToken\":\"" + new String(new char[200]).replace('\0', 't') + "\",\"nickname\":\"小明\"}";
        String encrypted = AesCipher.encrypt(json);
        assertTrue(encrypted.contains("\n"));
        assertFalse(encrypted.contains("小明"));
        assertEquals(json, AesCipher.decrypt(encrypted.replace("\n", "")));
    }

    @Test
    public void idCardCheckDigitProvinceAndDate() {
        // A valid number has 17 digits, a known province code, a real birth date and a matching
        // check character in either case. Each failure below breaks one rule: a wrong check digit,
        // province 99, month 13, only 16 characters, and a plus sign among the digits.
        assertTrue(IdCardUtil.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardUtil.isValidIdCard("110105194912310021".substring(0, 17) + "x"));
        assertFalse(IdCardUtil.isValidIdCard("110105194912310021"));
        assertFalse(IdCardUtil.isValidIdCard("99010519491231002X"));
        assertFalse(IdCardUtil.isValidIdCard("11010519491331002X"));
        assertFalse(IdCardUtil.isValidIdCard("1101051949123100"));
        assertFalse(IdCardUtil.isValidIdCard("11010519491231+02X"));
    }

    @Test
    public void calendarGridMarksDaysOutsideTheRange() {
        // Index i holds day i + 1, so in March index 13 is the 14th, before the start, and index
        // 14 is the 15th; in April index 9 is the 10th, the last day, and index 10 the 11th.
        List<ArrayList<CalendarGrid.CalendarDay>> months = new CalendarGrid("2030-03-15", "2030-04-10", false).getWeeks();
        assertEquals(2, months.size());
        List<CalendarGrid.CalendarDay> march = months.get(0);
        List<CalendarGrid.CalendarDay> april = months.get(1);
        assertEquals(31, march.size());
        assertEquals(30, april.size());
        assertEquals(5, march.get(0).getWeekday()); // 2030-03-01 is a Friday
        // Thirty-one days after Friday 1 March comes Monday 1 April, given as weekday 1.
        assertEquals(1, april.get(0).getWeekday());
        assertTrue(march.get(13).isOutOfRange());
        assertFalse(march.get(14).isOutOfRange());
        assertFalse(april.get(9).isOutOfRange());
        assertTrue(april.get(10).isOutOfRange());
        assertTrue(new CalendarGrid("2020-03-01", "2020-03-31", false).getWeeks().get(0).get(20).isOutOfRange()); // past days
        // 2032 is a leap year, so February has 29 days.
        assertEquals(29, new CalendarGrid("2032-02-01", "2032-02-29", false).getWeeks().get(0).size());
        // a range starting on the 1st reaches its end month
        List<ArrayList<CalendarGrid.CalendarDay>> fromFirst = new CalendarGrid("2030-03-01", "2030-04-10", false).getWeeks();
        // Starting on the 1st still yields both months, and 10 April is in range.
        assertEquals(2, fromFirst.size());
        assertFalse(fromFirst.get(1).get(9).isOutOfRange());
    }

    @Test
    public void distanceAndPolygon() {
        LatLng a = new LatLng(39.9087, 116.3975);
        LatLng b = new LatLng(39.9097, 116.3975); // about 111 m north
        assertTrue(GeoUtils.isWithinDistance(a, b, 200));
        assertFalse(GeoUtils.isWithinDistance(a, b, 100));

        // Gson accepts the unquoted field names here; the square spans 0 to 2 on both axes, so (1,
        // 1) is inside and (3, 1) lies outside it.
        Gson gson = new Gson();
        List<DistScope> square = Arrays.asList(gson.fromJson("[{latitude:0,longitude:0},{latitude:0,longitude:2},"
                + "{latitude:2,longitude:2},{latitude:2,longitude:0}]", DistScope[].class));
        assertTrue(GeoUtils.isInsidePolygon(gson.fromJson("{latitude:1,longitude:1}", DistScope.class), square));
        assertFalse(GeoUtils.isInsidePolygon(gson.fromJson("{latitude:3,longitude:1}", DistScope.class), square));
    }

    @Test
    public void timeTexts() {
        // 90061000 ms is 90061 s: one day of 86400 s plus 3661 s, that is 1 h 1 min 1 s. 309000 ms
        // is 5 min 9 s, with no day part.
        assertEquals("1天 01:01:01", TimeUtils.formatDuration(context, 90061000L));
        assertEquals("00:05:09", TimeUtils.formatDuration(context, 309000L));
        // A fixed now is passed in so the texts do not depend on the clock: 30 s is just now, 30
        // hours is yesterday, and 800 days, about 2.2 years, is shown as 2 years.
        long now = 1_800_000_000_000L;
        assertEquals("刚刚", TimeAgoUtil.timeAgo(context, now - 30_000L, now));
        assertEquals("5分钟前", TimeAgoUtil.timeAgo(context, now - 5 * 60_000L, now));
        assertEquals("昨天", TimeAgoUtil.timeAgo(context, now - 30 * 3600_000L, now));
        assertEquals("3天前", TimeAgoUtil.timeAgo(context, now - 3 * 86400_000L, now));
        assertEquals("2年前", TimeAgoUtil.timeAgo(context, now - 800 * 86400_000L, now));
        assertEquals("2026-01-02 10:00", TimeUtils.formatDate(new GregorianCalendar(2026, 0, 2, 10, 0).getTimeInMillis(), "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void serverTimesShownRelativeToToday() throws Exception {
        // Parsing the expected time as UTC and formatting it in the default zone makes the check
        // hold in any time zone.
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // a time in the noon hour keeps its hour
        Date noon = server.parse("2025-03-10T12:30:00.000");
        assertEquals(shown.format(noon), TimeAgoUtil.formatRelativeTime(context, "2025-03-10T12:30:00.000Z"));
        // a year ago on today's date is not today
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        assertEquals(shown.format(lastYear.getTime()), TimeAgoUtil.formatRelativeTime(context, server.format(lastYear.getTime())));
        // a time the format does not fit is shown as it came
        assertEquals("2026-01-02 10:00:00", TimeUtils.convertDateFormat("2026-01-02 10:00:00", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void imageUrlSizing() {
        assertEquals("http://cdn.example/a.png?imageView2/0/w/60", ImageUrlUtil.getThumbnailUrl(context, "cdn.example/a.png", 60, 0));
        assertEquals("http://cdn.example/a.png?imageView2/1/w/60/h/40", ImageUrlUtil.getThumbnailUrl(context, "cdn.example/a.png", 60, 40));
        assertEquals("https://cdn.example/a.png?imageView2/0/h/80", ImageUrlUtil.getThumbnailUrl(context, "https://cdn.example/a.png", 0, 80));
        // A protocol-relative URL gets http: in front, and an empty string gives null.
        assertEquals("http://csqn.example/a.png", ImageUrlUtil.toAbsoluteUrlWithCdn("//csqn.example/a.png"));
        assertNull(ImageUrlUtil.toAbsoluteUrl(""));
        // full screen width asked for before any screen measured the display
        ImageUrlUtil.displayMetrics = null;
        // Width -1 asks for the full screen width, taken here from the context's display metrics
        // once the cached field is null.
        assertEquals("http://cdn.example/a.png?imageView2/0/w/" + context.getResources().getDisplayMetrics().widthPixels,
                ImageUrlUtil.getThumbnailUrl(context, "cdn.example/a.png", -1, 0));
    }

    @Test
    public void expressAndDeliveryNames() {
        // Lookups go both ways; an unknown code comes back as itself, an unknown name as the empty
        // string, and the name list has 20 entries.
        assertEquals("顺丰速运", ExpressTypes.getExpressName("shunfeng"));
        assertEquals("shunfeng", ExpressTypes.getExpressCode("顺丰速运"));
        assertEquals("xyz", ExpressTypes.getExpressName("xyz"));
        assertEquals("", ExpressTypes.getExpressCode("不存在"));
        assertEquals(20, ExpressTypes.getExpressNameArray().length);
        // Type 5 is pickup in store, -1 means the address is outside delivery, and an unlisted
        // type gives the empty string.
        assertEquals("到店自提", DeliveryTypeHelper.getDeliveryTypeName(context, 5));
        assertEquals("该地址不支持配送", DeliveryTypeHelper.getDeliveryTypeName(context, -1));
        assertEquals("", DeliveryTypeHelper.getDeliveryTypeName(context, 99));
    }

    @Test
    public void citiesSortByPinyin() {
        List<City> cities = new ArrayList<>();
        // In pinyin the names begin an, bei, cheng, guang and shang, which is the expected order.
        for (String name : new String[]{"上海", "北京", "广州", "安庆", "成都"}) {
            City city = new City();
            city.name = name;
            cities.add(city);
        }
        Collections.sort(cities, new WheelItemComparator());
        List<String> names = new ArrayList<>();
        for (City city : cities) {
            names.add(city.name);
        }
        assertEquals(Arrays.asList("安庆", "北京", "成都", "广州", "上海"), names);
    }

    @Test
    public void recentTimestampsAndAddress() {
        // Only conv1 has a stored time, 1000: 2000 is newer, 500 is not, and conv2, with none
        // stored, reports false. Setting the support flag leaves the voucher and general flags
        // false.
        ImMessageTimestamps.setMessageTimestamp(context, "conv1", 1000L);
        assertTrue(ImMessageTimestamps.isMessageNewer(context, "conv1", 2000L));
        assertFalse(ImMessageTimestamps.isMessageNewer(context, "conv1", 500L));
        assertFalse(ImMessageTimestamps.isMessageNewer(context, "conv2", 2000L));
        ImMessageTimestamps.setSupportRecentTimestamp(context, true);
        assertTrue(ImMessageTimestamps.isSupportRecentTimestamp(context));
        assertFalse(ImMessageTimestamps.isVoucherRecentTimestamp(context));
        assertFalse(ImMessageTimestamps.isRecentTimestamp(context));

        // Delivery points are keyed by both address and delivery id, so dlv2 under the same
        // address finds nothing.
        assertNull(RecentAddressStore.getRecentAddressId(context));
        RecentAddressStore.setRecentAddressId(context, "addr1");
        RecentAddressStore.setDeliveryPoint(context, "addr1", "dlv1", "point9");
        assertEquals("addr1", RecentAddressStore.getRecentAddressId(context));
        assertEquals("point9", RecentAddressStore.getDeliveryPoint(context, "addr1", "dlv1"));
        assertNull(RecentAddressStore.getDeliveryPoint(context, "addr1", "dlv2"));
    }
}
