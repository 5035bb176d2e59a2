/*
 * Drives the support module's real screens under Robolectric against data served by the Backend
 * rule: the support tab's phone and agent rows, the chat's message kinds, sending text, voice
 * playback, links, and an offline agent's greeting and auto-reply. Asynchronous answers are
 * awaited through rows, which lays a RecyclerView out until it has exactly the expected number of
 * children. A chat opens either from a hand-built Member (openChat) or by replaying the Intent
 * that a tab row's tap started (chatFromTab), which also checks what that tap supplies.
 */
package com.ixdelin.mobile.module.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.appmaker.activities.MainActivity;
import com.ixdelin.mobile.appmaker.activities.MainActivityTest;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.audio.AudioPlayer;
import com.ixdelin.mobile.module.support.activities.ChatActivity;
import com.ixdelin.mobile.module.support.fragments.SupportFragment;
import com.ixdelin.mobile.module.support.models.Member;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own Backend built from the
     * same seed, and a test may change that data mid-test through backend.send.
     */
    @Rule
    public Backend backend = new Backend("/seeds/support.json");

    /** Lays the list out and waits until it shows count rows (answers arrive on okhttp's threads). */
    private static RecyclerView rows(final RecyclerView list, final int count) throws Exception {
        // Each attempt lays the list out again, since RecyclerView adds row views only in a layout
        // pass; data that arrived meanwhile shows in getChildCount only after such a pass.
        Backend.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            // Equality rather than at least: a duplicate or extra row keeps this false, so the
            // wait fails instead of passing.
            return list.getChildCount() == count;
        });
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Uses the same id and nickname as the tab's first agent row, which the first test checks, so
     * the chat opens as a tap on that row would open it.
     */
    private ChatActivity openChat() throws Exception {
        Member member = new Member();
        member.setId("cs1");
        member.setNickName("小王");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("member", member);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The support tab's list (the phone, then the agents) of the app started as a user starts it. */
    private static RecyclerView agents(MainActivity activity) throws Exception {
        return rows((RecyclerView) support(activity).getView(), 3);
    }

    /**
     * Gives the last SupportFragment found, or null when none is added.
     */
    private static Fragment support(MainActivity activity) {
        Fragment support = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SupportFragment) {
                support = fragment;
            }
        }
        return support;
    }

    /** Taps the agent in that row of the support tab and opens the chat with the Intent the tap starts. */
    private static ChatActivity chatFromTab(int row) throws Exception {
        MainActivity main = MainActivityTest.openTab("客服");
        agents(main).getChildAt(row).performClick();
        // getNextStartedActivity takes the Intent off the shadow's queue; the chat is built from
        // that Intent, so its Member comes from the tap.
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void supportTabShowsThePhoneAndTheAgentsAndOpensTheChat() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = agents(activity);

        assertEquals("400-800-1234", text(list, 0, R.id.commu_tel));
        list.getChildAt(0).findViewById(R.id.commu_tel_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        assertEquals("小王", text(list, 1, R.id.commu_name));
        assertEquals("[在线]售前咨询", text(list, 1, R.id.commu_message));
        // The expected text is formatted in the JVM's default zone rather than written out, so the
        // check holds in any zone as long as the row uses this pattern.
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(1714566600000L), text(list, 1, R.id.commu_date));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.commu_indicator).getVisibility());
        assertEquals("[离线]售后服务", text(list, 2, R.id.commu_message));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.commu_date).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.commu_indicator).getVisibility());

        list.getChildAt(1).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Member member = (Member) chat.getSerializableExtra("member");
        assertEquals("cs1", member.getId());
        assertEquals("小王", member.getNickName());
    }

    @Test
    public void theSupportTabsViewMadeAgainListsEachAgentOnce() throws Exception {
        MainActivity main = MainActivityTest.openTab("客服");
        Fragment support = support(main);
        // Waits for the first load to finish; a remade view that appended a second load would hold
        // 3 + 4 rows, which the exact count in rows rejects.
        agents(main);
        // the tab's view is made again for the same fragment, as when it comes back from the back stack; an agent was added meanwhile
        main.getSupportFragmentManager().beginTransaction().detach(support).commitNow();
        backend.send("POST", "/support/services", "{\"objectId\": \"cs3\", \"name\": \"小张\", \"description\": \"投诉建议\", \"online\": true, \"lastMessageTs\": 1714566600000}");
        main.getSupportFragmentManager().beginTransaction().attach(support).commitNow();
        RecyclerView list = rows((RecyclerView) support.getView(), 4);
        assertEquals("小张", text(list, 3, R.id.commu_name));
    }

    @Test
    public void chatShowsBothSidesOpensTheProductAndSendsAText() throws Exception {
        ChatActivity activity = openChat();
        assertEquals("小王", activity.getTitle().toString());
        RecyclerView list = rows((RecyclerView) activity.findViewById(R.id.chat_messages), 4);
        // View types are compared as bare numbers; the same 10 marks the offline agent's greeting
        // and auto-reply below, and 20 marks the member's sent text.
        assertEquals(10, list.getChildViewHolder(list.getChildAt(0)).getItemViewType());
        Spanned content = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.message_content)).getText();
        // The bracketed code stays in the text while one ImageSpan is set somewhere in it, and the
        // address carries a URLSpan.
        assertEquals("您好[1f600] 详见 https://help.example/faq", content.toString());
        assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
        assertEquals("https://help.example/faq", content.getSpans(0, content.length(), URLSpan.class)[0].getURL());

        assertEquals(50, list.getChildViewHolder(list.getChildAt(1)).getItemViewType());
        assertEquals("保温杯", text(list, 1, R.id.message_product_name));
        assertEquals("¥99", text(list, 1, R.id.message_product_price));
        list.getChildAt(1).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals("yczz://module.product.detail", product.getDataString());
        assertEquals("p1", product.getStringExtra("id"));

        ((EditText) activity.findViewById(R.id.chat_input)).setText("有现货吗");
        activity.findViewById(R.id.chat_send).performClick();
        rows(list, 5);
        assertEquals(20, list.getChildViewHolder(list.getChildAt(4)).getItemViewType());
        assertEquals("有现货吗", text(list, 4, R.id.message_content));
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_input)).getText().toString());

        // A fresh ChatActivity also shows the sent text as row 4, so sending stored it on the
        // backend.
        RecyclerView again = rows((RecyclerView) openChat().findViewById(R.id.chat_messages), 5);
        assertEquals("有现货吗", text(again, 4, R.id.message_content));
    }

    @Test
    public void tappingAVoiceMessagePlaysItAndTappingAnotherStopsTheFirst() throws Exception {
        // Every source reports 3000 ms with no preparation delay, which the voice row shows as 3".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ChatActivity activity = openChat();
        RecyclerView list = rows((RecyclerView) activity.findViewById(R.id.chat_messages), 4);
        assertEquals("3\"", text(list, 2, R.id.message_content));
        // Both checks below read this one private player of the AudioPlayer singleton, so they
        // pass only if both messages play through the same MediaPlayer.
        MediaPlayer player = ReflectionHelpers.getField(AudioPlayer.getInstance(), "player");

        list.getChildAt(2).findViewById(R.id.message_content).performClick();
        // Runs the player callbacks posted to the main looper before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(activity, Uri.parse("http://media.example/a1.amr")), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(((AnimationDrawable) list.getChildAt(2).findViewById(R.id.message_audio).getBackground()).isRunning());

        // The same player now holds a2 and is playing, which is how the first message is seen to
        // stop.
        list.getChildAt(3).findViewById(R.id.message_content).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(activity, Uri.parse("http://media.example/a2.amr")), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void aProductLinkInAMessageOpensTheProductThroughTheRouter() throws Exception {
        ChatActivity activity = chatFromTab(2);
        TextView content = (TextView) rows((RecyclerView) activity.findViewById(R.id.chat_messages), 2).getChildAt(0).findViewById(R.id.message_content);
        // a tap on the link runs the first clickable span there, as the text's LinkMovementMethod does
        Spanned text = (Spanned) content.getText();
        // Gets the spans covering the link's first character; running the first ClickableSpan with
        // the TextView acts as the tap.
        int at = text.toString().indexOf("https");
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(content);
        // The link opens asynchronously, so this waits for a started Intent; peek leaves it queued
        // for getNextStartedActivity.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin.action.goto", product.getAction());
        // A text link uses the goto action and the business detail route, unlike the product card,
        // which uses the product detail route.
        assertEquals("yczz://module.business.detail", product.getDataString());
        assertEquals("p9", product.getStringExtra("id"));
    }

    @Test
    public void anOfflineAgentGreetsWhenTheChatOpensAndAutoRepliesWithoutStoringEither() throws Exception {
        ChatActivity activity = chatFromTab(2);
        RecyclerView list = rows((RecyclerView) activity.findViewById(R.id.chat_messages), 2);
        // The greeting follows the stored history as row 1.
        assertEquals(10, list.getChildViewHolder(list.getChildAt(1)).getItemViewType());
        assertEquals("您好，我是小李", text(list, 1, R.id.message_content));

        ((EditText) activity.findViewById(R.id.chat_input)).setText("在吗");
        activity.findViewById(R.id.chat_send).performClick();
        rows(list, 4);
        assertEquals("在吗", text(list, 2, R.id.message_content));
        assertEquals(10, list.getChildViewHolder(list.getChildAt(3)).getItemViewType());
        assertEquals("我不在，稍后回复", text(list, 3, R.id.message_content));

        // opened again: the stored history and the member's message, then the greeting; no reply stored
        RecyclerView again = rows((RecyclerView) chatFromTab(2).findViewById(R.id.chat_messages), 3);
        assertEquals("在吗", text(again, 1, R.id.message_content));
        assertEquals("您好，我是小李", text(again, 2, R.id.message_content));
    }
}
