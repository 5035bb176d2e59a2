/*
 * Robolectric tests of the shared dialogs, pickers, emoji text, card styling, price text, pay
 * routing and footer adapter, each run inside a fresh AppCompatActivity with no saved account.
 * Dialog tests find views in the latest shown dialog, click them and idle the main looper so
 * posted work runs before the checks. Callback values are gathered in results, so both their
 * values and their order are checked. The pay test runs its own local HTTP server with scripted
 * answers, and the card test sets a visual configuration that the after method clears.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;
import com.ixdelin.mobile.module.common.widget.MyNumberPicker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommonUiTest {

    private AppCompatActivity activity;
    /**
     * Callback outputs in arrival order; each test gets its own list, since JUnit makes a new
     * instance for each test.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Logging out keeps an account saved by another test out of URLs and pay requests.
        AccountManager.getInstance().logout(activity);
    }

    @After
    public void noVisualConfig() {
        CommonLibApp.getInstance().setHPVisualConfigBBC(null);
    }

    /**
     * Root view of the most recently shown dialog, where the helpers below look for views.
     */
    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Idling after the click runs whatever the click posted to the main looper, such as dismissing
     * the dialog, before the test checks.
     */
    private static void click(int id) {
        latestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the root itself or the first matching descendant, or null
     * when none matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void inputDialogReturnsWhatWasTypedAndTheReportDialogThanks() {
        DialogUtils.showInputDialog(activity, "昵称", "请输入", "小明", new DialogUtils.ReportListener() {
            @Override
            public void onReport(String content) {
                results.add(content);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        // The initial text and the title appear as given; OK passes the edited text to onReport
        // and closes the dialog.
        EditText input = (EditText) latestDialog().findViewById(R.id.dialog_input);
        assertEquals("小明", input.getText().toString());
        assertEquals("昵称", ((TextView) latestDialog().findViewById(R.id.dialog_title)).getText().toString());
        input.setText("小红");
        click(R.id.dialog_ok);
        assertEquals(Arrays.<Object>asList("小红"), results);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        DialogUtils.showDefaultReportDialog(activity);
        // The default report dialog shows a subtitle; after OK the test idles a second of looper
        // time before checking the thanks toast.
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.dialog_subtitle).getVisibility());
        ((EditText) latestDialog().findViewById(R.id.dialog_input)).setText("广告");
        click(R.id.dialog_ok);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countDialogKeepsItsBoundsAndReturnsTheCount() {
        DialogUtils.CountConfirmListener listener = new DialogUtils.CountConfirmListener() {
            @Override
            public void onConfirm(int count) {
                results.add(count);
            }
        };
        // From 9998 two taps on add stop at 9999, so the upper bound holds and 9999 is confirmed.
        DialogUtils.showCountDialog(activity, 9998, listener);
        EditText count = (EditText) latestDialog().findViewById(R.id.buy_no);
        click(R.id.btn_add);
        click(R.id.btn_add);
        assertEquals("9999", count.getText().toString());
        click(R.id.btn_confirm);

        // From 1 two taps on minus show 0, and one add brings it back to 1, which is confirmed.
        DialogUtils.showCountDialog(activity, 1, listener);
        count = (EditText) latestDialog().findViewById(R.id.buy_no);
        click(R.id.btn_minus);
        click(R.id.btn_minus);
        assertEquals("0", count.getText().toString());
        click(R.id.btn_add);
        click(R.id.btn_confirm);

        // a cleared field confirms no count
        DialogUtils.showCountDialog(activity, 3, listener);
        ((EditText) latestDialog().findViewById(R.id.buy_no)).setText("");
        click(R.id.btn_confirm);
        // The empty field closes the dialog without calling onConfirm, so results holds only the
        // two earlier counts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.<Object>asList(9999, 1), results);
    }

    @Test
    public void lotteryOpensThePrizePageAndPointsDialogOpensTheIntegralShop() {
        // The saved id and session token appear in the prize URL together with lottery id 7.
        AccountManager.getInstance().saveAccountJson(activity, "{\"id\":\"u1\",\"sessionToken\":\"s-1\"}");
        DialogUtils.showLotteryDialog(activity, 7);
        click(R.id.attend);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example.com/yczz/getPrize?id=7&maxleap_appid=yczz&maxleap_userid=u1&maxleap_sessiontoken=s-1",
                web.getStringExtra("intent_key_url"));
        assertEquals("领取奖品", web.getStringExtra("intent_key_title"));

        // The positive button routes to the integral shop through the goto action.
        PointsDialogs.showBuyIntegralDialog(activity, R.string.point_not_enough_dialog_message, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin.action.goto", buy.getAction());
        assertEquals("yczz://module.account.buy.integral", buy.getDataString());
    }

    @Test
    public void datePickerAndExpressPickerReturnThePick() {
        DatePickerHelper datePicker = new DatePickerHelper(activity);
        datePicker.setDateListener(new DatePickerHelper.OnDateSelectListener() {
            @Override
            public void onSelect(Date dateTime) {
                results.add(new SimpleDateFormat("yyyy-MM-dd").format(dateTime));
            }
        });
        datePicker.showPicker();
        // DatePicker months start at 0, so month 4 is May and the listener gets 1990-05-20.
        find(latestDialog(), DatePicker.class).updateDate(1990, 4, 20);
        click(R.id.done);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ExpressPickerDialog expressPicker = new ExpressPickerDialog(activity);
        expressPicker.setSelectListener(new ExpressPickerDialog.ExpressSelectListener() {
            @Override
            public void onExpressSelected(String code, String value) {
                results.add(code + "/" + value);
            }
        });
        expressPicker.show();
        MyNumberPicker wheel = (MyNumberPicker) latestDialog().findViewById(R.id.numberpicker);
        // Entry 0 is the no-logistics choice, so index 2, set below, is the entry whose code is
        // shunfeng.
        assertEquals("无需物流", wheel.getDisplayedValues()[0]);
        // the user turns the wheel to the third company
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ClassParameter.from(int.class, 2), ClassParameter.from(boolean.class, true));
        // OK reports the picked code and its name, so results ends with the date and then the
        // express pick.
        click(R.id.tv_ok);
        assertEquals(Arrays.<Object>asList("1990-05-20", "shunfeng/顺丰速运"), results);
    }

    @Test
    public void emojiCodesBecomeImagesAndUnknownCodesStayText() {
        TextView text = new TextView(activity);
        EmojiManager.getInstance(activity);
        // Only [1f600] becomes an image: its span starts at index 1, right after the first
        // character, and [abcd] stays plain text. The span sits over the code, so the string
        // itself is unchanged.
        EmojiManager.setEmojiText(text, "好[1f600]的[abcd]");
        ImageSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, ((Spanned) text.getText()).getSpanStart(spans[0]));
        assertEquals("好[1f600]的[abcd]", text.getText().toString());

        // The scaled variant behaves the same way: of [1f601] and [ffff] only one becomes a span.
        EmojiManager.setScaledSpannableEmojiText(text, new android.text.SpannableString("[1f601][ffff]"), 0.5f, null);
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void cardStyleFollowsTheVisualConfiguration() {
        // The card is put in a FrameLayout so it has margin layout params for the style to set.
        // Without a configuration the radius and maximum elevation stay 0.
        FrameLayout parent = new FrameLayout(activity);
        CardView card = new CardView(activity);
        parent.addView(card, new FrameLayout.LayoutParams(100, 100));
        CardStyle.applyCardStyle(card);
        assertEquals(0f, card.getRadius(), 0);
        assertEquals(0f, card.getMaxCardElevation(), 0);

        CommonLibApp.getInstance().setHPVisualConfigBBC(new Gson().fromJson(
                "{settings:{indexUIStyle:2,cardRadius:8}}", HPVisualConfigBBC.class));
        // With UI style 2 and cardRadius 8, the radius and left margin become 8 dp and the maximum
        // elevation 2 dp, each converted by PriceText.dpToPx.
        CardStyle.applyCardStyle(card);
        assertEquals(PriceText.dpToPx(activity, 8), card.getRadius(), 0);
        assertEquals(PriceText.dpToPx(activity, 2), card.getMaxCardElevation(), 0);
        assertEquals(PriceText.dpToPx(activity, 8), ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).leftMargin);
        HomePageCardStyle.applyBbcCardStyle(card);
        assertEquals(PriceText.dpToPx(activity, 8), card.getRadius(), 0);
        assertEquals(2, HomePageCardStyle.getIndexUIStyle());

        // a background colour written in a form Android does not read gives the default one
        CommonLibApp.getInstance().setHPVisualConfigBBC(new Gson().fromJson(
                "{settings:{indexUIStyle:2,bgColor:'#fff'}}", HPVisualConfigBBC.class));
        assertEquals(Color.parseColor("#EEEEEC"), HomePageCardStyle.getBgColor());
    }

    @Test
    public void priceTextWithoutCurrencySymbolOrDecimalsIsShown() {
        TextView price = new TextView(activity);
        // Text with no currency sign or decimal point comes through both unit-span helpers
        // unchanged, and a label before 12.50 still gets the points appended.
        price.setText("12");
        PriceText.setUnitSizeSpan(price, 1.8f, true);
        assertEquals("12", price.getText().toString());
        PriceText.setSmallMoneyUnit(price);
        assertEquals("12", price.getText().toString());
        price.setText("会员价12.50");
        PriceText.setPriceWithIntegral(price, true, 100, 1250);
        assertEquals("会员价12.50+100积分", price.getText().toString());

        // a whole number of yuan, as centsToYuan gives it, still shows the points
        price.setText("¥" + PriceText.centsToYuan(1200));
        // centsToYuan(1200) gives 12.00, so the points are appended; with a price of 0 cents the
        // whole text becomes 300积分, though ¥30.00 was showing.
        PriceText.setPriceWithIntegral(price, true, 100, 1200);
        assertEquals("¥12.00+100积分", price.getText().toString());
        price.setText("¥" + PriceText.centsToYuan(3000));
        PriceText.setPriceWithIntegral(price, true, 300, 0);
        assertEquals("300积分", price.getText().toString());
    }

    @Test
    public void payLinkWhoseOrderComesBackEmptyLeavesTheNextPayOpen() throws Exception {
        // the backend creates the order but answers with no body
        final List<String> answers = new CopyOnWriteArrayList<>(Arrays.asList("", "", "{\"objectId\":\"c9\",\"billNum\":\"B3\",\"payPrice\":1250}"));
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cashier/orders", exchange -> {
            byte[] body = answers.remove(0).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body.length == 0 ? 204 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Points the app at this server and saves an account for the pay requests.
            PrefsStore.set(activity, "settings", "api_base_url", "http://127.0.0.1:" + server.getAddress().getPort());
            AccountManager.getInstance().saveAccountJson(activity, "{\"id\":\"u1\",\"sessionToken\":\"s-1\"}");
            PayRouter.payCashier(activity, "/pay/1250?billNum=B1");
            // the user taps pay again until the app sends it: a shop order, then a cashier order
            Backend.await(() -> {
                if (answers.size() == 2) {
                    PayRouter.payBbc(activity, "/mallpay/1250/m1?billNum=B2");
                }
                return answers.size() == 1;
            });
            Backend.await(() -> {
                if (answers.size() == 1) {
                    PayRouter.payCashier(activity, "/pay/1250?billNum=B3");
                }
                return shadowOf(activity).peekNextStartedActivity() != null;
            });
            // Only the third answer holds an order, so the started PayActivity carries c9 and pay
            // type 16.
            Intent pay = shadowOf(activity).getNextStartedActivity();
            assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals("c9", pay.getStringExtra("orderId"));
            assertEquals(16, pay.getIntExtra("payType", 0));
        } finally {
            // stop(0) in finally frees the port at once, even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void footerAdapterShowsTheRowsThenTheFooter() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        final List<String> rows = new ArrayList<>(Arrays.asList("一", "二"));
        // A plain adapter whose rows are read from the rows list, so adding to the list and
        // notifying shows the change.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rowsAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        // measure and layout are called by hand so the list creates its children without a drawing
        // pass; 480 by 800 fits all the rows.
        list.setAdapter(AdapterFactory.createFooterAdapter(activity, rowsAdapter));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Two rows plus the footer make three children, with the footer text, saying there is no
        // more, last.
        assertEquals(3, list.getChildCount());
        assertEquals("二", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("没有更多了", ((TextView) list.getChildAt(2)).getText().toString());

        // After the row inserted at position 2 the footer moves to position 3, so the wrapper
        // follows the inner adapter's insert.
        rows.add("三");
        rowsAdapter.notifyItemInserted(2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("三", ((TextView) list.findViewHolderForAdapterPosition(2).itemView).getText().toString());
        assertEquals("没有更多了", ((TextView) list.findViewHolderForAdapterPosition(3).itemView).getText().toString());
    }
}
