/*
 * Robolectric tests of the account session, price and level-discount text, one-tap login, daily
 * check-in and API failure reporting, all run against the seeded HTTP server of the Backend rule.
 * Each test starts logged out and ends with no one-tap token, so files and preferences written by
 * one test do not reach the next. Asynchronous calls are checked with Backend.await, which idles
 * the main looper until a condition holds.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.api.Backend;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * Starts the server seeded from /seeds/account.json before each test and points api_base_url
     * at it; failedCallsReachOnFail stops it early through the public server field.
     */
    @Rule
    public Backend backend = new Backend("/seeds/account.json");

    private final Application app = RuntimeEnvironment.getApplication();
    private final AccountManager accounts = AccountManager.getInstance();

    /**
     * Logging out first clears any account file and cart left by an earlier test, so needsLogin
     * starts out true.
     */
    @Before
    public void loggedOut() {
        accounts.logout(app);
    }

    /**
     * Resets the token given to PhoneNumberAuthHelper to null, so a test that gives none, such as
     * withoutATokenTheLoginPageOpens, does not inherit one.
     */
    @After
    public void noToken() {
        PhoneNumberAuthHelper.giveToken(null);
    }

    @Test
    public void accountSessionIsSavedReadAndLoggedOut() {
        assertTrue(accounts.needsLogin(app));
        // Fields come back as stored: integral stays the string "120", while the nested level id
        // is read back as the integer 2.
        accounts.saveAccountJson(app, "{\"id\":\"u1\",\"sessionToken\":\"s-1\",\"nickName\":\"小明\",\"integral\":\"120\",\"level\":{\"id\":2},\"visitor\":true}");
        assertEquals("u1", accounts.getUserId(app));
        assertEquals("s-1", accounts.getSessionToken(app));
        assertEquals("小明", accounts.getNickName(app));
        assertEquals("120", accounts.getIntegral(app));
        assertEquals(2, accounts.getNestedAccountField(app, "level", "id"));
        assertFalse("a visitor stays signed in while visitor_login is off", accounts.needsLogin(app));
        app.getSharedPreferences("cart", 0).edit().putString("p1", "2").commit();

        accounts.logout(app);
        assertFalse(app.getFileStreamPath("account.txt").exists());
        assertTrue(app.getSharedPreferences("cart", 0).getAll().isEmpty());
        assertNull(accounts.getUserId(app));
        assertTrue(accounts.needsLogin(app));
    }

    @Test
    public void pricesInYuanWithPointsAndLevelDiscount() {
        // 12345 cents divided by 100 is 123.45 yuan. With a non-zero price the points are appended
        // to the text; with a price of 0 cents only the points remain.
        assertEquals("123.45", PriceText.centsToYuan(12345).toString());
        TextView price = new TextView(app);
        price.setText("¥12.50");
        PriceText.setPriceWithIntegral(price, true, 100, 1250);
        assertEquals("¥12.50+100积分", price.getText().toString());
        price.setText("¥0.00");
        PriceText.setPriceWithIntegral(price, true, 300, 0);
        assertEquals("300积分", price.getText().toString());

        // With no account saved there is no level, so 1000 is unchanged; once level 2 is saved its
        // entry of 90 gives 1000 × 90 / 100 = 900, and a map holding only level 3 leaves 1000.
        assertEquals(1000, LevelDiscounts.applyLevelDiscount(app, Collections.singletonMap("2", 90f), 1000));
        accounts.saveAccountJson(app, "{\"id\":\"u1\",\"level\":{\"id\":2}}");
        assertEquals(900, LevelDiscounts.applyLevelDiscount(app, Collections.singletonMap("2", 90f), 1000));
        assertEquals(1000, LevelDiscounts.applyLevelDiscount(app, Collections.singletonMap("3", 80f), 1000));
        // 150 cents is shown as 1.5 yuan, without a trailing zero.
        PriceText.setShareEarning(price, 150);
        assertEquals("分享赚 ¥1.5", price.getText().toString());
    }

    @Test
    public void oneTapLoginSavesTheAccountAndChecksIn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneNumberAuthHelper.giveToken("tok-1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginNavigator.startLogin(activity);
        // The login answer arrives asynchronously, so the test waits until the seeded user id u1
        // has been saved.
        Backend.await(() -> "u1".equals(accounts.getUserId(app)));
        assertEquals("s-1", accounts.getSessionToken(app));
        assertFalse(accounts.needsLogin(app));
        // onLoginSuccess runs the automatic check-in: the backend says not signed yet, so it signs
        Backend.await(() -> "签到成功，已连续签到5天".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so the login page was not opened after a successful one-tap
        // login.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutATokenTheLoginPageOpens() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginNavigator.startRegister(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin.action.goto", intent.getAction());
        assertEquals("yczz://module.account.login", intent.getDataString());
        // With no token, startRegister opens the login route through the goto action, with login
        // action 11.
        assertEquals(11, intent.getIntExtra("intent_key_login_action", 0));
        assertTrue(accounts.needsLogin(app));
    }

    @Test
    public void checkInShowsTheDaysOnlyWhenNotSignedYet() throws Exception {
        accounts.saveAccountJson(app, "{\"id\":\"u1\"}");
        // The seeded user has not signed yet, so the first check-in signs and shows the five-day
        // streak toast.
        CheckInManager.autoCheckIn(app);
        Backend.await(() -> "签到成功，已连续签到5天".equals(ShadowToast.getTextOfLatestToast()));

        // signed now: the next check finds it so and shows nothing
        CheckInManager.autoCheckIn(app);
        // Waiting for a separate checkSign answer, then sleeping and idling, gives the second
        // autoCheckIn's request time to finish and post any toast; the count staying at 1 shows it
        // posted none.
        Callback<ResponseBody> checked = new Callback<>();
        ApiClient.getInstance().checkSign("u1", checked);
        Backend.await(() -> checked.done);
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void failedCallsReachOnFail() throws Exception {
        Callback<ResponseBody> notFound = new Callback<>();
        ApiClient.getInstance().checkSign("nobody", notFound);
        // An id the server does not know gets a 404, reported through onFail with a message that
        // starts with HTTP 404.
        Backend.await(() -> notFound.error != null);
        assertTrue(notFound.error.getMessage().startsWith("HTTP 404"));

        // With the server stopped the connection fails, and onFail receives an IOException.
        backend.server.stop();
        Callback<ResponseBody> unreachable = new Callback<>();
        ApiClient.getInstance().loginWithAliToken("tok-1", unreachable);
        Backend.await(() -> unreachable.error != null);
        assertTrue(unreachable.error instanceof java.io.IOException);
    }

    /**
     * Records the outcome of one API call for Backend.await to poll: done is set on success or
     * failure, error only on failure.
     */
    private static class Callback<T> implements ApiCallbacks.ApiCallback<T> {
        boolean done;
        Throwable error;

        @Override
        public void onSuccess(T result) {
            done = true;
        }

        @Override
        public void onFail(Throwable e) {
            done = true;
            error = e;
        }
    }
}
