package com.zensaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensaria.util.FragmentFactory;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Helpers of the running tests: a fresh process, GPS fixes fed to the device, the sport page and its buttons. */
public abstract class RunTestBase extends AppTestBase {

    private static final Map<Activity, ActivityController<? extends Activity>> sScreens = new HashMap<>();

    /** Time of the next fix; the tests feed fixes at their own pace. */
    private static long sFixTime = 1700000000000L;

    @Before
    public void freshProcess() throws Exception {
        // The voice clips are placeholders: every clip plays as a short sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        sScreens.clear();
        newProcess();
    }

    /** Leaves the app's statics as a new process has them for the tests that follow. */
    @After
    public void endProcess() throws Exception {
        newProcess();
    }

    /** The main screen as the app opens it for a signed-in user (sport tab). */
    protected static MainActivity startMain() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** One GPS fix with the given accuracy (metres); the fix times step by the given seconds. */
    protected static void fix(double latitude, double longitude, float accuracy, int seconds) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        sFixTime += seconds * 1000L;
        location.setTime(sFixTime);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        settle();
    }

    /** Lets the location client's address look-up (a worker thread) hand its fix to the main thread. */
    protected static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given seconds pass on the main looper (the run timers tick). */
    protected static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Runs north from (lat, 114.3): one fix each 0.001 degree (111 m) every 30 s; returns the last latitude. */
    protected static double runNorth(double latitude, int fixes) {
        for (int i = 0; i < fixes; i++) {
            latitude += 0.001;
            pass(30);
            fix(latitude, 114.3, 5, 30);
        }
        return latitude;
    }

    /** The start button (tv_des) under page 0 (free run) or 1 (goal run) of the sport page. */
    protected static TextView startButton(MainActivity main, int page) {
        ViewGroup pages = (ViewGroup) FragmentFactory.getFragment(2).getView().findViewById(R.id.vp_text);
        return (TextView) pages.getChildAt(page).findViewById(R.id.tv_des);
    }

    /** The next screen the given one starts (permission requests passed over), built as Android would. */
    protected static <T extends Activity> T started(Activity from, Class<T> expected) throws Exception {
        Intent intent = startedIntent(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** Starts a screen as Android would; close() ends it once it has finished itself. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sScreens.put(controller.get(), controller);
        return controller.get();
    }

    /** Android destroys a screen that has finished itself; Robolectric leaves that to the test. */
    protected static void close(Activity screen) {
        assertTrue(screen.isFinishing());
        sScreens.remove(screen).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent startedIntent(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            while (started[0] != null && started[0].getComponent() == null) {
                started[0] = shadowOf(from).getNextStartedActivity();
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Waits for the run's count-down to end. */
    protected static void countDown(Activity run) throws Exception {
        waitFor(() -> run.findViewById(R.id.rl_cd).getVisibility() != View.VISIBLE);
    }

    /** The stop button's sheet: tv_save, tv_end or tv_cancle. */
    protected static void stopAnd(Activity run, int choice) {
        click(run, R.id.rl_frame_stop);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the run screen shows its paused state (the continue button). */
    protected static boolean paused(Activity run) {
        ImageView pause = (ImageView) run.findViewById(R.id.iv_frame_pause);
        return shadowOf(pause.getDrawable()).getCreatedFromResId() == R.drawable.selector_map_bottom_cotinue;
    }

    /** Opens the goal chooser, picks a goal type tab and a preset, confirms; returns the goal page. */
    protected static View pickGoal(int tab, int preset) {
        View goals = goalPage();
        goals.findViewById(R.id.tv_creat_goal).performClick();
        goals.findViewById(tab).performClick();
        goals.findViewById(preset).performClick();
        goals.findViewById(R.id.bt_confirm).performClick();
        return goals;
    }

    /** The goal run's page of the sport page. */
    protected static View goalPage() {
        ViewGroup pages = (ViewGroup) FragmentFactory.getFragment(2).getView().findViewById(R.id.vp_sport);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.tv_creat_goal) != null) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no goal page");
    }
}
