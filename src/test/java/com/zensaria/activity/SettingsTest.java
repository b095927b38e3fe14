/*
 * Exercises each job of the settings screen under Robolectric with a stub server. Every test signs
 * a fresh account in, opens SettingActivity and follows one entry to its result. Results are
 * checked where they land: the server store's user record (password hash, privacy levels), the
 * push settings the server returns over HTTP, cached preferences and the chat login state, or
 * toasts, dialogs and started intents. The private helpers settings, text, selected, tap and get
 * hold the repeated steps, and each test uses its own phone number so its account is separate from
 * the others.
 */
package com.zensaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.zensaria.AppTestBase;
import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.SecretActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.login.WelcomeActivity;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.MD5Util;
import com.zensaria.util.URLConstant;
import com.zensaria.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** The settings jobs: cache, invite, log out, password, privacy, push switches, feedback, about and terms. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /** Signs a new account in and opens the settings screen. */
    private static SettingActivity settings(String phone) throws Exception {
        // The nickname is built from the phone number, so each account's display name differs too.
        signIn(phone, "Settings " + phone);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Reads the shown text of a TextView by id; a ClassCastException follows if the id names
     * another kind of view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theMeTabOpensSettingsAndLogOutReturnsToWelcome() throws Exception {
        signIn("13909000001", "Settings One");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_content_bottom)).check(R.id.rb_bottom_me);
        shadowOf(main).getNextStartedActivity(); // its permission request
        click(main, R.id.title_left);
        SettingActivity settings = next(main, SettingActivity.class);

        // Log out must finish both the main screen and settings and land on the welcome screen.
        click(settings, R.id.tv_logout);
        WelcomeActivity welcome = next(settings, WelcomeActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        // The cached token and user JSON must read as empty strings with a null default, so they
        // are overwritten with "" rather than removed.
        assertEquals("", CacheUtils.getString(welcome, "token", null));
        assertEquals("", CacheUtils.getString(welcome, "userJson", null));
        // The chat client must also report no earlier login.
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertNull(shadowOf(welcome).getNextStartedActivity()); // no longer straight to the main screen
    }

    @Test
    public void theCacheSizeIsShownAndCleared() throws Exception {
        // The 2048-byte file is written to the external cache directory before the settings screen
        // is built, so the size shown when the screen is created includes it: 2048 / 1024 =
        // 2.00KB.
        File cache = new File(MyApplication.getContext().getExternalCacheDir(), "snap_map.png");
        FileOutputStream out = new FileOutputStream(cache);
        out.write(new byte[2048]);
        out.close();
        SettingActivity settings = settings("13909000002");
        assertEquals("2.00KB", text(settings, R.id.tv_num));

        // A single click deletes the file and refreshes the label to 0B.
        click(settings, R.id.rl_cache);
        assertFalse(cache.exists());
        assertEquals("0B", text(settings, R.id.tv_num));
    }

    @Test
    public void inviteFriendsSharesTheDownloadLink() throws Exception {
        SettingActivity settings = settings("13909000003");
        Store.User user = sServer.store.usersByName.get("13909000003");
        click(settings, R.id.rl_inviter);
        // The share dialog's WeChat button is awaited before it is pressed.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        // The started intent wraps the real ACTION_SEND intent under EXTRA_INTENT, as a chooser
        // does; its text ends with the stub server's download page for this user's userNo.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(sServer.base() + "/pages/download/" + user.userNo));
        // The success toast comes from the main looper, so that looper is run before the toast
        // text is read; the expected text begins with a space.
        ShadowLooper.idleMainLooper();
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordRefusesAWrongOldOneThenLogsChatInWithTheNew() throws Exception {
        SettingActivity settings = settings("13909000004");
        Store.User user = sServer.store.usersByName.get("13909000004");
        click(settings, R.id.rl_mod_pass);
        ModifyPasswordActivity modify = next(settings, ModifyPasswordActivity.class);
        type(modify, R.id.et_old, "not-mine");
        type(modify, R.id.et_new, "newsecret");
        type(modify, R.id.et_agin, "newsecret");
        click(modify, R.id.tv_sure);
        // The expected toast is the app's own string resource, so the test keeps working if that
        // wording changes.
        String wrongOld = modify.getString(R.string.old_password_fail);
        waitFor(() -> wrongOld.equals(ShadowToast.getTextOfLatestToast()));
        // The store holds the MD5 of the password, and after the refused change it still matches
        // the original secret.
        assertEquals(MD5Util.encode("secret"), user.password);

        // Only the old password is typed again; both new-password fields keep newsecret from the
        // first try.
        type(modify, R.id.et_old, "secret");
        click(modify, R.id.tv_sure);
        waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(modify.isFinishing());
        assertEquals(MD5Util.encode("newsecret"), user.password);
    }

    @Test
    public void privacyLevelsAreShownAndSaved() throws Exception {
        SettingActivity settings = settings("13909000005");
        Store.User user = sServer.store.usersByName.get("13909000005");
        // The level is changed in the store before the privacy screen opens, so the marker the
        // screen selects must come from the server record: personLevel 1 selects the friend
        // marker.
        user.personLevel = 1;
        click(settings, R.id.rl_secret);
        SecretActivity secret = next(settings, SecretActivity.class);
        waitFor(() -> selected(secret, R.id.iv_p_friend));
        assertTrue(selected(secret, R.id.iv_w_open));

        click(secret, R.id.rl_p_self);
        click(secret, R.id.rl_w_friend);
        // Leaving through the title's back button saves both choices: the self choice is stored as
        // personLevel 2 and the second group's friend choice as zensariaLevel 1.
        click(secret, R.id.title_left);
        waitFor(secret::isFinishing);
        assertEquals(2, user.personLevel);
        assertEquals(1, user.zensariaLevel);
    }

    /**
     * Compares the resource the ImageView's drawable was created from with the selected marker,
     * which is how the screen shows the chosen row.
     */
    private static boolean selected(android.app.Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId()
                == R.drawable.secret_seleted;
    }

    @Test
    public void pushSwitchesAreShownAndSaved() throws Exception {
        SettingActivity settings = settings("13909000006");
        click(settings, R.id.rl_push);
        PushSwichActivity push = next(settings, PushSwichActivity.class);
        SwitchView comment = (SwitchView) push.findViewById(R.id.sv_ai);
        SwitchView night = (SwitchView) push.findViewById(R.id.sv_night);
        // Once settings load, the comment switch is on; the main looper is then run two seconds
        // ahead so posted work has run before night is read as off.
        waitFor(comment::isOpened);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(night.isOpened());

        // Each tap flips its switch locally; the server's copy is checked only after the screen is
        // left.
        tap(comment);
        tap(night);
        assertFalse(comment.isOpened());
        assertTrue(night.isOpened());
        click(push, R.id.title_left);
        waitFor(push::isFinishing);
        String userCode = sServer.store.usersByName.get("13909000006").userCode;
        // The saved settings are read straight from the stub server; likes was not touched and
        // must still be true.
        String saved = get(URLConstant.MESSAGE + "/" + userCode + "/get");
        assertTrue(saved, saved.contains("\"comment\":false") && saved.contains("\"night\":true"));
        assertTrue(saved, saved.contains("\"likes\":true"));
    }

    /** Taps the view once its animation has played (the screen draws it frame by frame). */
    private static void tap(View view) {
        // Ten draws into a 100×65 offscreen canvas play those frames; the down and up at (5, 5),
        // 50 ms apart, form one tap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 65, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            view.draw(canvas);
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static String get(String url) throws Exception {
        // Plain GET of the whole response body: the \A delimiter matches only at the start of
        // input, so next() returns everything. An empty body makes next() throw
        // NoSuchElementException.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        SettingActivity settings = settings("13909000007");
        click(settings, R.id.rl_fed_back);
        FedBackActivity feedback = next(settings, FedBackActivity.class);
        // Sending with an empty question is refused with the resource message, read without any
        // wait, so the refusal happens within the click.
        click(feedback, R.id.tv_send);
        assertEquals(feedback.getString(R.string.feedback_information_can_not_be_empty),
                ShadowToast.getTextOfLatestToast());

        // The text mixes Chinese, an ampersand and a question mark, which must be escaped in a
        // URL-encoded body.
        type(feedback, R.id.et_question, "地图 & 轨迹偶尔不显示?");
        click(feedback, R.id.tv_send);
        String sent = feedback.getString(R.string.feedback_success);
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsTheVersionAndTheTermsPage() throws Exception {
        SettingActivity settings = settings("13909000008");
        click(settings, R.id.rl_about);
        AboutMeActivity about = next(settings, AboutMeActivity.class);
        assertEquals("1.0", text(about, R.id.tv_version));
        click(about, R.id.rl_comp);
        ClauseActivity clause = next(about, ClauseActivity.class);
        // The terms URL is the one the WebView loaded last, the stub server's /user.html, and that
        // page is fetched to check that it holds the agreement title.
        String url = shadowOf((WebView) clause.findViewById(R.id.wv_clause)).getLastLoadedUrl();
        assertEquals(sServer.base() + "/user.html", url);
        assertTrue(get(url).contains("用户协议"));
    }

    @Test
    public void thePasswordFormAsksNothingOfTheServerUntilItsFieldsAgree() throws Exception {
        SettingActivity settings = settings("13909000009");
        Store.User user = sServer.store.usersByName.get("13909000009");
        click(settings, R.id.rl_mod_pass);
        ModifyPasswordActivity modify = next(settings, ModifyPasswordActivity.class);
        // Each row holds the old, new and repeated password and the expected toast: empty old,
        // empty new, empty repeat, and a repeat that differs.
        String[][] cases = {
                {"", "newone", "newone", "旧密码不能为空"},
                {"secret", "", "newone", "新密码不能为空"},
                {"secret", "newone", "", "重复密码不能为空"},
                {"secret", "newone", "newtwo", "重复密码不一致"}};
        for (String[] c : cases) {
            type(modify, R.id.et_old, c[0]);
            type(modify, R.id.et_new, c[1]);
            type(modify, R.id.et_agin, c[2]);
            click(modify, R.id.tv_sure);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After the loop, 300 ms of real time and a main-looper run give any stray request time to
        // finish; the unchanged hash and the still-open screen show that none took effect.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(MD5Util.encode("secret"), user.password);
        assertFalse(modify.isFinishing());
    }

    @Test
    public void pushSwitchesAreSavedOnBackToo() throws Exception {
        SettingActivity settings = settings("13909000010");
        click(settings, R.id.rl_push);
        PushSwichActivity push = next(settings, PushSwichActivity.class);
        SwitchView fans = (SwitchView) push.findViewById(R.id.sv_fan);
        waitFor(fans::isOpened);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        tap(fans);
        // Here the system back key leaves the screen, not the title button; the screen is
        // finishing at once while the saving dialog is showing.
        push.onBackPressed();
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(push.isFinishing());
        String url = URLConstant.MESSAGE + "/" + sServer.store.usersByName.get("13909000010").userCode + "/get";
        // The server is polled until its saved settings report fans as false.
        waitFor(() -> get(url).contains("\"fans\":false"));
        waitFor(() -> !saving.isShowing()); // the app's own answer arrives within this test
    }
}
