package com.zensaria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zensaria.login.LoginActivity;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.MD5Util;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.Store;

/** Starts the stand-in backend before the app's classes load; drives screens the way the app joins them. */
public abstract class AppTestBase {

    protected static StubServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = StubServer.start();
    }

    /** An account as a finished sign-up leaves it on the server. */
    protected static Store.User account(String phone, String password, String nick) {
        Store.User user = sServer.store.addUser(phone, MD5Util.encode(password));
        user.nickName = nick;
        user.birthday = "1990-01-01";
        user.height = 175.0;
        user.weight = 65.0;
        return user;
    }

    /** A new account, logged in on this device through LoginActivity (the screen it opens is not started). */
    protected static Store.User signIn(String phone, String nick) throws Exception {
        Store.User user = account(phone, "secret", nick);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "secret");
        click(login, R.id.bt_login);
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        waitFor(() -> CacheUtils.getString(login, "userJson", null) != null);
        return user;
    }

    /** Runs the main looper until the condition holds (replies arrive from okhttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the screen starts its next screen, checks its class and starts it as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }
}
