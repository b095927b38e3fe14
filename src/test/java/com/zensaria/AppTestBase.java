package com.zensaria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zensaria.application.MyApplication;
import com.zensaria.fragment.MeFragment;
import com.zensaria.fragment.SportFragment;
import com.zensaria.login.LoginActivity;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.FragmentFactory;
import com.zensaria.util.LocationS;
import com.zensaria.util.MD5Util;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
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

    /** Each test starts the app as a new process would (Robolectric resets Android's statics, not the app's). */
    @Before
    public void newAppProcess() throws Exception {
        sServer = StubServer.start();
        newProcess();
    }

    /** The app's statics as a new process has them (tests share one JVM); preferences and the database stay. */
    protected static void newProcess() throws Exception {
        LocationS.mHandler.removeCallbacksAndMessages(null);
        LocationS.mFromType = -1;
        LocationS.mLocationClient = null;
        LocationS.mIsLoc = false;
        LocationS.mSecond = 0;
        LocationS.mBefTime = 0;
        LocationS.mDistance = 0;
        LocationS.mDistances = new ArrayList<>();
        LocationS.mBDLocations = new ArrayList<>();
        LocationS.mBreakBDs = new ArrayList<>();
        LocationS.sStrength = 0;
        MyApplication.sIsRun = false;
        MyApplication.sIsOffRun = false;
        MyApplication.sStepNum = 0;
        MyApplication.sRunStep = 0;
        MyApplication.sIsSpor = false;
        MyApplication.sPm = "";
        MyApplication.sTem = "";
        MyApplication.sQua = "";
        MyApplication.sWea = "";
        MyApplication.sGps = 0;
        MyApplication.sGoal = "";
        MyApplication.sGoalDes = "";
        MyApplication.mBackTime = 0;
        MyApplication.mCurBackTime = 0;
        ((Map<?, ?>) field(FragmentFactory.class, "sFragments").get(null)).clear();
        field(SportFragment.class, "mTotalSportBean").set(null, null);
        field(MeFragment.class, "careerBean").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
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
        long end = System.currentTimeMillis() + 30000;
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
