/*
 * These Robolectric tests drive sharing through ShareManager in a WebViewActivity backed by a
 * seeded Backend rule. They check the share dialog's target rows, the intents the activity starts,
 * the clipboard, toasts and the poster's QR code. Each test opens the activity in setUp, calls
 * share() to get the laid-out target rows, clicks rows and reads what the shadow activity
 * recorded. The After method advances the main looper one second so the next test's share is
 * taken.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.widget.ShareContentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Serves the seeded responses from share_web.json to every test, including the share domain
     * that later replaces the default one in shared links.
     */
    @Rule
    public Backend backend = new Backend("/seeds/share_web.json");

    private WebViewActivity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so its views and services
        // exist before a share is started.
        activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("intent_key_url", "https://h5.example.com/yczz/page")).setup().get();
    }

    @After
    public void shareDone() {
        // ShareManager takes a new share a second after the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Shares through ShareManager, as the app's share buttons do, and answers the targets' row views. */
    static List<View> share(final Context context, ShareContent content) throws Exception {
        ShareManager.share(context, content);
        // The dialog appears asynchronously, and another dialog may be the latest one beforehand,
        // so the wait checks the type rather than just for any dialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof ShareContentDialog);
        RecyclerView targets = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_share);
        // Inside a test nothing lays out the dialog, so without an explicit measure and layout the
        // RecyclerView has no child views and the returned list would be empty; only rows that fit
        // in the 480x800 box become children.
        targets.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < targets.getChildCount(); i++) {
            rows.add(targets.getChildAt(i));
        }
        return rows;
    }

    /**
     * Reads the label of one target row from its tv text view.
     */
    static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void shareDialogListsItsTargetsSendsTheLinkAndCopiesIt() throws Exception {
        List<View> rows = share(activity, new ShareContent.Builder().title("春季新品").desc("新品上市")
                .shareUrl(ShareManager.getDefaultShareUrl(activity) + "/feed/detail/p1").circleShare(false).miniProgramPath("").copyToShare(true).build());
        List<String> titles = new ArrayList<>();
        for (View row : rows) {
            titles.add(title(row));
        }
        // The order matters: index 4 is the system chooser target and index 5 copies the link,
        // which the clicks below depend on.
        assertEquals(Arrays.asList("微信", "朋友圈", "微博", "QQ", "其他", "复制链接"), titles);

        // the backend's share domain replaces the default one
        rows.get(4).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose text is the title, a newline, then the
        // link with the share domain swapped in.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("春季新品\nhttps://share.yczz.example/feed/detail/p1", send.getStringExtra(Intent.EXTRA_TEXT));

        rows.get(5).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text joins title and link with a space instead of the newline used in the
        // send intent, and copying also closes the dialog.
        assertEquals("春季新品 https://share.yczz.example/feed/detail/p1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void posterShowsAQrCodeOfTheLink() throws Exception {
        // shareImage(true) gives the dialog a poster with a QR code; the link is already on the
        // share domain, so the decoded text should match it unchanged.
        List<View> rows = share(activity, new ShareContent.Builder().title("春季新品").shareUrl("https://share.yczz.example/mall/product/p2")
                .shareImage(true).build());
        final ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.share_qr_code);
        // The QR image is set asynchronously, so the test waits for a drawable before reading it.
        Backend.await(() -> qr.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row; ZXing binarizes them and decodes the
        // QR, so the assertion proves the code encodes the exact link.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("https://share.yczz.example/mall/product/p2", text);

        // a second later the poster is saved as an image, which the system target sends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.get(rows.size() - 1).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", send.getType());
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void targetTappedBeforeThePosterIsSavedWaitsAndLeavesNoDialogBehind() throws Exception {
        List<View> rows = share(activity, new ShareContent.Builder().title("春季新品").shareUrl("https://share.yczz.example/mall/product/p2")
                .shareImage(true).build());
        assertEquals("微信", title(rows.get(0)));
        // The tap on the first target comes before the poster is saved, so the share has to wait
        // for the save.
        rows.get(0).performClick();
        // the poster is saved a second after the dialog opens; then the share goes on (WeChat is not installed here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Every dialog shown during the test, not only the latest, must be closed once the waiting
        // share has gone on.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
