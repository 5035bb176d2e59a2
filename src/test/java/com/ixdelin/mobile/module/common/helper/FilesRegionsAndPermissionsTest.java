/*
 * Robolectric tests that drive the common helpers against a seeded Backend rule: compressing and
 * uploading images with retries, downloading and caching thumbnails, moving a recording into the
 * feed directory, storing the splash-ad config at app start, reading regions from the shipped
 * database, and reporting location permission. Each test gets a fresh AppCompatActivity from
 * setUp. Asynchronous helpers report into the shared results list, and Backend.await polls that
 * list until the expected entries arrive. The file helper writes inputs under the activity's cache
 * directory, download reads them back over HTTP, and upload routes ImageCompressUploader's two
 * callbacks into results.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.widget.wheel.model.City;
import com.ixdelin.mobile.module.common.widget.wheel.model.Province;
import com.ixdelin.mobile.module.common.widget.wheel.model.Town;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class FilesRegionsAndPermissionsTest {

    /**
     * Built from the seed path; tests reach its server directly and change what it serves through
     * send and sendFile.
     */
    @Rule
    public Backend backend = new Backend("/seeds/share_web.json");

    private AppCompatActivity activity;
    /**
     * Synchronized because helper callbacks can add to it from another thread while Backend.await
     * reads it on the test thread.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** A PNG of size x size pixels, of random noise (large) or of one colour (small). */
    private static byte[] png(int size, boolean noise) {
        // ARGB_8888 keeps every pixel at full colour, so random noise stays large once encoded as
        // PNG.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The fixed seed makes the noise, and so the file size, the same on every run; the 800 by
        // 800 image has to stay over the 100 KB checked in the first test.
        Random random = new Random(1);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The OR with 0xff000000 forces full alpha, and nextInt(0xffffff) fills only the
                // RGB bits; the single-colour case compresses to a few bytes.
                bitmap.setPixel(x, y, noise ? 0xff000000 | random.nextInt(0xffffff) : 0xff3366cc);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns -1 at end of stream; a non-empty buffer never yields 0
            // here.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void upload(String... paths) {
        // Each run adds entries to results: one URL list on completion, or one "error" string for
        // each failed attempt, which the retry check counts.
        ImageCompressUploader.obtain(activity).setSourcePaths(new ArrayList<>(Arrays.asList(paths))).setCallback(new ImageCompressUploader.UploadCallback() {
            @Override
            public void onComplete(ArrayList<String> urls) {
                results.add(urls);
            }

            @Override
            public void onError() {
                results.add("error");
            }
        }).compressAndUpload();
    }

    @Test
    public void largeImagesAreCompressedThenUploadedAndAFailedUploadIsRetriedThreeTimes() throws Exception {
        File large = file("large.png", png(800, true));
        byte[] smallBytes = png(40, false);
        File small = file("small.png", smallBytes);
        // Guards the premise of the test: the large file must be over 100 KB so the uploader
        // compresses it, while the small one stays under the limit.
        assertTrue(large.length() > 100 * 1024);
        upload(large.getPath(), small.getPath());
        Backend.await(() -> !results.isEmpty());
        // The URL list follows the order of the source paths: index 0 is the large file and index
        // 1 the small one.
        List<?> urls = (List<?>) results.get(0);
        byte[] uploaded = download((String) urls.get(0));
        // The compressed upload has to come out smaller than the PNG it was made from.
        assertTrue(uploaded.length < large.length());
        // FF D8 is the JPEG start-of-image marker, so the PNG was re-encoded as JPEG.
        assertEquals((byte) 0xff, uploaded[0]); // a JPEG
        assertEquals((byte) 0xd8, uploaded[1]);
        assertArrayEquals(smallBytes, download((String) urls.get(1))); // under the limit: as it was
        // The stored name ends with the original file name after a dash.
        assertTrue(((String) urls.get(1)).endsWith("-small.png"));

        // the backend is gone: the upload is tried once and again three times, then given up
        results.clear();
        backend.server.stop();
        upload(small.getPath());
        // Four entries mean the first attempt plus three retries.
        Backend.await(() -> results.size() == 4);
        // The pause and the main-looper idle give a fifth attempt time to report, so the exact
        // list below proves that retrying stops after three.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error", "error", "error", "error"), results);
    }

    @Test
    public void thumbnailIsDownloadedIntoTheFilesDirectoryOnce() throws Exception {
        byte[] image = png(80, false);
        backend.sendFile("/files/thumb.png", image);
        String url = backend.server.baseUrl() + "/files/thumb.png";
        ImageDownloader.BitmapCallback callback = new ImageDownloader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                results.add(bitmap);
            }
        };
        ImageDownloader downloader = ImageDownloader.getInstance(activity);
        // This failure runs before the real requests, so a failed download with a null callback
        // must not block the later loads.
        downloader.loadBitmap(backend.server.baseUrl() + "/files/gone.png", null); // fails, and no one waits for it
        downloader.loadBitmap(url, callback);
        downloader.loadBitmap(url, callback); // asked again while it downloads
        // Both callers of the in-flight URL must receive a bitmap.
        Backend.await(() -> results.size() == 2);
        // The file is stored in the files directory under the last path segment of the URL.
        assertArrayEquals(image, Files.readAllBytes(activity.getFileStreamPath("thumb.png").toPath()));
        assertNotNull(results.get(0));
        assertNotNull(results.get(1));

        // on disk now: answered at once, with no download
        downloader.loadBitmap(url, callback);
        // No await here: a cached file answers on the calling thread before loadBitmap returns.
        assertEquals(3, results.size());
        assertNotNull(results.get(2));
        downloader.loadBitmap(url, null);
        // With a null callback, a cached hit adds nothing to results.
        assertEquals(3, results.size());
    }

    @Test
    public void aRecordingIsMovedIntoTheFeedDirectoryOrNoFileIsGiven() throws Exception {
        File recording = file("clip.mp4", new byte[]{1, 2, 3});
        File moved = FileUtils.moveToFeedDir(activity, recording.getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(moved.toPath()));
        // The recording is moved, not copied: the source file is gone afterwards.
        assertFalse(recording.exists());
        // A second move of a path that no longer exists returns null.
        assertNull(FileUtils.moveToFeedDir(activity, recording.getPath()));
    }

    @Test
    public void startingTheAppStoresTheSplashAdConfigAndDownloadsItsImageIntoTheAdDirectory() throws Exception {
        byte[] image = png(60, false);
        backend.sendFile("/files/ad1.png", image);
        String url = backend.server.baseUrl() + "/files/ad1.png";
        // Points the served ad config at the image just registered, so the app downloads that
        // file.
        backend.send("PUT", "/adv/config", "{\"url\": \"" + url + "\"}");
        RuntimeEnvironment.getApplication().onCreate(); // the app starts, its backend setting pointed at the stand-in
        final File ad = new File(FileUtils.getAdvDir(activity), "ad1.png");
        // The ad image is saved under getAdvDir using the URL's last path segment as its name.
        Backend.await(() -> ad.exists());
        assertArrayEquals(image, Files.readAllBytes(ad.toPath()));
        // The config JSON is kept in the "adv" prefs under "config", with "" as the default.
        assertTrue(PrefsStore.get(activity, "adv", "config", "").contains(url));
    }

    @Test
    public void regionsComeFromTheShippedData() {
        AddressDatabase addresses = AddressDatabase.getInstance(activity);
        // The one open database is passed to each loader below.
        SQLiteDatabase db = addresses.openDatabase();
        List<String> names = new ArrayList<>();
        for (Province province : addresses.loadProvinces(db)) {
            names.add(province.name);
        }
        assertEquals(Arrays.asList("北京市", "上海市", "天津市", "重庆市", "浙江省", "广东省"), names);
        names.clear();
        // loadCities takes a province code and returns its cities in stored order; loadTowns does
        // the same for a city code.
        for (City city : addresses.loadCities(db, "440000")) {
            names.add(city.name);
        }
        assertEquals(Arrays.asList("广州市", "深圳市"), names);
        names.clear();
        for (Town town : addresses.loadTowns(db, "440300")) {
            names.add(town.name + " " + town.code);
        }
        assertEquals(Arrays.asList("福田区 440304", "南山区 440305"), names);
    }

    @Test
    public void locationPermissionCallbackSaysWhetherItIsGranted() {
        Consumer<Boolean> consumer = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                results.add(granted);
            }
        };
        // The first request comes before any grant and must answer false; the grant covers all
        // three location permissions, and then the answer is true.
        LocationPermissions.requestLocationPermission(activity, consumer);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationPermissions.requestLocationPermission(activity, consumer);
        // No await: both answers are already in results when requestLocationPermission returns.
        assertEquals(Arrays.<Object>asList(false, true), results);
    }
}
