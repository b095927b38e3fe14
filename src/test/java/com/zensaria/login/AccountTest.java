/*
 * Tests that drive the sign-up, log-in, password-reset and first-start screens through
 * Robolectric. Each test builds its first activity, types into fields and clicks buttons with the
 * AppTestBase helpers, and takes each activity the app starts with next. It then checks the result
 * on the test server's store (sServer) and in the values the app caches. waitFor polls for results
 * that arrive from other threads or from server replies. The sign-up test swaps in WuhanGeocoder,
 * so the address looked up from a simulated GPS fix is always the same district.
 */
package com.zensaria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.hyphenate.chat.EMClient;
import com.zensaria.AppTestBase;
import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.util.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Store;

/** The start and the account jobs: guide, welcome, sign up, log in, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /** The device's geocoder: every place is in Wuhan's Hongshan district; notes that it was asked. */
    @Implements(Geocoder.class)
    public static class WuhanGeocoder {
        /**
         * The geocoding worker thread writes this flag and the test thread polls it through
         * waitFor, so it is volatile to make the write visible to the poll.
         */
        static volatile boolean sAsked;

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets the location client's Geocoder.isPresent()
            // check pass, so it looks up the address at all.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // The coordinates and max are ignored, and the result is always exactly one address.
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("湖北省");
            address.setLocality("武汉市");
            address.setSubLocality("洪山区");
            sAsked = true;
            return Collections.singletonList(address);
        }
    }

    /**
     * Types the phone and password, presses the login button and returns the MainActivity the app
     * starts. The reset test also uses it as its final step to prove that the new password works.
     */
    static MainActivity logIn(LoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        return next(login, MainActivity.class);
    }

    @Test
    public void firstStartShowsTheGuideThenWelcome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main-thread tasks that fall due within the next two seconds, so a delayed move
        // on from the splash happens before next looks for the guide.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        OnceSplash guide = next(splash, OnceSplash.class);
        click(guide, R.id.tv_bottom); // skip to the last page
        click(guide, R.id.tv_bottom); // finish
        next(guide, WelcomeActivity.class);
    }

    @Test
    @Config(shadows = WuhanGeocoder.class)
    public void signUpWithTheSmsCodeAndAProfile() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.bt_register);
        RegisterActivity register = next(welcome, RegisterActivity.class);
        type(register, R.id.et_phone, "13800000001");
        click(register, R.id.bt_authcode);
        RegisterAuthActivity auth = next(register, RegisterAuthActivity.class);
        // captchaFor gives the code the test server issued for this number, so no real SMS is
        // needed. On this screen the code goes into the field with id et_phone.
        type(auth, R.id.et_phone, sServer.accounts.captchaFor("13800000001"));
        type(auth, R.id.et_password, "secret1");
        click(auth, R.id.bt_next);
        UserDataActivity data = next(auth, UserDataActivity.class);
        // A GPS fix pushed into the shadow LocationManager reaches the app's location listener.
        // The geocoder then answers for it whatever the coordinates are.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.4);
        shadowOf((LocationManager) data.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> WuhanGeocoder.sAsked); // the address look-up runs on a worker thread
        type(data, R.id.et_nickName, "Runner One");
        click(data, R.id.tv_male);
        click(data, R.id.ll_height);
        // Saves the height picker with the value it opened on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        click(data, R.id.ll_birth);
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May, and the server stores 1990-05-20.
        birth.updateDate(1990, 4, 20);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main-thread work queued by the date dialog's button run before the profile is
        // completed.
        ShadowLooper.idleMainLooper();
        click(data, R.id.bt_complete);
        MainActivity main = next(data, MainActivity.class);

        // The store keys users by their phone number.
        Store.User user = sServer.store.usersByName.get("13800000001");
        assertEquals("Runner One", user.nickName);
        assertEquals("1990-05-20", user.birthday);
        // The three parts must match WuhanGeocoder's fields joined with spaces, which proves that
        // the looked-up address reached the server.
        assertEquals("湖北省 武汉市 洪山区", user.province + " " + user.city + " " + user.area);
        // Fetches the avatar over real HTTP to check that the URL the server saved serves a
        // non-empty PNG. try-with-resources closes the response.
        try (Response avatar = new OkHttpClient().newCall(new Request.Builder().url(user.imageUrl).build()).execute()) {
            assertEquals("image/png", avatar.header("Content-Type"));
            assertTrue(avatar.body().bytes().length > 0);
        }
        // The app caches the avatar URL under iconUrl and the server's userCode under token.
        assertEquals(user.imageUrl, CacheUtils.getString(main, "iconUrl", ""));
        assertEquals(user.userCode, CacheUtils.getString(main, "token", ""));
        assertTrue(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void logInKeepsTheAccountAndAWelcomeBackGoesStraightToMain() throws Exception {
        // Creates the account on the test server before the app sees it, and returns its stored
        // record.
        Store.User user = account("13800000002", "secret2", "Runner Two");
        MainActivity main = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000002", "secret2");
        // The token may be cached after MainActivity has started, so the test polls for it rather
        // than asserting at once.
        waitFor(() -> user.userCode.equals(CacheUtils.getString(main, "token", "")));
        assertEquals(user.imUserName, CacheUtils.getString(main, "imUserName", ""));
        assertEquals("Runner Two", CacheUtils.getString(main, "nickName", ""));

        // With the account cached from the log-in above, a fresh WelcomeActivity moves straight on
        // to MainActivity.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        next(welcome, MainActivity.class);
    }

    @Test
    public void logInRefusesAShortPhoneAndAWrongPassword() throws Exception {
        account("13800000003", "secret3", "Runner Three");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A seven-digit number is refused with a toast right after the click, with no wait, so
        // this check runs before any request.
        type(login, R.id.et_phone, "1380000");
        type(login, R.id.et_password, "secret3");
        click(login, R.id.bt_login);
        assertEquals("非法号码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, "13800000003");
        type(login, R.id.et_password, "wrong-password");
        click(login, R.id.bt_login);
        String refused = login.getString(R.string.user_name_password_error);
        // The wrong-password refusal comes with the server's reply, so the test waits for its
        // toast. It then checks that no activity was started.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        account("13800000004", "oldpass", "Runner Four");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgotten-password link opens the same RegisterActivity as sign-up. After the code
        // and new password, the flow returns to LoginActivity instead of the profile screen.
        click(login, R.id.tv_forget_password);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_phone, "13800000004");
        click(register, R.id.bt_authcode);
        RegisterAuthActivity auth = next(register, RegisterAuthActivity.class);
        type(auth, R.id.et_phone, sServer.accounts.captchaFor("13800000004"));
        type(auth, R.id.et_password, "newpass");
        click(auth, R.id.bt_next);
        LoginActivity again = next(auth, LoginActivity.class);

        type(again, R.id.et_phone, "13800000004");
        // The old password must now be refused before the new one logs in.
        type(again, R.id.et_password, "oldpass");
        click(again, R.id.bt_login);
        String refused = again.getString(R.string.user_name_password_error);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        logIn(again, "13800000004", "newpass");
    }
}
