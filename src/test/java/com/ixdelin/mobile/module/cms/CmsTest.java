/*
 * Exercises the CMS module screens under Robolectric, with the Backend rule seeded from cms.json
 * and each test starting logged out. The tests cover article lists in list, card and two-column
 * layouts under a banner and a category grid; category and secondary-category screens; opening
 * free and paid articles with the login and points prompts; saving a gallery picture; liking,
 * unliking and deleting replies; and a category editor whose order persists into the home grid.
 * The shared helpers lay views out at a fixed 480-pixel width so the lists create their rows. They
 * find rows by title and wait through Backend.await for asynchronous answers and for the next
 * started activity. Some tests also call backend.send directly to change seeded data or issue a
 * request mid-test.
 */
package com.ixdelin.mobile.module.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.CmsCategoryActivity;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.ReplyActivity;
import com.ixdelin.mobile.module.cms.fragments.CmsFragment;
import com.ixdelin.mobile.module.common.activities.ModuleActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.CmsModuleLoader;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.widget.TouchImageView;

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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CmsTest {

    @Rule
    public Backend backend = new Backend("/seeds/cms.json");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        // Logging out first means no account stored by an earlier test affects the paid-content
        // and reply checks.
        AccountManager.getInstance().logout(app);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The module's screen as More opens it. */
    private ModuleActivity openModule(CmsModule module) {
        return open(ModuleActivity.class, new Intent(app, ModuleActivity.class).putExtra("module", module));
    }

    private static void layOut(View view) {
        // An exact 480 by 8000 pixel size lets a list create views for every row the tests read,
        // since only laid-out rows exist as children.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 8000);
    }

    /** The list once its changes have settled on the screen. */
    private static RecyclerView settled(RecyclerView list) {
        // Advancing the main looper one second lets posted updates and item animations finish
        // before children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    /** The texts of the cms home's category grid (its first page), once shown. */
    private static List<String> grid(Activity home) throws Exception {
        final ViewPager pager = (ViewPager) home.findViewById(R.id.cms_category_pager);
        // Waits until the pager has created its first page and that page has children, then
        // collects every text on it in child order.
        Backend.await(() -> pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0)).getChildCount() > 0);
        return texts(pager.getChildAt(0));
    }

    /** The article list once the articles are in (count rows besides the header), laid out. */
    private static ViewGroup list(Activity activity, final int count) throws Exception {
        final ViewGroup list = (ViewGroup) activity.findViewById(R.id.cms_list);
        // Card and two-column layouts use a RecyclerView, and the plain list layout uses a
        // ListView, so the wait checks whichever adapter is present. count is compared with the
        // adapter's full item count.
        Backend.await(() -> list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() == count
                : ((ListView) list).getAdapter().getCount() == count);
        layOut(list);
        return list;
    }

    /** The row whose title is the given text. */
    private static View row(ViewGroup list, String title) {
        // Lays out again first, so the scan sees the current children. Only attached rows are
        // searched, and a title not found fails the test with that title.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = (TextView) list.getChildAt(i).findViewById(R.id.cms_title);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Returns null for an invisible or gone view, so assertNull can check that a field is
        // hidden, as for the click count of a one-picture article.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * Walks the view tree depth-first in child order and keeps only TextView texts; other leaf
     * views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static AlertDialog dialog() {
        // Running pending main-thread work first makes sure a dialog shown by queued work exists
        // before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Intent started(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity once; the assignment inside the condition keeps the non-null result.
        Backend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void articleListShowsTheModulesArticlesInCardsUnderTheBannerAndCategories() throws Exception {
        // Sets article a1's begin time to 3 × 3,600,000 ms before now, so its relative time reads
        // 3小时前.
        backend.send("PUT", "/cms/articles/a1", "{\"begin\":" + (System.currentTimeMillis() - 3 * 3600_000L) + "}");
        ModuleActivity activity = openModule(CmsModuleLoader.getCmsModule(app, "article"));
        ViewGroup list = list(activity, 8);

        View text = row(list, "纯文字文章");
        assertNull(text.findViewById(R.id.cms_image));
        assertEquals("12", text(text, R.id.cms_like));
        assertEquals("3小时前", text(text, R.id.cms_time));
        View onePicture = row(list, "单图文章");
        assertNotNull(onePicture.findViewById(R.id.cms_image));
        assertNull(onePicture.findViewById(R.id.cms_image1));
        assertNull(text(onePicture, R.id.cms_like)); // click count hidden
        assertNotNull(row(list, "三图文章").findViewById(R.id.cms_image2));
        assertEquals("9", text(row(list, "视频文章"), R.id.cms_like));
        View paid = row(list, "付费文章");
        assertEquals("30积分", text(paid, R.id.cms_real_integral));
        assertEquals("50积分", text(paid, R.id.cms_original_integral));

        Backend.await(() -> ((ViewPager) activity.findViewById(R.id.cms_banner_pager)).getAdapter() != null); // the banners answer apart from the list
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cms_banner_pager).getVisibility());
        assertNotNull(((ViewPager) activity.findViewById(R.id.cms_banner_pager)).getAdapter());
        // The first grid page lists the four categories in their stored order.
        assertEquals(Arrays.asList("要闻", "体育", "财经", "科技"), grid(activity));
    }

    @Test
    public void categoryScreenListsTheArticlesOfTheTappedCategory() throws Exception {
        ModuleActivity activity = openModule(CmsModuleLoader.getCmsModule(app, "article"));
        list(activity, 8);
        grid(activity);
        GridView categories = (GridView) ((ViewPager) activity.findViewById(R.id.cms_category_pager)).getChildAt(0);
        // performItemClick with position 0 calls the grid's item listener directly, without a
        // touch gesture.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        Intent intent = started(activity);
        assertEquals("要闻", intent.getStringExtra("title"));
        // The default of true makes this assertion prove the extra is present and false.
        assertFalse(intent.getBooleanExtra("is_secondary", true));

        ViewGroup articles = list(open(CmsTypeActivity.class, intent), 2);
        assertEquals(Arrays.asList("纯文字文章", "单图文章"), Arrays.asList(
                text(articles.getChildAt(0), R.id.cms_title), text(articles.getChildAt(1), R.id.cms_title)));
    }

    @Test
    public void otherLayoutsShowTwoColumnsOrAListWhoseSecondaryCategoryRowsListTheirArticles() throws Exception {
        CmsModule twoColumns = new CmsModule();
        twoColumns.setModule("article");
        // A list layout of 1 selects the two-column grid.
        twoColumns.setListLayout(1);
        twoColumns.setFragmentClassFullName(CmsFragment.class.getName());
        RecyclerView grid = (RecyclerView) list(openModule(twoColumns), 8);
        assertEquals("30积分", text(row(grid, "付费文章"), R.id.cms_real_integral));
        // A row narrower than 300 of the 480 pixels shows that it fills one column, not the whole
        // width.
        assertTrue(row(grid, "图集").getWidth() < 300);

        // The article2 module shows a header, a secondary-category row and one article in a
        // ListView.
        ModuleActivity activity = openModule(CmsModuleLoader.getCmsModule(app, "article2"));
        ListView list = (ListView) list(activity, 3); // header + 2
        // getView builds a row straight from the adapter, with no need for it to be laid out.
        assertEquals("国内专题", text(list.getAdapter().getView(1, null, list), R.id.tv_secondary_title));
        assertEquals("专题文章", text(list.getAdapter().getView(2, null, list), R.id.cms_title));
        list.getChildAt(1).performClick();
        Intent intent = started(activity);
        assertEquals("国内专题", intent.getStringExtra("title"));
        // With a default of false, true here proves the secondary flag was set.
        assertTrue(intent.getBooleanExtra("is_secondary", false));
        assertEquals("专题文章", text(list(open(CmsTypeActivity.class, intent), 1).getChildAt(0), R.id.cms_title));
    }

    @Test
    public void pictureAndVideoArticlesWithoutPicturesShowInEachLayout() throws Exception {
        // Index 1 sets the card layout and index 2 the two-column list layout; index 0 keeps both
        // at 0 for the plain list.
        for (int layout = 0; layout < 3; layout++) { // list, cards, two columns
            CmsModule bare = new CmsModule();
            bare.setModule("bare");
            bare.setLayout(layout == 1 ? 1 : 0);
            bare.setListLayout(layout == 2 ? 1 : 0);
            bare.setFragmentClassFullName(CmsFragment.class.getName());
            ViewGroup list = list(openModule(bare), 3); // header + 2
            assertNotNull(row(list, "无图图集"));
            assertNotNull(row(list, "无封面视频"));
        }
    }

    @Test
    public void openingAnArticleAsksPaidContentForLoginAndPoints() throws Exception {
        ModuleActivity activity = openModule(CmsModuleLoader.getCmsModule(app, "article"));
        ViewGroup list = list(activity, 8);
        row(list, "纯文字文章").performClick();
        Intent free = started(activity);
        assertEquals(ArticleViewActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("a1", free.getStringExtra("id"));
        assertEquals("纯文字文章", free.getStringExtra("title"));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        row(list, "付费文章").performClick();
        AlertDialog login = dialog();
        assertEquals("付费内容请先登录", message(login));
        // The login prompt's positive button starts an activity whose data is the login module
        // URI.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("yczz://module.account.login", started(activity).getDataString());

        // The account now holds 100 points.
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"u1\",\"integral\":\"100\"}");
        row(list, "付费文章").performClick();
        AlertDialog pay = dialog();
        assertEquals("阅读本文需支付30积分", message(pay));
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent paid = started(activity);
        assertEquals("p1", paid.getStringExtra("id"));
        // Paying 30 of the 100 points leaves 70 stored in the account.
        assertEquals("70", AccountManager.getInstance().getIntegral(app));
        assertEquals("已扣除30积分", ShadowToast.getTextOfLatestToast());
        backend.send("GET", "/cms/articles/p1/payments/u1", null);

        row(list, "高价文章").performClick();
        // With 70 points left, this article leads to the prompt to buy points instead of the
        // payment dialog.
        assertEquals("积分不足，是否购买积分？", message(dialog()));

        // an article link carries only its id: the screen reads the article from the backend
        Intent link = new Intent("ixdelin.action.goto", android.net.Uri.parse("yczz://module.cms.detail")).putExtra("id", "a1");
        // The action and yczz URI resolve through the package manager to ArticleViewActivity.
        assertEquals(ArticleViewActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        final ArticleViewActivity article = open(ArticleViewActivity.class, link);
        // The title is filled only once the backend answers, so the check waits for it.
        Backend.await(() -> "纯文字文章".equals(text(article.getWindow().getDecorView(), R.id.article_title)));
        assertEquals("只有文字", text(article.getWindow().getDecorView(), R.id.article_desc));
    }

    @Test
    public void galleryShowsTheArticlesPicturesPageByPageAndSavesOne() throws Exception {
        ModuleActivity activity = openModule(CmsModuleLoader.getCmsModule(app, "article"));
        row(list(activity, 8), "图集").performClick();
        Intent intent = started(activity);
        assertEquals(PicArticleViewActivity.class.getName(), intent.getComponent().getClassName());

        PicArticleViewActivity gallery = open(PicArticleViewActivity.class, intent);
        final ViewPager pager = (ViewPager) gallery.findViewById(R.id.cms_pic_pager);
        Backend.await(() -> pager.getAdapter() != null);
        // The gallery article has three pictures, one pager page each.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Laying out makes the pager position its children, so the one whose left edge equals the
        // scroll offset is the page shown for item 2.
        layOut(pager);
        assertEquals(2, pager.getCurrentItem());
        TouchImageView page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = (TouchImageView) pager.getChildAt(i);
            }
        }
        Glide.with(gallery).clear(page); // the page stops loading and shows a picture that is no bitmap, such as a playing GIF: it is not saved
        // A ColorDrawable is not a bitmap, so saving it fails.
        page.setImageDrawable(new ColorDrawable(Color.GRAY));
        page.performLongClick();
        // Item 0 of the long-press menu is the save action.
        dialog().getListView().performItemClick(null, 0, 0);
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/ExampleApp");
        // The failed save leaves the picture directory empty.
        assertEquals(0, dir.listFiles().length);
        page.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)); // the picture once loaded
        page.performLongClick();
        dialog().getListView().performItemClick(null, 0, 0);
        // The bitmap picture is saved as exactly one file.
        assertEquals(1, dir.listFiles().length);
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repliesOfAnArticleCanBeLikedUnlikedAndOwnDeleted() throws Exception {
        // Logged in as u1, whose own reply offers a delete button.
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"u1\"}");
        ArticleViewActivity article = open(ArticleViewActivity.class,
                new Intent(app, ArticleViewActivity.class).putExtra("id", "a1").putExtra("title", "纯文字文章"));
        assertEquals("纯文字文章", ((TextView) article.findViewById(R.id.article_title)).getText().toString());
        article.findViewById(R.id.article_replies).performClick();
        // Tapping the replies entry starts the reply screen, which is opened from that intent.
        ReplyActivity activity = open(ReplyActivity.class, started(article));
        final ListView list = (ListView) activity.findViewById(R.id.cms_list);
        Backend.await(() -> list.getAdapter().getCount() == 2);

        View other = list.getAdapter().getView(1, null, list);
        assertEquals("匿名用户", text(other, R.id.reply_item_name));
        // Another user's reply hides its delete button, so the visible-text helper returns null.
        assertNull(text(other, R.id.reply_item_del));
        other.findViewById(R.id.reply_item_zan).performClick();
        // The like raises the reply's count to 3, and the second tap below takes it back to 2.
        Backend.await(() -> "3赞".equals(text(list.getAdapter().getView(1, null, list), R.id.reply_item_zan)));
        backend.send("GET", "/cms/replies/r2/zans/u1", null);
        list.getAdapter().getView(1, null, list).findViewById(R.id.reply_item_zan).performClick();
        Backend.await(() -> "2赞".equals(text(list.getAdapter().getView(1, null, list), R.id.reply_item_zan)));

        View own = list.getAdapter().getView(0, null, list);
        assertEquals("我的回复", text(own, R.id.reply_item_content));
        // Deleting the own reply leaves only the other user's reply in the list.
        own.findViewById(R.id.reply_item_del).performClick();
        Backend.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("别人的回复", text(list.getAdapter().getView(0, null, list), R.id.reply_item_content));
    }

    @Test
    public void categoryEditorKeepsMyCategoriesInTheirOrderForTheHomeGrid() throws Exception {
        // The ActivityController is kept so the home screen can be paused and resumed after
        // editing.
        ActivityController<ModuleActivity> home = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(app, ModuleActivity.class).putExtra("module", CmsModuleLoader.getCmsModule(app, "article"))).setup();
        grid(home.get());
        home.get().findViewById(R.id.cms_category_edit).performClick();
        CmsCategoryActivity editor = open(CmsCategoryActivity.class, started(home.get()));
        final RecyclerView mine = (RecyclerView) editor.findViewById(R.id.category_my);
        RecyclerView recommended = (RecyclerView) editor.findViewById(R.id.category_recommend);
        Backend.await(() -> mine.getChildCount() == 4);
        editor.findViewById(R.id.category_edit).performClick();
        assertEquals(View.GONE, settled(mine).getChildAt(0).findViewById(R.id.delete).getVisibility()); // the first is fixed
        // Mine starts as 要闻 体育 财经 科技. Deleting row 1 removes 体育, and the next delete at row 1
        // removes 财经, which moved into that slot.
        mine.getChildAt(1).findViewById(R.id.delete).performClick();
        settled(mine).getChildAt(1).findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList("体育", "财经"), texts(settled(recommended)));
        // Tapping 财经 in the recommended list appends it to mine after 科技.
        recommended.getChildAt(1).performClick();
        assertEquals(Arrays.asList("要闻", "科技", "财经"), texts(settled(mine)));

        View item = mine.getChildAt(2); // dragged before 科技
        // The touch starts at the centre of 财经, the third of my categories.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        mine.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling one second after the down event holds the press long enough to count as a long
        // press before the moves.
        settled(mine);
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Moving 1.2 item widths to the left carries the item past 科技, and the up event drops
            // it there.
            mine.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - 1.2f * item.getWidth(), y, 0));
        }
        // Pausing and resuming the home screen makes its grid show the edited order.
        home.pause().resume();
        assertEquals(Arrays.asList("要闻", "财经", "科技"), grid(home.get()));
        // A newly opened module shows the same order, so it was stored rather than only kept in
        // memory.
        assertEquals(Arrays.asList("要闻", "财经", "科技"), grid(openModule(CmsModuleLoader.getCmsModule(app, "article"))));
    }

    @Test
    public void tappingOneOfMyCategoriesInTheEditorListsItsArticlesOutsideEditMode() throws Exception {
        ModuleActivity home = openModule(CmsModuleLoader.getCmsModule(app, "article"));
        grid(home);
        home.findViewById(R.id.cms_category_edit).performClick();
        CmsCategoryActivity editor = open(CmsCategoryActivity.class, started(home));
        final RecyclerView mine = (RecyclerView) editor.findViewById(R.id.category_my);
        Backend.await(() -> mine.getChildCount() == 4);
        editor.findViewById(R.id.category_edit).performClick();
        settled(mine).getChildAt(0).performClick();
        // In edit mode a tap on a category starts no activity.
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.findViewById(R.id.category_edit).performClick();
        // After the second toggle, edit mode is off and the same tap opens that category's article
        // list, which holds two articles.
        settled(mine).getChildAt(0).performClick();
        ViewGroup articles = list(open(CmsTypeActivity.class, started(editor)), 2);
        assertEquals("纯文字文章", text(articles.getChildAt(0), R.id.cms_title));
    }
}
