/*
 * Checks the knowledge course detail screen and its chapter list dialog under Robolectric, with
 * the backend seeded from knowledge.json. setUp stores a level-2 account, drops sticky EventBus
 * events, opens course "k1" and waits until its price, comments and chapter list are all in. The
 * tests cover the detail contents, page-by-page loading in the dialog, the playing marker that
 * returns to both lists, the buy prompt for a paid chapter, and pull-down loading of earlier
 * chapters when the dialog opens part-way. The row helper reduces a laid-out list row to one
 * comparable string.
 */
package com.ixdelin.mobile.module.business.fragments.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.knowledge.KnowledgeProductDetailActivity;
import com.ixdelin.mobile.module.business.adapters.knowledge.MusicListAdapter;
import com.ixdelin.mobile.module.business.models.Chapter;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

    @Rule
    public Backend backend = new Backend("/seeds/knowledge.json");

    private final Application app = RuntimeEnvironment.getApplication();
    private KnowledgeProductDetailActivity screen;

    @Before
    public void setUp() throws Exception {
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"u1\",\"level\":{\"id\":2}}");
        // Sticky events stay in the default bus between tests, so removing them keeps one posted
        // by an earlier test from reaching this screen when it registers.
        EventBus.getDefault().removeAllStickyEvents();
        screen = Robolectric.buildActivity(KnowledgeProductDetailActivity.class,
                new Intent(app, KnowledgeProductDetailActivity.class).putExtra("id", "k1")).setup().get();
        final RecyclerView comments = screen.findViewById(R.id.product_comment_recycler_view);
        // Price, comments and chapters load separately; waiting on all three keeps every test from
        // reading a half-filled screen.
        Backend.await(() -> text(screen.findViewById(R.id.knowledge_price)).length() > 0 && comments.getAdapter().getItemCount() > 0
                && ((RecyclerView) screen.findViewById(R.id.product_chapter_recycler_view)).getAdapter() != null);
    }

    /**
     * Casts without checking, so it must be given a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The texts of a list's row, laid out as on a phone's screen. */
    private static String row(View list, int position) {
        // Measuring and laying out at 480 by 3000 pixels makes the RecyclerView create child views
        // for its rows. getChildAt(position) matches the adapter position only while the list sits
        // at its top and the row fits in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        View row = ((RecyclerView) list).getChildAt(position);
        View title = row.findViewById(R.id.chapter_title);
        View status = row.findViewById(R.id.chapter_status);
        View user = row.findViewById(R.id.comment_user_name);
        // Three row shapes are handled. A chapter row gives its title and status, and trim drops
        // the trailing space when the status is missing or empty, so a chapter row reads like "第1节
        // 试听". A comment row with a user name gives name and content, and any other row gives
        // comment_content alone.
        return title != null ? (text(title) + " " + (status == null ? "" : text(status))).trim()
                : user != null ? text(user) + " " + text(row.findViewById(R.id.comment_content)) : text(row.findViewById(R.id.comment_content));
    }

    @Test
    public void courseShowsTitlePriceChapterCountFirstChaptersAndComments() {
        assertEquals("Java 入门 从零开始 二十五节音频课", text(screen.findViewById(R.id.title)) + " " + text(screen.findViewById(R.id.sub_title))
                + " " + text(screen.findViewById(R.id.desc_content)));
        assertEquals("¥99", text(screen.findViewById(R.id.knowledge_price)));
        View chapters = screen.findViewById(R.id.product_chapter_recycler_view);
        assertEquals(12, ((RecyclerView) chapters).getAdapter().getItemCount()); // count, the first page of 10, "more"
        // Row 1 is chapter 1, a free preview; row 3 is chapter 3, which needs the course to be
        // bought.
        assertEquals("目录（共25节）|第1节 试听|第3节 购买后收听", row(chapters, 0) + "|" + row(chapters, 1) + "|" + row(chapters, 3));
        View comments = screen.findViewById(R.id.product_comment_recycler_view);
        assertEquals("评价（2）|小明 讲得清楚|小红 适合入门", row(comments, 0) + "|" + row(comments, 1) + "|" + row(comments, 2));
    }

    @Test
    public void chapterListLoadsPageByPageMarksThePlayingOneAndAsksToBuyAPaidOne() throws Exception {
        screen.findViewById(R.id.knowledge_chapters).performClick();
        final RecyclerView list = screen.findViewById(R.id.recycler_music);
        // The dialog's first page holds 20 chapters, against 10 in the detail list.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srl_dialog_music_list);
        ((OnLoadMoreListener) ReflectionHelpers.getField(refresh, "mLoadMoreListener")).onLoadMore(refresh); // pulled up at the end
        // The second page brings the last 5, giving 25 in total; row 20 is chapter 21, a paid one.
        Backend.await(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("第21节 购买后收听", row(list, 20));

        list.getChildAt(0).findViewById(R.id.layout_chapter_inner_item).performClick(); // a free chapter: it plays
        // Advancing the clock one second lets the dialog's dismissal and the playback update take
        // effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, screen.findViewById(R.id.recycler_music)); // the list closed
        // The detail list's row 1, chapter 1, now shows the playing status instead of the preview
        // tag.
        assertEquals("第1节 播放中", row(screen.findViewById(R.id.product_chapter_recycler_view), 1));

        screen.findViewById(R.id.knowledge_chapters).performClick();
        final RecyclerView again = screen.findViewById(R.id.recycler_music);
        Backend.await(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 20);
        // The reopened dialog loads afresh and still marks chapter 1 as playing.
        assertEquals("第1节 播放中|第2节 试听", row(again, 0) + "|" + row(again, 1));
        again.getChildAt(2).findViewById(R.id.layout_chapter_inner_item).performClick(); // paid, not bought
        // getLatestDialog returns the most recently shown dialog, here the purchase prompt for the
        // paid chapter.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("购买课程后即可收听本节", text(ask.findViewById(android.R.id.message)));
    }

    @Test
    public void pullingDownAListOpenedPartWayLoadsTheEarlierChaptersOnceEachInOrder() throws Exception {
        // Opening at offset 22 loads only the chapters after it, 23 to 25, hence the count of 3
        // below.
        new MusicListDialog(screen).setProductId("k1").setOffset(22).show();
        final RecyclerView list = screen.findViewById(R.id.recycler_music);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srl_dialog_music_list);
        // Reads SmartRefreshLayout's private refresh listener, so a pull-down can be triggered
        // without a touch gesture.
        OnRefreshListener pullDown = ReflectionHelpers.getField(refresh, "mRefreshListener");
        pullDown.onRefresh(refresh);
        // The first pull adds the 20 chapters before the loaded ones, 3 to 22, giving 23 rows.
        Backend.await(() -> list.getAdapter().getItemCount() == 23);
        pullDown.onRefresh(refresh);
        // The second pull adds only the 2 remaining, chapters 1 and 2, giving 25.
        Backend.await(() -> list.getAdapter().getItemCount() == 25);
        List<String> titles = new ArrayList<>();
        for (Chapter chapter : ((MusicListAdapter) list.getAdapter()).getData()) {
            titles.add(chapter.getTitle());
        }
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            all.add("第" + i + "节");
        }
        // The exact list 第1节 to 第25节 shows that each earlier page was put in front in order and
        // that no chapter was loaded twice.
        assertEquals(all, titles);
    }
}
