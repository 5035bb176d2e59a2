/*
 * Robolectric tests that drive the reservation detail, order list, review-writing and review-list
 * screens through clicks and typing, against a Backend rule seeded from a JSON file, and then read
 * back over HTTP what the screens made the backend store. Small helpers share the steps the tests
 * repeat. open targets an intent at a screen and starts it, and booking taps the reserve button
 * and reports the toast. pick answers the picture picker, and row rebinds one order row at a time.
 * orders() and writing() reach the orders list and the review screen the way a user does. Login
 * state lives in the app-wide AccountManager, so each test logs in or out before the step that
 * checks it. The layout and intent helpers (laidOut, texts, rows, started) come from ReserveTest.
 */
package com.ixdelin.mobile.module.reverse;

import static com.ixdelin.mobile.module.reverse.ReserveTest.laidOut;
import static com.ixdelin.mobile.module.reverse.ReserveTest.rows;
import static com.ixdelin.mobile.module.reverse.ReserveTest.started;
import static com.ixdelin.mobile.module.reverse.ReserveTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelectorActivity;
import com.ixdelin.mobile.module.reverse.activities.CommentActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveDetailActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveOrderDetailActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveOrderListActivity;
import com.ixdelin.mobile.module.reverse.activities.ReviewActivity;
import com.ixdelin.mobile.module.reverse.model.ReserveOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * JUnit builds a fresh instance, and so a fresh Backend rule, for each test method.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveBookingTest {

    /**
     * The screens' requests go to this rule's server, and fetch reads from its baseUrl.
     */
    @Rule
    public Backend backend = new Backend("/seeds/reserve2.json");

    /**
     * The one application behind intents, permission grants, the stored account and the cache
     * directory the tests write pictures into.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts a screen from any intent, including one taken from started() that carries only a data
     * URI.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass changes the caller's intent itself to point at the screen; setup() then takes
        // the activity through creation to visible.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    private ReserveDetailActivity detail() throws Exception {
        // Opens item 7. Its voucher and comment lists fill in only after their requests return, so
        // the loop waits until each has an adapter before any test reads them.
        ReserveDetailActivity detail = open(ReserveDetailActivity.class, new Intent().putExtra("id", "7"));
        for (int id : new int[]{R.id.voucher_list, R.id.comment_list}) {
            RecyclerView list = (RecyclerView) detail.findViewById(id);
            Backend.await(() -> list.getAdapter() != null);
        }
        return detail;
    }

    /**
     * The grid has no children until laid out, so it is laid out first; the result is every
     * visible text of the cell at that position, in order.
     */
    private static List<String> cell(GridView grid, int position) {
        return texts(laidOut(grid).getChildAt(position));
    }

    /**
     * When the click navigates instead of refusing, no new toast appears and the returned text is
     * an older one, so those callers ignore it.
     */
    private static String booking(ReserveDetailActivity detail) {
        detail.findViewById(R.id.btn_reserve).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void detailShowsTheItemAndBooksAFreeSlotWithStaffAndTheRequiredFields() throws Exception {
        // Booking is refused step by step, in the order time, slot, staff, required field and
        // login; each step below supplies one thing and checks that the refusal moves on to the
        // next.
        ReserveDetailActivity detail = detail();
        assertEquals("精剪", detail.getTitle().toString());
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.detail_pager)).getAdapter().getCount()); // two pictures and the video cover
        assertEquals("¥20.00", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        GridView dates = (GridView) detail.findViewById(R.id.date_grid);
        // Each date cell shows the day and its price; the second day is marked as not bookable.
        assertEquals(Arrays.asList("2030-06-01", "¥20"), cell(dates, 0));
        assertEquals(Arrays.asList("2030-06-02（不可预约）", "¥0"), cell(dates, 1));
        assertEquals("请选择预约时间", booking(detail));

        // Choosing a date starts loading that day's slots, which arrive later, so the slot grid is
        // awaited before it is used.
        dates.performItemClick(dates.getChildAt(0), 0, 0);
        assertEquals("请选择预约时间", booking(detail)); // the day's slots are not there yet
        GridView slots = (GridView) detail.findViewById(R.id.duration_grid);
        Backend.await(() -> laidOut(slots).getChildCount() == 3);
        assertEquals(Arrays.asList("10:00-11:00", "不可预约"), cell(slots, 0)); // full
        assertEquals(Arrays.asList("11:00-12:00", "¥25"), cell(slots, 1));
        assertEquals(Arrays.asList("14:00-15:00", "不可预约"), cell(slots, 2)); // closed
        // Taps on the full and the closed slot leave no slot chosen, so the refusal still asks for
        // a time.
        for (int refused : new int[]{0, 2}) {
            slots.performItemClick(slots.getChildAt(refused), refused, refused);
            assertEquals("请选择预约时间", booking(detail));
        }
        slots.performItemClick(slots.getChildAt(1), 1, 1);
        // The chosen slot swaps its price for a status text.
        assertEquals(Arrays.asList("11:00-12:00", "预约中"), cell(slots, 1));
        assertEquals("请选择服务人员", booking(detail));

        RecyclerView waiters = laidOut((RecyclerView) detail.findViewById(R.id.waiter_list));
        assertEquals(Arrays.asList(Arrays.asList("小张", "13800000001"), Arrays.asList("小李", "13800000002")), rows(waiters));
        // Chooses the second staff member, whose row then shows the choice mark.
        waiters.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, laidOut(waiters).getChildAt(1).findViewById(R.id.iv_choose).getVisibility());
        assertEquals("请填写联系人", booking(detail));

        // The first custom field carries a starred label, and the next refusal names the same
        // field.
        View contact = ((ViewGroup) detail.findViewById(R.id.custom_layout)).getChildAt(0);
        assertEquals("*联系人", ((TextView) contact.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) contact.findViewById(R.id.et_value)).setText("张三");
        // With the account logged out and the two permissions granted, the tap sends the user to
        // the login link instead of booking.
        AccountManager.getInstance().logout(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        booking(detail);
        assertEquals("yczz://module.account.login", started(detail).getDataString());

        // Saving an account JSON with an id counts as logged in, so the same tap now books and
        // opens the order list.
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"8\"}");
        booking(detail);
        Intent list = started(detail);
        // The started intent is resolved through the package manager, which shows that it reaches
        // the list screen through the manifest.
        assertEquals(ReserveOrderListActivity.class.getName(), app.getPackageManager().resolveActivity(list, 0).activityInfo.name);
        ListView orders = (ListView) open(ReserveOrderListActivity.class, list).findViewById(R.id.list_view);
        Backend.await(() -> orders.getAdapter() != null);
        // The new order is the fifth row. subList(1, 8) drops the order number, the first text,
        // and keeps the next seven.
        assertEquals(Arrays.asList("待支付", "精剪", "预约时间：2030-06-01 11:00-12:00", "定金:", "¥20.00", "取消", "支付"), texts(row(orders, 4)).subList(1, 8));
        // Asks for orders with status 1 and the chosen second staff member.
        String stored = fetch("/reserve/orders?status=1&waiterId=2");
        // The stored order holds the chosen date, slot and staff id 2, both custom fields (the
        // empty one as an empty string) and the payment in cents: the ¥20.00 deposit is stored as
        // 2000.
        assertTrue(stored, stored.contains("\"mallId\":\"m1\",\"durationDate\":\"2030-06-01\",\"durationTime\":\"11:00-12:00\",\"waiterId\":2,\"customAttrs\":{\"联系人\":\"张三\",\"备注\":\"\"},\"payMoney\":2000"));
    }

    /** What the backend serves at a path or URL. */
    private String fetch(String path) throws Exception {
        // Absolute URLs are used as they are, and paths are joined to the server's base URL. The
        // "\A" delimiter makes Scanner return the whole body as one token; an empty body makes
        // next() throw NoSuchElementException.
        return new Scanner(new URL(path.startsWith("http") ? path : backend.server.baseUrl() + path).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void bookingUploadsThePictureFieldAndStoresItsUrl() throws Exception {
        // Logged in first, so the only refusal left is the required picture field.
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"8\"}");
        ReserveDetailActivity detail = open(ReserveDetailActivity.class, new Intent().putExtra("id", "8"));
        GridView dates = (GridView) detail.findViewById(R.id.date_grid);
        // Item 8 has one date and one slot; each grid is awaited because it fills in after a
        // request.
        Backend.await(() -> laidOut(dates).getChildCount() == 1);
        dates.performItemClick(dates.getChildAt(0), 0, 0);
        GridView slots = (GridView) detail.findViewById(R.id.duration_grid);
        Backend.await(() -> laidOut(slots).getChildCount() == 1);
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        assertEquals("请填写发型参考", booking(detail));

        // The file's text is later read back from the upload URL to prove that these bytes were
        // stored.
        File picture = new File(app.getCacheDir(), "style.jpg");
        Files.write(picture.toPath(), "style".getBytes());
        // The picture field's value view acts as the picker button for that field.
        pick(detail, ((ViewGroup) detail.findViewById(R.id.custom_layout)).getChildAt(0).findViewById(R.id.et_value), picture);
        booking(detail);
        // Waiting for the next screen to start marks the point where the booking, upload included,
        // has finished.
        started(detail);
        // Takes the first stored order for item 8 with status 1. Its picture field holds a URL,
        // and fetching that URL must return the file's text.
        JsonObject order = new Gson().fromJson(fetch("/reserve/orders?reserveId=8&status=1"), JsonObject.class).getAsJsonArray("results").get(0).getAsJsonObject();
        assertEquals("style", fetch(order.getAsJsonObject("customAttrs").get("发型参考").getAsString()));
    }

    @Test
    public void claimingAVoucherAsksForLoginThenStoresItClaimed() throws Exception {
        // Logged out, with permissions granted, so that claiming leads to the login link.
        AccountManager.getInstance().logout(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReserveDetailActivity detail = detail();
        RecyclerView vouchers = laidOut((RecyclerView) detail.findViewById(R.id.voucher_list));
        // The voucher row shows amount, scope, name, use, validity and the claim button.
        assertEquals(Arrays.asList(Arrays.asList("¥5", "店铺", "新客券", "全部项目可用", "有效期  30/06/01 - 30/12/31", "立即领取")), rows(vouchers));
        vouchers.getChildAt(0).findViewById(R.id.voucher_btn).performClick();
        assertEquals("yczz://module.account.login", started(detail).getDataString());

        // After login the same button claims. The row changes only when the claim request returns,
        // hence the wait.
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"8\"}");
        vouchers.getChildAt(0).findViewById(R.id.voucher_btn).performClick();
        Backend.await(() -> texts(laidOut(vouchers).getChildAt(0)).contains("已领取"));
        // detail() opens a second screen that loads from the backend, so a claimed, disabled
        // button here proves the claim was stored and not just drawn.
        RecyclerView reopened = laidOut((RecyclerView) detail().findViewById(R.id.voucher_list));
        TextView button = (TextView) reopened.getChildAt(0).findViewById(R.id.voucher_btn);
        assertEquals("已领取", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void reviewPreviewShowsTheCountAndFirstReviewsAndOpensAllReviews() throws Exception {
        ReserveDetailActivity detail = detail();
        RecyclerView comments = laidOut((RecyclerView) detail.findViewById(R.id.comment_list));
        // Four rows: a header with the total, two review previews, and a row with the link to all
        // reviews.
        assertEquals(4, comments.getChildCount());
        // The header counts three reviews while only two previews are shown.
        assertEquals(Arrays.asList("评价（3）"), texts(comments.getChildAt(0)));
        assertEquals("张***丰", ((TextView) comments.getChildAt(1).findViewById(R.id.username)).getText().toString());
        assertEquals("李四", ((TextView) comments.getChildAt(2).findViewById(R.id.username)).getText().toString());
        assertEquals("商家回复：谢谢", ((TextView) comments.getChildAt(2).findViewById(R.id.tv_business_comment)).getText().toString());

        // The fourth row's link starts the full review list, which is opened to check that it
        // loads all five rows.
        comments.getChildAt(3).findViewById(R.id.review_more).performClick();
        Intent all = started(detail);
        assertEquals(ReviewActivity.class.getName(), all.getComponent().getClassName());
        ReviewActivity reviews = open(ReviewActivity.class, all);
        RecyclerView list = (RecyclerView) reviews.findViewById(R.id.recycler_view);
        Backend.await(() -> laidOut(list).getChildCount() == 5);
        assertEquals("王五", ((TextView) list.getChildAt(3).findViewById(R.id.username)).getText().toString());
    }

    /** The member's orders screen, reached as the app's links reach it. */
    private ReserveOrderListActivity orders() throws Exception {
        // The nickname saved here is the name that a review written later shows as its author.
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"8\",\"nickName\":\"小明\"}");
        // A bare activity gives UrlRouter something to start the next screen from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // openUrl returns true only when it handled the link; the asserted result shows this web
        // link maps to a screen.
        assertTrue(UrlRouter.openUrl(host, "https://www.deeplinks.example/reservation/order/all"));
        Intent intent = started(host);
        assertEquals(ReserveOrderListActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ReserveOrderListActivity orders = open(ReserveOrderListActivity.class, intent);
        // The list's adapter is set only after the orders arrive.
        Backend.await(() -> ((ListView) orders.findViewById(R.id.list_view)).getAdapter() != null);
        return orders;
    }

    /** Scrolls the list to a row and lays it out one row high, so that rows are bound on recycled views as when scrolling. */
    private static View row(ListView list, int position) {
        // With a height of one pixel, the selected row is the only child, so getChildAt(0) is that
        // row. Each call binds onto the previous row's view.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1);
        return list.getChildAt(0);
    }

    @Test
    public void reserveOrdersShowTheirStatusAndActionsAndOpenTheirDetail() throws Exception {
        ReserveOrderListActivity orders = orders();
        ListView list = (ListView) orders.findViewById(R.id.list_view);
        // Four orders; each row below pairs a status with its own two actions.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(Arrays.asList("订单号：B1", "待支付", "精剪", "预约时间：2030-06-01 11:00-12:00", "订金:", "¥20.00", "取消", "支付"), texts(row(list, 0)));
        assertEquals(Arrays.asList("订单号：B2", "已预约", "精剪", "预约时间：2030-05-01 至 2030-05-02", "定金:", "¥20.00", "评价", "详情"), texts(row(list, 1)));
        assertEquals(Arrays.asList("订单号：B3", "已取消", "洗吹", "预约时间：2030-05-03 10:00-11:00", "定金:", "¥20.00", "再次预约", "详情"), texts(row(list, 2)));

        // Tapping the row body opens the order detail with the order id and the whole order as a
        // Serializable extra.
        row(list, 0).findViewById(R.id.rl_order).performClick();
        Intent detail = started(orders);
        assertEquals(ReserveOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("o1", detail.getStringExtra("id"));
        assertEquals("B1", ((ReserveOrder) detail.getSerializableExtra("reserve_order_intent_key")).getBillNum());

        // The second action on the unpaid order, shown as the cancel action, marks it cancelled
        // once its request returns. The row is rebound until it shows the new status.
        row(list, 0).findViewById(R.id.order_btn_2).performClick();
        Backend.await(() -> texts(row(list, 0)).contains("已取消"));
    }

    @Test
    public void rebookingAnItemWithoutPicturesOpensItsDetail() throws Exception {
        ReserveOrderListActivity orders = orders();
        // The third row is the cancelled order, whose third action books the same item again.
        row((ListView) orders.findViewById(R.id.list_view), 2).findViewById(R.id.order_btn_3).performClick();
        ReserveDetailActivity detail = open(ReserveDetailActivity.class, started(orders));
        // The title changes only once the item has loaded, so the title is what the wait checks.
        Backend.await(() -> "洗吹".contentEquals(detail.getTitle()));
        // This item has no pictures, so the detail pager has no pages at all.
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.detail_pager)).getAdapter().getCount());
    }

    /** The review screen of order B2 (two items), opened from the orders list, its rows laid out. */
    private CommentActivity writing() throws Exception {
        ReserveOrderListActivity orders = orders();
        // Order B2's review action opens the review screen with one row per item.
        row((ListView) orders.findViewById(R.id.list_view), 1).findViewById(R.id.order_btn_3_1).performClick();
        CommentActivity writing = open(CommentActivity.class, started(orders));
        // Two rows for B2's two items; the wait lasts until both are laid out.
        Backend.await(() -> laidOut((ListView) writing.findViewById(R.id.list_view)).getChildCount() == 2);
        return writing;
    }

    /** Taps a picture button and answers the picker with the files' paths, as MultiImageSelector does. */
    private static void pick(Activity screen, View button, File... pictures) {
        // The tap must start the picker, and getNextStartedActivity takes that start off the
        // queue.
        button.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File picture : pictures) {
            paths.add(picture.getPath());
        }
        // The paths go back as a RESULT_OK result under "select_result". The files are not checked
        // here, so a path to a missing file is passed on as it is.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** The add-picture cell of a review row's pictures, which is first while there are none. */
    private static View addCell(GridView pictures) {
        return laidOut(pictures).getChildAt(0).findViewById(R.id.send_comment_src);
    }

    @Test
    public void writingReviewsSendsEachItemsRatingTextAndUploadedPictures() throws Exception {
        CommentActivity writing = writing();
        ListView items = (ListView) writing.findViewById(R.id.list_view);
        View first = items.getChildAt(0);
        assertEquals("精剪", ((TextView) first.findViewById(R.id.item_order_title)).getText().toString());
        ((RatingBar) first.findViewById(R.id.item_comment_rate)).setRating(4);
        EditText text = (EditText) first.findViewById(R.id.item_comment_edit);
        text.requestFocus();
        text.setText("剪得很好");
        assertEquals("4/140", ((TextView) first.findViewById(R.id.item_comment_edit_count)).getText().toString());

        GridView pictures = (GridView) first.findViewById(R.id.item_comment_pics);
        // A small file, so the upload has content to send.
        File picture = new File(app.getCacheDir(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        pick(writing, addCell(pictures), picture);
        // After one picture is picked, the grid grows from one cell to two.
        assertEquals(2, laidOut(pictures).getChildCount());

        writing.findViewById(R.id.btn_submit).performClick();
        // The second item has no rating yet, so submitting is refused; rating it lets the submit
        // go through.
        assertEquals("请为每个项目打分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) laidOut(items).getChildAt(1).findViewById(R.id.item_comment_rate)).setRating(5);
        writing.findViewById(R.id.btn_submit).performClick();
        // The screen finishes itself once the reviews are sent, which is what the wait checks.
        Backend.await(writing::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // Item 7's full review list now has six rows, one more than the five of the preview test.
        // The new review is in the second row.
        ReviewActivity reviews = open(ReviewActivity.class, new Intent().putExtra("id", "7"));
        RecyclerView list = (RecyclerView) reviews.findViewById(R.id.recycler_view);
        Backend.await(() -> laidOut(list).getChildCount() == 6);
        View sent = list.getChildAt(1);
        assertEquals(Arrays.asList("小明", "剪得很好"), texts(sent).subList(0, 2));
        assertEquals(4, (int) ((RatingBar) sent.findViewById(R.id.rating)).getRating());
        Adapter sentPictures = ((GridView) sent.findViewById(R.id.item_comment_pics)).getAdapter();
        assertEquals(1, sentPictures.getCount());
        String url = (String) sentPictures.getItem(0);
        // The stored picture URL lies under the server's /files/ path and ends in "-cut.png",
        // keeping the picked file's name after a prefix.
        assertTrue(url, url.startsWith(backend.server.baseUrl() + "/files/") && url.endsWith("-cut.png"));
    }

    @Test
    public void aRowReusedForTheOtherItemWhileTypingKeepsEachItemsRatingAndText() throws Exception {
        // One row view stands in for both items, to show that rating and text are kept per item
        // and not in the view.
        ListView items = (ListView) writing().findViewById(R.id.list_view);
        View row = items.getChildAt(0);
        RatingBar rating = (RatingBar) row.findViewById(R.id.item_comment_rate);
        rating.setRating(4);
        EditText text = (EditText) row.findViewById(R.id.item_comment_edit);
        text.requestFocus();
        text.setText("剪得很好");
        // the list rebinds the focused row to the other item, as when scrolling with the keyboard open
        items.getAdapter().getView(1, row, items);
        // Typing while the row is bound to the second item must not change the first item's text.
        text.setText("洗得干净");
        // Binding the row back to the first item brings back its rating of 4 and its own text.
        items.getAdapter().getView(0, row, items);
        assertEquals(4, (int) rating.getRating());
        assertEquals("剪得很好", text.getText().toString());
        items.getAdapter().getView(1, row, items);
        assertEquals("洗得干净", text.getText().toString());
    }

    @Test
    public void twoPicturesOfTheSameFileNameAreStoredApart() throws Exception {
        CommentActivity writing = writing();
        ListView items = (ListView) writing.findViewById(R.id.list_view);
        ((RatingBar) items.getChildAt(0).findViewById(R.id.item_comment_rate)).setRating(2);
        ((RatingBar) items.getChildAt(1).findViewById(R.id.item_comment_rate)).setRating(5);
        // Two pictures share one file name in different folders. Each file's content is its folder
        // name, so each stored upload can be told apart.
        File[] pictures = {new File(app.getCacheDir(), "camera/IMG_0001.jpg"), new File(app.getCacheDir(), "download/IMG_0001.jpg")};
        for (File picture : pictures) {
            picture.getParentFile().mkdirs();
            Files.write(picture.toPath(), picture.getParentFile().getName().getBytes());
        }
        // Both are picked for the first item only, in this order.
        pick(writing, addCell((GridView) items.getChildAt(0).findViewById(R.id.item_comment_pics)), pictures);
        writing.findViewById(R.id.btn_submit).performClick();
        Backend.await(writing::isFinishing);
        // The first item's review is found by its score of 2. The order of its pics follows the
        // pick order, so each URL must serve its own file.
        JsonArray urls = new Gson().fromJson(fetch("/reserve/comments?score=2"), JsonObject.class).getAsJsonArray("results").get(0).getAsJsonObject().getAsJsonArray("pics");
        assertEquals("camera", fetch(urls.get(0).getAsString()));
        assertEquals("download", fetch(urls.get(1).getAsString()));
    }

    @Test
    public void aReviewWhosePictureFailsToUploadIsNotSent() throws Exception {
        CommentActivity writing = writing();
        ListView items = (ListView) writing.findViewById(R.id.list_view);
        for (int i = 0; i < 2; i++) {
            ((RatingBar) items.getChildAt(i).findViewById(R.id.item_comment_rate)).setRating(5);
        }
        // This file is never created, so its upload fails.
        pick(writing, addCell((GridView) items.getChildAt(0).findViewById(R.id.item_comment_pics)), new File(app.getCacheDir(), "gone.png"));
        writing.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> "图片上传失败，评价未发表".equals(ShadowToast.getTextOfLatestToast()));
        // The counter makes the condition true only on its 51st check, so the wait does nothing
        // but let background work run that many times.
        int[] idled = {0};
        Backend.await(() -> ++idled[0] > 50); // the uploader's retries fail as well
        // The failed upload leaves the screen open and nothing is sent.
        assertFalse(writing.isFinishing());
    }
}
