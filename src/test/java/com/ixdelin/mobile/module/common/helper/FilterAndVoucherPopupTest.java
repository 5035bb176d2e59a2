/*
 * Robolectric tests for the ProductTagFilter drawer and the VoucherPopup, run against a Backend
 * seeded from common_ui.json. setUp logs out so that every test starts without an account, and
 * closeDialogs dismisses the most recent dialog after each test. Tests reach views through
 * dialogRoot, the latest dialog's decor view, and run posted main-looper work with idle. row finds
 * list rows by their text after forcing a layout pass. The filter's listener turns each
 * confirmation into a "category tags target" string in choices, which the tests compare with the
 * expected picks.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.NewMemberVoucherActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterAndVoucherPopupTest {

    @Rule
    public Backend backend = new Backend("/seeds/common_ui.json");

    private AppCompatActivity activity;
    private final List<String> choices = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Starting logged out decides which branch the new-member popup takes.
        AccountManager.getInstance().logout(activity);
    }

    @After
    public void closeDialogs() {
        // Only the most recent dialog is dismissed; tests that open two dismiss the earlier one
        // themselves.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static View dialogRoot() {
        // Assumes a dialog has been shown; getLatestDialog returns null otherwise.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list whose text view with the given id shows the text. */
    public static View row(RecyclerView list, int textId, String text) {
        // A RecyclerView creates no children until it is measured and laid out, so this 480 by
        // 2000 pass binds the rows; only rows that fit within 2000 pixels can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a view of that id give null and are skipped; the comparison uses the
            // full label text.
            TextView label = (TextView) list.getChildAt(i).findViewById(textId);
            if (label != null && text.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // The message names the missing text so a failing lookup shows which row was expected.
        throw new AssertionError("no row " + text);
    }

    private ProductTagFilter openFilter() throws Exception {
        ProductTagFilter filter = new ProductTagFilter(activity, false, new ProductTagFilter.FilterListener() {
            @Override
            public void onFilterConfirmed(int categoryId, ArrayList<String> tagIds, int targetId) {
                // For example, category 6 with tags 蓝色 and M and target 2 is recorded as "6 [蓝色,
                // M] 2".
                choices.add(categoryId + " " + tagIds + " " + targetId);
            }
        });
        filter.showDialog();
        // Runs the work showDialog posted before the tests look inside the dialog.
        idle();
        return filter;
    }

    @Test
    public void filterDrawerReportsTheChosenTagsAndCategory() throws Exception {
        openFilter();
        final RecyclerView groups = (RecyclerView) dialogRoot().findViewById(R.id.tag_recycler_view);
        // Tag groups arrive from the backend, so the test waits until both groups are bound.
        Backend.await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        View colours = row(groups, R.id.item_tag_category_label, "颜色");
        // Each group row holds its own nested RecyclerView of tags, and the click lands on the
        // tag's text view.
        row((RecyclerView) colours.findViewById(R.id.item_tag_recycler_view), R.id.item_tag_text, "蓝色").findViewById(R.id.item_tag_text).performClick();
        View sizes = row(groups, R.id.item_tag_category_label, "尺码");
        row((RecyclerView) sizes.findViewById(R.id.item_tag_recycler_view), R.id.item_tag_text, "M").findViewById(R.id.item_tag_text).performClick();

        // the category row opens the categories from the backend; a second category is picked
        dialogRoot().findViewById(R.id.tag_category_name).performClick();
        // This list appears only after the category row is clicked, and its adapter fills in
        // asynchronously.
        final RecyclerView categories = (RecyclerView) dialogRoot().findViewById(R.id.recycler_view_category);
        Backend.await(() -> categories.getAdapter() != null);
        assertEquals(3, categories.getAdapter().getItemCount()); // all, 服装, 鞋: the hidden one is left out
        // A first-level pick opens its second-level entries, and the second-level pick chooses the
        // category.
        row(categories, R.id.first_category_name, "服装").performClick();
        row(categories, R.id.second_category_name, "外套").performClick();
        // Once a category is picked, the tag groups are shown again and the category row shows the
        // chosen name.
        assertEquals(View.VISIBLE, dialogRoot().findViewById(R.id.tag_recycler_view).getVisibility());
        assertEquals("外套", ((TextView) dialogRoot().findViewById(R.id.tag_category_name)).getText().toString());

        dialogRoot().findViewById(R.id.tag_ok).performClick();
        // Tags are reported in the order they were selected, in the listener's string format.
        assertEquals(Arrays.asList("6 [蓝色, M] 2"), choices);
        // Confirming also closes the drawer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void filterDrawerWithoutTagGroupsOffersTheCategories() throws Exception {
        // With both tag groups deleted, the drawer has no tags to show and opens on the category
        // list instead.
        backend.send("DELETE", "/product/tagGroups/g1", null);
        backend.send("DELETE", "/product/tagGroups/g2", null);
        openFilter();
        final RecyclerView categories = (RecyclerView) dialogRoot().findViewById(R.id.recycler_view_category);
        Backend.await(() -> categories.getAdapter() != null);
        assertEquals(View.VISIBLE, dialogRoot().findViewById(R.id.recycler_view_category).getVisibility());
        row(categories, R.id.first_category_name, "鞋").performClick();
        // Picking a first-level category here confirms at once with an empty tag list, without
        // pressing tag_ok.
        assertEquals(Arrays.asList("2 [] 1"), choices);
    }

    @Test
    public void newMemberPopupAsksToRegisterOrOpensTheMemberVouchers() throws Exception {
        // The login redirect below is checked with these permissions already granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new VoucherPopup(activity).show();
        // show fetches from the backend before a dialog exists, so the test waits for one.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        dialogRoot().findViewById(R.id.container).performClick();
        idle();
        // While logged out, tapping the popup starts the login route with the login action extra
        // rather than the voucher screen.
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals("yczz://module.account.login", register.getDataString());
        assertEquals(11, register.getIntExtra("intent_key_login_action", 0));

        // Saving an account JSON with an id and session token logs in; the next popup is a new
        // dialog, told apart from the first by identity.
        AccountManager.getInstance().saveAccountJson(activity, "{\"id\":\"u1\",\"sessionToken\":\"s-1\"}");
        final Dialog first = ShadowDialog.getLatestDialog();
        new VoucherPopup(activity).show();
        Backend.await(() -> ShadowDialog.getLatestDialog() != first);
        dialogRoot().findViewById(R.id.container).performClick();
        Intent vouchers = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMemberVoucherActivity.class.getName(), vouchers.getComponent().getClassName());
        // The backend's voucher response is passed whole as a Serializable extra.
        assertEquals("领券中心", ((HomeVoucherResponse) vouchers.getSerializableExtra("member_voucher")).getTitle());
    }

    @Test
    public void voucherListPopsUpAtMostEveryTwelveHoursAndNotWithoutVouchers() throws Exception {
        // With popupType 0 the popup shows the voucher list instead of the new-member banner used
        // in the previous test.
        backend.send("PUT", "/vouchers/home", "{\"popupType\": 0}");
        new VoucherPopup(activity).show();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("领券中心", ((TextView) dialogRoot().findViewById(R.id.title)).getText().toString());
        RecyclerView list = (RecyclerView) dialogRoot().findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount()); // the received one is left out
        View first = row(list, R.id.voucher_name, "满100减20");
        // An amount voucher shows its value as "¥20" plus a separate condition line; a discount
        // voucher shows "8折".
        assertEquals("¥20", ((TextView) first.findViewById(R.id.voucher_value)).getText().toString());
        assertEquals("满100元可用", ((TextView) first.findViewById(R.id.voucher_condition)).getText().toString());
        assertEquals("8折", ((TextView) row(list, R.id.voucher_name, "全场8折").findViewById(R.id.voucher_value)).getText().toString());
        popup.dismiss();

        // shown a moment ago: not again
        new VoucherPopup(activity).show();
        // The pause and idle give any asynchronous show time to post a dialog; an unchanged latest
        // dialog means none appeared.
        Thread.sleep(500);
        idle();
        assertSame(popup, ShadowDialog.getLatestDialog());

        // twelve hours later it comes again, unless every voucher has been received
        PrefsStore.putLong(activity, "popupVoucher", "popupTime", System.currentTimeMillis() - 1000L * 3600 * 13);
        new VoucherPopup(activity).show();
        Backend.await(() -> ShadowDialog.getLatestDialog() != popup);
        // The new popup is dismissed and kept as the reference for the last check.
        ShadowDialog.getLatestDialog().dismiss();
        final Dialog second = ShadowDialog.getLatestDialog();
        // Resetting the time to 0 removes the gap as a reason, so only the all-received vouchers
        // can stop the next popup.
        PrefsStore.putLong(activity, "popupVoucher", "popupTime", 0L);
        backend.send("PUT", "/vouchers/home", "{\"vouchers\": [{\"name\": \"已领的券\", \"received\": true}]}");
        new VoucherPopup(activity).show();
        Thread.sleep(500);
        idle();
        // The same dialog is still the latest, so no popup opened for a list whose only voucher is
        // received.
        assertSame(second, ShadowDialog.getLatestDialog());
    }
}
