package com.ixdelin.mobile.module.common.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.ixdelin.backend.BackendStandIn;
import com.ixdelin.mobile.module.common.helper.PrefsStore;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Test rule: the backend stand-in seeded from a test resource, with the app's api_base_url setting pointed at it. */
public class Backend extends ExternalResource {

    private final String seed;
    public BackendStandIn server;

    public Backend(String seed) {
        this.seed = seed;
    }

    @Override
    protected void before() throws Exception {
        // Seeds are read as UTF-8 because they hold non-ASCII text. The stream is closed once the
        // server has started.
        try (Reader reader = new InputStreamReader(Backend.class.getResourceAsStream(seed), StandardCharsets.UTF_8)) {
            server = BackendStandIn.start(reader);
        }
        // The rule runs before @Before and before any screen is built, so every request goes to
        // this server.
        PrefsStore.set(RuntimeEnvironment.getApplication(), "settings", "api_base_url", server.baseUrl());
    }

    @Override
    protected void after() {
        // Stopped after each test, so the next test starts from its own seed.
        server.stop();
    }

    /** Changes the stand-in's data over HTTP, as another client of the backend would. */
    public void send(String method, String path, String json) throws IOException {
        write(method, path, json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    /** Puts a file (any bytes) at a path under /files/. */
    public void sendFile(String path, byte[] bytes) throws IOException {
        write("PUT", path, bytes);
    }

    private void write(String method, String path, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        // Reading the response code also sends the request.
        assertTrue(connection.getResponseCode() < 300);
    }

    /** Runs the main looper until the condition holds (answers arrive on okhttp's threads), at most 5 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // nanoTime is monotonic, so wall-clock changes do not move the deadline.
        long deadline = System.nanoTime() + 5_000_000_000L;
        // The condition is checked first, so no wait happens when it already holds.
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            Thread.sleep(10);
            // Runs callbacks that okhttp's threads posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
