package com.yczz.yc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.backend.BackendStandIn;
import com.ixdelin.mobile.module.common.helper.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The start (README): the app in its host, Robolectric. Starts the backend stand-in seeded from
 * -Dseed (default stubs/backend/seed.json), points the app's api_base_url setting at it, launches
 * the launcher activity through its launcher intent and prints the visible texts of the screen,
 * then of each other tab as a user taps it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn backend;
        // Relative to the working directory; closing is fine once start returns, as it parses the
        // whole seed first.
        try (Reader seed = new InputStreamReader(new FileInputStream(System.getProperty("seed", "stubs/backend/seed.json")), StandardCharsets.UTF_8)) {
            backend = BackendStandIn.start(seed);
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Stored before the activity is built, so it is in place when the screen starts.
            PrefsStore.set(app, "settings", "api_base_url", backend.baseUrl());
            // Null when no launcher activity is declared; the next line then fails.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
            settle();
            System.out.println("backend stand-in at " + backend.baseUrl());
            System.out.println("screen of " + launcherClass.getSimpleName() + ":");
            printTexts(activity.getWindow().getDecorView());
            // then each other tab, as a user taps it
            ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tab_bar);
            // Index 0's screen is printed above; without a tab_bar only that screen prints.
            for (int i = 1; tabs != null && i < tabs.getChildCount(); i++) {
                tabs.getChildAt(i).performClick();
                settle();
                System.out.println("tab " + ((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab_title)).getText() + ":");
                printTexts(activity.findViewById(R.id.main_content));
            }
        } finally {
            backend.stop();
        }
    }

    /** The screen's requests to the stand-in answer on the main looper, then the screen is laid out. */
    private static void settle() throws InterruptedException {
        // Each round sleeps 20 ms so the server threads can answer, then runs main-looper tasks
        // due in the next 20 ms: about 1 s in all.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void printTexts(View view) {
        // False when this view or an ancestor is not visible, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
