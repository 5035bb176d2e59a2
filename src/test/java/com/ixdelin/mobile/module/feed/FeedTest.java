/*
 * Robolectric tests drive the feed screens (followed list, find grid, post details, comments, the
 * composer, subject and follower lists) against a `Backend` rule seeded from a JSON file, with
 * account 1001 signed in before each test. Each test builds an activity, waits with
 * `Backend.await` until data loaded from the backend has reached the adapters, and lays the window
 * out so view holders exist before rows are read. After a user action the test checks both the
 * shown views and the backend, through `stored` (HTTP 200 on a record path) or `json` (a parsed
 * response). `FeedFragment.needRefresh` is static, so tests that depend on it set it first.
 */
package com.ixdelin.mobile.module.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.appmaker.activities.MainActivity;
import com.ixdelin.mobile.appmaker.activities.MainActivityTest;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelectorActivity;
import com.ixdelin.mobile.module.common.widget.ShareContentDialog;
import com.ixdelin.mobile.module.feed.activities.CommentActivity;
import com.ixdelin.mobile.module.feed.activities.DetailPicScrollActivity;
import com.ixdelin.mobile.module.feed.activities.DetailVideoScrollActivity;
import com.ixdelin.mobile.module.feed.activities.FollowListActivity;
import com.ixdelin.mobile.module.feed.activities.SendPostActivity;
import com.ixdelin.mobile.module.feed.activities.SubjectActivity;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.adapter.CarePostAdapter;
import com.ixdelin.mobile.module.feed.adapter.CommentAdapter;
import com.ixdelin.mobile.module.feed.adapter.FindPostAdapter;
import com.ixdelin.mobile.module.feed.adapter.FollowAdapter;
import com.ixdelin.mobile.module.feed.adapter.MediaAdapter;
import com.ixdelin.mobile.module.feed.adapter.PostDetailAdapter;
import com.ixdelin.mobile.module.feed.adapter.PicPostDetailAdapter;
import com.ixdelin.mobile.module.feed.adapter.SubjectAdapter;
import com.ixdelin.mobile.module.feed.fragments.FeedFragment;
import com.ixdelin.mobile.module.feed.models.Post;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Each test gets a backend seeded from the feed seed file; `server.baseUrl()` is the root that
     * `stored` and `json` query.
     */
    @Rule
    public Backend backend = new Backend("/seeds/feed.json");

    @Before
    public void loggedInAs1001() {
        // Runs before every test, so screens load as user 1001; the composer test calls it again
        // after logging out.
        AccountManager.getInstance().saveAccountJson(RuntimeEnvironment.getApplication(), "{\"id\":\"1001\"}");
    }

    /**
     * Expected icon color when a like, favorite or subject is selected; `OFF` is the unselected
     * color, and `color` reads either from a `ColorDrawable`.
     */
    private static final int ON = 0xFFE4393C;
    private static final int OFF = 0xFF999999;

    /** Lays the screen out and returns the list's row at the position. */
    private static View row(RecyclerView list, int position) {
        // `findViewHolderForAdapterPosition` returns null until the list has been measured and
        // laid out, so every row read first lays out the whole window again, which also rebinds
        // rows changed since the last call.
        layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View root) {
        // A fixed 480 by 4000 pixel frame is tall enough that all rows these tests read are bound
        // at once, with no scrolling.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** Confirms the delete dialog. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click can post work to the main looper, so the looper is drained before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row, int id) {
        return ((ColorDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getColor();
    }

    private boolean stored(String path) throws Exception {
        // A record counts as stored only when a GET on its path answers 200; any other status,
        // such as after a delete, gives false.
        return ((HttpURLConnection) new URL(backend.server.baseUrl() + path).openConnection()).getResponseCode() == 200;
    }

    private static RecyclerView list(Activity activity, Class<?> adapterType) {
        return find(activity.getWindow().getDecorView(), adapterType);
    }

    /**
     * Depth-first search in child order; returns the first `RecyclerView` whose adapter is an
     * instance of the given type, or null when none matches.
     */
    private static RecyclerView find(View view, Class<?> adapterType) {
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i), adapterType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedTabShowsTheFollowedPostsAndTheFindGrid() throws Exception {
        // Opens the main screen on the feed tab, which holds both the followed-posts list and the
        // find grid.
        MainActivity activity = MainActivityTest.openTab("动态");
        final RecyclerView following = list(activity, CarePostAdapter.class);
        final RecyclerView find = list(activity, FindPostAdapter.class);
        // Both lists load asynchronously; the test waits until the seeded 2 followed posts and 3
        // find posts have reached the adapters.
        Backend.await(() -> following.getAdapter().getItemCount() == 2 && find.getAdapter().getItemCount() == 3);
        View picture = row(following, 0);
        assertEquals("小林", text(picture, R.id.user_name));
        assertTrue(text(picture, R.id.time).startsWith("2024-05-01"));
        assertEquals("春天的花", text(picture, R.id.title));
        // A picture post shows an indicator "current/total", starting at page 1 of its 3 pictures.
        assertEquals("1/3", text(picture, R.id.indicator));
        assertEquals("3", text(picture.findViewById(R.id.like_layout), R.id.text));
        assertEquals("5", text(picture.findViewById(R.id.comment_layout), R.id.text));
        assertEquals("收藏", text(picture.findViewById(R.id.favor_layout), R.id.text));
        assertEquals(View.GONE, picture.findViewById(R.id.post_video_label).getVisibility());
        // The second followed post shows a large like count in the abbreviated form, and it has no
        // indicator.
        assertEquals("1.2W", text(row(following, 1).findViewById(R.id.like_layout), R.id.text));
        assertEquals(View.GONE, row(following, 1).findViewById(R.id.indicator).getVisibility());

        View video = row(find, 1);
        assertEquals("周末骑行", text(video, R.id.post_title));
        assertEquals(View.VISIBLE, video.findViewById(R.id.post_video_label).getVisibility());
        // A grid row with no likes shows the label text in place of a number.
        assertEquals("赞", text(video, R.id.post_like_count));
        // the grid in distance mode shows how far each post is
        ArrayList<Post> nearby = new Gson().fromJson("[{type:1,distance:1.5},{type:1,distance:0.3}]", new TypeToken<ArrayList<Post>>() {
        }.getType());
        // Mode 2 puts the grid adapter in distance mode, where the like-count field shows each
        // post's distance.
        RecyclerView grid = FeedFragment.findGrid(activity, new FindPostAdapter(activity, nearby, 2));
        activity.setContentView(grid);
        // Distances are in kilometres: 1.5 shows as "1.5km", while 0.3 is below one and shows in
        // metres, 0.3 × 1000 = "300m".
        assertEquals("1.5km", text(row(grid, 0), R.id.post_like_count));
        assertEquals("300m", text(row(grid, 1), R.id.post_like_count));
    }

    @Test
    public void likeAndFavoriteChangeTheCountAndIconAndAreStored() throws Exception {
        MainActivity activity = MainActivityTest.openTab("动态");
        final RecyclerView following = list(activity, CarePostAdapter.class);
        Backend.await(() -> following.getAdapter().getItemCount() == 2);
        // The first pass likes the post (3 → 4, ON, record created); the second unlikes it (4 → 3,
        // OFF, record gone).
        for (int likes : new int[]{4, 3}) {
            final View like = row(following, 0).findViewById(R.id.like_layout);
            like.performClick();
            // The wait depends on the like view being disabled while its request runs and enabled
            // again once it finishes.
            Backend.await(like::isEnabled);
            // The row is looked up again because the adapter may rebind or replace the view after
            // the count changes.
            View liked = row(following, 0).findViewById(R.id.like_layout);
            assertEquals(String.valueOf(likes), text(liked, R.id.text));
            assertEquals(likes == 4 ? ON : OFF, color(liked, R.id.image));
            // Like records are keyed by user id and post id.
            assertEquals(likes == 4, stored("/feed/likes/1001_p1"));
        }
        final View favor = row(following, 0).findViewById(R.id.favor_layout);
        favor.performClick();
        Backend.await(favor::isEnabled);
        // Favoriting takes the favorite count from the label text to 1 and colors the icon ON.
        assertEquals("1", text(row(following, 0).findViewById(R.id.favor_layout), R.id.text));
        assertEquals(ON, color(row(following, 0).findViewById(R.id.favor_layout), R.id.image));
        assertTrue(stored("/feed/favorites/1001_p1"));
    }

    @Test
    public void aFollowedPostThatLostItsPicturesShowsNoneOnRefresh() throws Exception {
        // Keeps the controller so the activity can be paused and resumed later.
        ActivityController<MainActivity> main = MainActivityTest.openedTab("动态");
        final RecyclerView following = list(main.get(), CarePostAdapter.class);
        Backend.await(() -> following.getAdapter().getItemCount() == 2);
        // Binds the second row once with its pictures, so the test checks that a rebind clears
        // them.
        row(following, 1);
        // Changes the post on the backend behind the screen's back: no pictures and a new title.
        backend.send("PUT", "/feeds/p3", "{\"images\":[],\"title\":\"只有文字\"}");
        FeedFragment.needRefresh = true; // as after deleting a post: the tab loads again when it shows again
        // Pausing and resuming brings the tab back into view, which reloads because `needRefresh`
        // is true.
        main.pause().resume();
        Backend.await(() -> "只有文字".equals(text(row(following, 1), R.id.title)));
        ViewPager pictures = (ViewPager) row(following, 1).findViewById(R.id.view_pager);
        assertEquals(0, pictures.getChildCount());
        // With no images the pager must hold no pages and collapse to zero height, not keep the
        // pages or space from the earlier bind.
        assertEquals(0, pictures.getHeight());
    }

    @Test
    public void tappingAPostOnTheUserHomeOpensItsDetailWithItsExtras() throws Exception {
        // the user id comes as a number from the detail screens
        Intent home = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class).putExtra("user_id", 1001L);
        // `setup()` runs the activity through create, start and resume, so loading starts here.
        UserHomeActivity activity = Robolectric.buildActivity(UserHomeActivity.class, home).setup().get();
        final RecyclerView grid = list(activity, FindPostAdapter.class);
        Backend.await(() -> grid.getAdapter().getItemCount() == 1);
        // A tap on a grid picture opens the picture detail screen rather than the video one.
        row(grid, 0).findViewById(R.id.post_image).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPicScrollActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", detail.getStringExtra("intent_key_post_id"));
        // The numeric user id from the intent is passed on to the detail screen as the string
        // "1001".
        assertEquals("1001", detail.getStringExtra("intent_key_author_id"));
    }

    @Test
    public void videoPostDetailShowsThePostAndItsFirstCommentsFollowsAndDeletesOwnComment() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailVideoScrollActivity.class).putExtra("intent_key_post_id", "p2");
        final DetailVideoScrollActivity activity = Robolectric.buildActivity(DetailVideoScrollActivity.class, intent).setup().get();
        // The detail list is only added once the post has loaded, so each poll lays the window out
        // and searches for it again.
        Backend.await(() -> {
            layout(activity.getWindow().getDecorView());
            return list(activity, PostDetailAdapter.class) != null;
        });
        RecyclerView detail = list(activity, PostDetailAdapter.class);
        // Row 0 holds the post itself; row 1 is the comment header with the total count.
        View info = row(detail, 0);
        assertEquals("阿明", text(info, R.id.feed_user_name));
        assertEquals("沿江骑了三十公里", text(info, R.id.feed_detail_desc));
        assertEquals("钱塘江", text(info, R.id.tv_location));
        assertEquals("骑行头盔", text(info, R.id.feed_detail_talk));
        assertEquals("¥129", text(info, R.id.feed_detail_price));
        assertEquals("共4条评论", text(row(detail, 1), R.id.comment_num));
        assertEquals(6, detail.getAdapter().getItemCount()); // the first three comments and "more"
        // Row 5 is the "more" row; tapping it opens the full comments for the same post.
        row(detail, 5).performClick();
        assertEquals("p2", shadowOf(activity).getNextStartedActivity().getStringExtra("intent_key_post_id"));

        // Following the author changes the button text at once, before the request has finished.
        info.findViewById(R.id.feed_user_attention).performClick();
        assertEquals("已关注", text(info, R.id.feed_user_attention));
        // Follow records are keyed follower id then followee id; the test waits because the store
        // is asynchronous.
        Backend.await(() -> stored("/feed/follows/1001_1002"));

        // Row 4 is the third comment, written by user 1001, so its reply button deletes.
        View own = row(detail, 4);
        assertEquals("下次一起", text(own, R.id.feed_detail_content));
        own.findViewById(R.id.feed_detail_reply).performClick();
        confirm();
        // After the delete the adapter has one comment row fewer (6 → 5), and the fourth comment
        // moves up into its place.
        Backend.await(() -> detail.getAdapter().getItemCount() == 5);
        assertEquals("好远", text(row(detail, 4), R.id.feed_detail_content));
        assertFalse(stored("/feed/comments/c4"));
    }

    @Test
    public void picturePostDetailShowsThePostOpensItsPicturesSharesItsLinkAndDeletesOwnPost() throws Exception {
        // `needRefresh` is static and earlier tests may leave it true, so it is cleared first;
        // that way the assertion after the delete proves that the delete set it.
        FeedFragment.needRefresh = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPicScrollActivity.class).putExtra("intent_key_post_id", "p1");
        DetailPicScrollActivity activity = Robolectric.buildActivity(DetailPicScrollActivity.class, intent).setup().get();
        final RecyclerView list = list(activity, PicPostDetailAdapter.class);
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        View post = row(list, 0);
        assertEquals("1/3", text(post, R.id.feed_pics_no));
        ViewPager pictures = (ViewPager) post.findViewById(R.id.feed_pics_detail);
        // Moving to the second page updates the indicator from 1/3 to 2/3.
        pictures.setCurrentItem(1);
        assertEquals("2/3", text(post, R.id.feed_pics_no));
        // Each pager page is tagged with its index; tapping page 1 opens the image viewer at that
        // position with the full list of picture URLs.
        pictures.findViewWithTag(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSlideViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", 0));
        assertEquals("http://127.0.0.1:9/b.jpg", viewer.getStringArrayListExtra("pics").get(1));
        assertEquals("公园里的花开了", text(post, R.id.feed_detail_desc));
        assertEquals("杭州·西湖", text(post, R.id.tv_location));
        assertEquals("青瓷花瓶", text(post, R.id.feed_detail_talk));
        assertEquals("¥19.9", text(post, R.id.feed_detail_price));
        assertEquals("花店", text(post, R.id.title));
        assertEquals("4.5分", text(post, R.id.business_shop_scope_txt));
        // The first comment line reads "commenter：content".
        assertEquals("小林：拍于西湖", text(post, R.id.comment_1));
        assertEquals(View.GONE, post.findViewById(R.id.feed_user_attention).getVisibility()); // the user's own post

        post.findViewById(R.id.mfeed_share_area).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof ShareContentDialog);
        RecyclerView targets = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_share);
        row(targets, targets.getAdapter().getItemCount() - 1).performClick(); // copy the link
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the post's detail path with the signed-in user id as `uid`.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/feed/detail/p1?uid=1001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // ShareManager takes a new share a second later

        // The delete control is on the post since 1001 is the author; confirming it removes the
        // post and closes the screen.
        post.findViewById(R.id.mfeed_detail_delete).performClick();
        confirm();
        Backend.await(activity::isFinishing);
        assertTrue(FeedFragment.needRefresh);
        assertFalse(stored("/feeds/p1"));
    }

    @Test
    public void commentsShowTheirFirstRepliesAndLikeReplyAndDelete() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("intent_key_post_id", "p1");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        final RecyclerView comments = list(activity, CommentAdapter.class);
        Backend.await(() -> comments.getAdapter().getItemCount() == 2);
        // Each comment row holds a `ListView` of its replies that shows at most two at first, with
        // a footer to expand.
        ListView replies = (ListView) row(comments, 0).findViewById(R.id.feed_detail_comments);
        // Footer views are counted in the adapter, so they are subtracted to get the reply count.
        assertEquals(2, replies.getAdapter().getCount() - replies.getFooterViewsCount());
        TextView more = (TextView) replies.findViewById(R.id.mfeed_more_reply);
        assertEquals("查看全部3条回复", more.getText().toString());
        // Expanding shows all 3 replies and turns the footer into a collapse link; `row` lays the
        // list out again so the third child exists.
        more.performClick();
        row(comments, 0);
        assertEquals("收起回复", more.getText().toString());
        // A reply to another reply is named "replier > replied-to".
        assertEquals("阿明 > 小美", text(replies.getChildAt(2), R.id.feed_user_name));

        // Replying to a reply targets that reply's author; the input hint names whom the next send
        // answers.
        replies.getChildAt(1).findViewById(R.id.feed_detail_reply).performClick();
        EditText input = (EditText) activity.findViewById(R.id.comment_input);
        assertEquals("回复 小美", input.getHint().toString());
        row(comments, 1).findViewById(R.id.feed_detail_reply).performClick();
        assertEquals("回复 阿明", input.getHint().toString());

        row(comments, 1).findViewById(R.id.feed_detail_zan).performClick();
        // Waits for the comment's like count to go from empty to 1 after the like request
        // finishes.
        Backend.await(() -> text(row(comments, 1), R.id.feed_detail_zan).equals("1"));
        assertTrue(stored("/feed/commentLikes/1001_c1"));

        // User 1001's own comment shows a delete label on its reply button instead of reply.
        assertEquals("删除", text(row(comments, 0), R.id.feed_detail_reply));
        row(comments, 0).findViewById(R.id.feed_detail_reply).performClick();
        confirm();
        Backend.await(() -> comments.getAdapter().getItemCount() == 1);
        View left = row(comments, 0);
        assertEquals("真好看", text(left, R.id.feed_detail_content));
        // The comment left has too few replies to need the expand footer.
        assertEquals(0, ((ListView) left.findViewById(R.id.feed_detail_comments)).getFooterViewsCount());
        assertFalse(stored("/feed/comments/c2"));
    }

    @Test
    public void mediaGridHoldsNineImagesOrOneVideo() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            paths.add("/sdcard/DCIM/" + i + ".jpg");
        }
        // The adapter works on this same list object, so removals through the grid show up in
        // `paths`.
        MediaAdapter media = new MediaAdapter(paths);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(media);
        activity.setContentView(grid);
        assertEquals(9, grid.getAdapter().getItemCount());
        // With nine pictures the grid is full, so position 8 is a picture with a delete button and
        // there is no "+" tile.
        assertEquals(View.VISIBLE, row(grid, 8).findViewById(R.id.iv_delete).getVisibility());
        row(grid, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(View.GONE, row(grid, 8).findViewById(R.id.iv_delete).getVisibility()); // the "+" tile
        // Deleting position 0 removes it from the shared list (9 → 8); the grid still has 9 cells
        // because the last is now the "+" tile.
        assertEquals(8, paths.size());

        paths.clear();
        paths.add("/sdcard/DCIM/v.mp4");
        // In video mode a single path is shown as a video with a play icon.
        media.setVideoMode(true);
        media.notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.iv_play).getVisibility());
        // Deleting the video leaves only the "+" tile and switches video mode off, so pictures can
        // be picked again.
        row(grid, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.iv_delete).getVisibility());
        assertFalse(media.isVideoMode());

    }

    private JsonObject json(String path) throws Exception {
        // Reads the backend response as UTF-8 JSON; try-with-resources closes the stream even if
        // parsing fails.
        try (Reader in = new InputStreamReader(new URL(backend.server.baseUrl() + path).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    private static void send(EditText input, String text) {
        input.setText(text);
        // Fires the send action as the keyboard's send key would, which is what the comment screen
        // listens for.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void aCommentAndAReplyAreSentStoredAndShownAndAnEmptyInputSendsNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("intent_key_post_id", "p1");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        final RecyclerView comments = list(activity, CommentAdapter.class);
        Backend.await(() -> comments.getAdapter().getItemCount() == 2);
        EditText input = (EditText) activity.findViewById(R.id.comment_input);
        // A whitespace-only input sends nothing: the count goes from 2 to 3 only after the second
        // send.
        send(input, " ");
        send(input, "真美");
        Backend.await(() -> comments.getAdapter().getItemCount() == 3);
        // New comments are shown at the top, pushing the seeded ones to rows 1 and 2.
        assertEquals("真美", text(row(comments, 0), R.id.feed_detail_content));
        assertEquals(3, json("/feed/comments?postId=p1").get("count").getAsInt());

        row(comments, 2).findViewById(R.id.feed_detail_reply).performClick(); // 阿明's comment
        send(input, "谢谢");
        // The reply is added to the replies list of comment c1, which grows from 1 to 2 entries.
        Backend.await(() -> ((ListView) row(comments, 2).findViewById(R.id.feed_detail_comments)).getAdapter().getCount() == 2);
        ListView replies = (ListView) row(comments, 2).findViewById(R.id.feed_detail_comments);
        assertEquals("谢谢", text(replies.getAdapter().getView(1, null, replies), R.id.feed_detail_content));
        // The backend keeps replies as a `replys` array inside the comment; the new one is at
        // index 1.
        JsonObject reply = json("/feed/comments/c1").getAsJsonArray("replys").get(1).getAsJsonObject();
        assertEquals("谢谢", reply.get("content").getAsString());
        assertEquals("1001", reply.get("commenterId").getAsString());
        // After sending, the hint goes back to the plain comment prompt, so the next send is a new
        // comment, not another reply.
        assertEquals("写评论…", input.getHint().toString());
    }

    @Test
    public void aReplyKeepsTheRepliesStoredMeanwhileAndOnesOwnReplyIsDeletedFromTheBackend() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("intent_key_post_id", "p1");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        final RecyclerView comments = list(activity, CommentAdapter.class);
        Backend.await(() -> comments.getAdapter().getItemCount() == 2);
        // Another user adds a reply on the backend after the screen has loaded; the client's reply
        // has to be appended without overwriting it.
        backend.send("PUT", "/feed/comments/c1", "{\"replys\":{\"__op\":\"Add\",\"objects\":[{\"objectId\":\"r9\",\"commenterId\":1004,\"content\":\"同去\"}]}}");
        row(comments, 1).findViewById(R.id.feed_detail_reply).performClick(); // 阿明's comment
        send((EditText) activity.findViewById(R.id.comment_input), "谢谢");
        // Three replies exceed the two shown, so the expand footer appears once the local list
        // includes the added reply.
        Backend.await(() -> ((ListView) row(comments, 1).findViewById(R.id.feed_detail_comments)).getFooterViewsCount() == 1);
        JsonArray stored = json("/feed/comments/c1").getAsJsonArray("replys");
        // The stored order is the seeded reply, then the other user's reply, then 1001's.
        assertEquals("同去 谢谢", stored.get(1).getAsJsonObject().get("content").getAsString() + " " + stored.get(2).getAsJsonObject().get("content").getAsString());
        // A fresh reply is stored without a `likeCount` field.
        assertFalse(stored.get(2).getAsJsonObject().has("likeCount"));

        final ListView replies = (ListView) row(comments, 1).findViewById(R.id.feed_detail_comments);
        replies.findViewById(R.id.mfeed_more_reply).performClick();
        // After expanding, index 2 is 1001's own reply, which offers delete.
        View own = replies.getAdapter().getView(2, null, replies);
        assertEquals("谢谢 删除", text(own, R.id.feed_detail_content) + " " + text(own, R.id.feed_detail_reply));
        own.findViewById(R.id.feed_detail_reply).performClick();
        confirm();
        Backend.await(() -> replies.getAdapter().getCount() - replies.getFooterViewsCount() == 2);
        // The deleted reply's own record is gone, along with its entry in the parent's array (3 →
        // 2).
        assertFalse(stored("/feed/comments/" + stored.get(2).getAsJsonObject().get("objectId").getAsString()));
        assertEquals(2, json("/feed/comments/c1").getAsJsonArray("replys").size());
    }

    /** Taps the composer's "+" tile and picks the files in the selector. */
    private static void pick(SendPostActivity activity, ArrayList<String> paths) {
        RecyclerView grid = list(activity, MediaAdapter.class);
        // The last cell of the media grid is the "+" tile, which opens the image selector for a
        // result.
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        // Delivers the picked paths back as the selector would, under the `select_result` extra.
        shadowOf(activity).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void publishingUploadsTwoPicturesAndStoresThePostWithTheirUrlsAndSubject() throws Exception {
        MainActivity main = MainActivityTest.openTab("动态");
        main.findViewById(R.id.feed_publish).performClick();
        SendPostActivity activity = Robolectric.buildActivity(SendPostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Publishing with neither text nor pictures posts nothing; the count check further down
        // confirms it.
        activity.findViewById(R.id.post_publish).performClick(); // no text, no pictures
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(activity.getCacheDir(), name);
            // Real files are written so the upload can read their bytes.
            Files.write(file.toPath(), name.getBytes());
            picked.add(file.getPath());
        }
        pick(activity, picked);
        // Two pictures plus the "+" tile give three cells.
        assertEquals(3, list(activity, MediaAdapter.class).getAdapter().getItemCount());

        // Opens the subject dialog twice: the first time the subject is unselected, the second
        // time it shows ON because the first pass chose it.
        for (int open = 0; open < 2; open++) {
            final Dialog before = ShadowDialog.getLatestDialog();
            activity.findViewById(R.id.post_subject).performClick();
            // Each opening creates a new dialog, so the wait compares against the one seen before
            // the click.
            Backend.await(() -> ShadowDialog.getLatestDialog() != before);
            RecyclerView subjects = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SubjectAdapter.class);
            assertEquals("美食", text(row(subjects, 1), R.id.tv_subject));
            assertEquals(open == 0 ? OFF : ON, color(row(subjects, 1), R.id.tv_status));
            row(subjects, 1).performClick();
        }
        assertEquals("美食", text(activity.getWindow().getDecorView(), R.id.post_subject));
        ((EditText) activity.findViewById(R.id.post_content)).setText("午餐");
        activity.findViewById(R.id.post_publish).performClick();
        Backend.await(activity::isFinishing);
        // The chosen subject is stored on the post as subject id t2.
        JsonObject posts = json("/feeds?subjectId=t2");
        assertEquals(1, posts.get("count").getAsInt());
        JsonObject post = posts.getAsJsonArray("results").get(0).getAsJsonObject();
        assertEquals("午餐", post.get("content").getAsString());
        assertEquals("1001", post.get("authorId").getAsString());
        for (int i = 0; i < 2; i++) {
            String url = post.getAsJsonArray("images").get(i).getAsJsonObject().get("url").getAsString();
            // Each uploaded URL ends with "-" plus the picked file's name, and the file can be
            // fetched from the backend under that path.
            assertTrue(url, url.endsWith(new String[]{"-a.jpg", "-b.jpg"}[i]) && stored(url.substring(backend.server.baseUrl().length())));
        }
        // Seed posts plus this one: 3 + 1 = 4.
        assertEquals(4, json("/feeds").get("count").getAsInt()); // the empty one was not posted

        // Reopening the tab shows the new post first in the find grid.
        final RecyclerView find = list(MainActivityTest.openTab("动态"), FindPostAdapter.class);
        Backend.await(() -> find.getAdapter().getItemCount() == 4);
        assertEquals("午餐", text(row(find, 0), R.id.post_title));
    }

    @Test
    public void theComposerAsksForLoginAndPostsNothingWhenThePicturesFailToUpload() throws Exception {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        // Permissions are granted so the composer is blocked only by the missing login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SendPostActivity loggedOut = Robolectric.buildActivity(SendPostActivity.class).setup().get();
        // Without an account the composer finishes itself at once and starts the login route.
        assertTrue(loggedOut.isFinishing());
        assertEquals("yczz://module.account.login", shadowOf(loggedOut).getNextStartedActivity().getDataString());

        loggedInAs1001();
        SendPostActivity activity = Robolectric.buildActivity(SendPostActivity.class).setup().get();
        // The path points to no file, so the upload fails.
        pick(activity, new ArrayList<>(Arrays.asList("/sdcard/DCIM/gone.jpg")));
        activity.findViewById(R.id.post_publish).performClick();
        Backend.await(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        int[] idled = {0};
        Backend.await(() -> ++idled[0] > 50); // the uploader's retries fail as well, and are not told again
        // Exactly one failure toast is shown, though the upload fails more than once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // The post count stays at the 3 seeded posts.
        assertEquals(3, json("/feeds").get("count").getAsInt());
    }

    @Test
    public void aSubjectLinkOpensTheSubjectsPosts() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // `openUrl` returns true when it recognizes the link; a subject link starts an activity
        // for that subject id.
        assertTrue(UrlRouter.openUrl(activity, "https://h5.example.com/yczz/maxh5/feed/subject/t1"));
        Intent link = shadowOf(activity).getNextStartedActivity();
        final SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class, link).setup().get();
        // The package manager must resolve the link intent to `SubjectActivity`, so the manifest
        // has to declare it.
        assertEquals(SubjectActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        final RecyclerView grid = list(subject, FindPostAdapter.class);
        // The title comes from the loaded subject, so the test waits for both the grid and the
        // title.
        Backend.await(() -> grid.getAdapter().getItemCount() == 1 && "旅行".equals(subject.getTitle().toString()));
        assertEquals("春天的花", text(row(grid, 0), R.id.post_title));
    }

    @Test
    public void aUsersFansListShowsThemAndFollowingOrUnfollowingOneIsStored() throws Exception {
        // Here the user id is passed as a string, unlike the numeric id of the home-screen test.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class).putExtra("user_id", "1003");
        UserHomeActivity activity = Robolectric.buildActivity(UserHomeActivity.class, home).setup().get();
        activity.findViewById(R.id.user_fans).performClick();
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null); // the app started again: the account is in its file
        FollowListActivity fans = Robolectric.buildActivity(FollowListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("粉丝", fans.getTitle().toString());
        final RecyclerView list = list(fans, FollowAdapter.class);
        // The seeded fans of the user, with user 1001 first.
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("小林", text(row(list, 0), R.id.name));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.follow).getVisibility()); // the user's own row
        assertEquals("动态 3", text(row(list, 1), R.id.post_count));
        assertEquals("粉丝 5", text(row(list, 1), R.id.follower_count));
        // Position 1 is not followed yet and becomes followed; position 2 is followed and becomes
        // unfollowed.
        for (int position : new int[]{1, 2}) {
            final View follow = row(list, position).findViewById(R.id.follow);
            assertEquals(position == 1 ? "关注" : "已关注", ((TextView) follow).getText().toString());
            follow.performClick();
            // Waits for the button to be enabled again, as the like test does.
            Backend.await(follow::isEnabled);
            assertEquals(position == 1 ? "已关注" : "关注", text(row(list, position), R.id.follow));
        }
        assertTrue(stored("/feed/follows/1001_1002"));
        assertFalse(stored("/feed/follows/1001_1004"));
    }
}
