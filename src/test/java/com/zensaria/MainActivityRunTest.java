/*
 * Robolectric tests drive the main screen through a signed-in user's runs and walk, using helpers
 * from RunTestBase and a stub backend reached over HTTP. Two tests start a run, end the process
 * with crash, start the main screen again and check that the run resumes with its distance kept
 * and the crash gap left out. The third test feeds accelerometer events to StepService and leaves
 * the screen with two back presses. It then polls the day report until the uploaded steps appear.
 */
package com.zensaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensaria.activity.GoalSportActivity;
import com.zensaria.activity.RecordDetailActivity;
import com.zensaria.activity.SportActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.service.StepService;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.URLConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.RunApi;
import stubserver.Store;

/** What the main screen does for running: brings back a run cut off by a crash, counts steps and uploads them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRunTest extends RunTestBase {

    @Test
    public void runCutOffByACrashComesBackOnTheNextStart() throws Exception {
        signIn("13904000401", "Crashed Runner");
        MainActivity main = startMain();
        fix(30.5, 114.3, 5, 0);
        startButton(main, 0).performClick();
        SportActivity run = started(main, SportActivity.class);
        countDown(run);
        fix(30.5, 114.3, 5, 0);
        double latitude = runNorth(30.5, 3);
        pass(1);
        // The time is read before the crash so the resumed timer can be checked for having moved
        // on rather than starting again.
        String time = text(run, R.id.tv_run_time);

        crash();
        MainActivity again = startMain();
        run = started(again, SportActivity.class);
        // A resumed run skips the countdown overlay that a fresh start shows.
        assertEquals(View.GONE, run.findViewById(R.id.rl_cd).getVisibility());
        pass(1);
        assertEquals("0.33", text(run, R.id.tv_run_distance));
        assertTrue(text(run, R.id.tv_run_time).compareTo(time) > 0);
        fix(latitude + 0.005, 114.3, 5, 30); // where the runner is now: the gap is not counted
        runNorth(latitude + 0.005, 1);
        pass(1);
        // The 0.33 km from before the crash plus one more stretch makes 0.44 km. The jump of 0.005
        // degrees of latitude, about 556 m, is not added.
        assertEquals("0.44", text(run, R.id.tv_run_distance));

        stopAnd(run, R.id.tv_save);
        RecordDetailActivity detail = started(run, RecordDetailActivity.class);
        // The run id arrives as a string extra and is parsed to find the run in the backend's
        // store.
        RunApi.Run saved = sServer.store.runs.get(Integer.parseInt(detail.getIntent().getStringExtra("runId")));
        // The gap shows as a stop flag on the fourth stored point. The saved 444 m matches the
        // screen's 0.44 km within 1 m.
        assertEquals(6, saved.locations.size());
        assertEquals("true", saved.locations.get(3).isStop);
        assertEquals(444, saved.distance, 1);
    }

    @Test
    public void goalRunCutOffAfterItsFirstFixComesBackAsTheGoalRun() throws Exception {
        signIn("13904000403", "Crashed Goal Runner");
        MainActivity main = startMain();
        fix(30.5, 114.3, 5, 0);
        pickGoal(R.id.tv_distance, R.id.tv_r1c1); // 1 km
        startButton(main, 1).performClick();
        GoalSportActivity run = started(main, GoalSportActivity.class);
        countDown(run);
        fix(30.5, 114.3, 5, 0);
        pass(5);
        crash();

        MainActivity again = startMain();
        // The restoring intent is checked before a screen is built from it. Type 0 and content "1"
        // are the 1 km distance goal picked above.
        Intent back = startedIntent(again);
        assertEquals(GoalSportActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("type", -1));
        assertEquals("1", back.getStringExtra("content"));
        run = open(GoalSportActivity.class, back);
        fix(30.505, 114.3, 5, 30); // the way from the crash point is a gap
        runNorth(30.505, 2);
        pass(1);
        // Two stretches from the new fix give 0.22 km, and the way from the crash point again adds
        // nothing.
        assertEquals("0.22", text(run, R.id.tv_run_distance));
    }

    /** The process dies: no screen ends, its location requests go with it; preferences and the database stay. */
    static void crash() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The listeners are copied first because removeUpdates changes the shadow's list while the
        // loop would still be going through it.
        for (LocationListener listener : new ArrayList<>(shadowOf(manager).getLocationUpdateListeners())) {
            manager.removeUpdates(listener);
        }
        newProcess();
    }

    @Test
    public void stepsAreCountedAndUploadedOnLeaving() throws Exception {
        Store.User user = signIn("13904000402", "Walker");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = startMain();
        // The main screen starts StepService itself. The test builds the service from that same
        // intent so its sensor listener registers on the shadow manager.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StepService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(StepService.class, service).create();

        for (int i = 0; i < 200; i++) { // 100 steps: each one a jolt up and back
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 18}).build());
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        }
        // After the 400 events the application's counter reads 200, while the count saved below is
        // 100.
        assertEquals(200, MyApplication.sStepNum);

        // The first back press only shows a toast and keeps the screen. Only after the second
        // press is the screen finishing and the count found in the cache.
        main.onBackPressed();
        assertEquals("再按一次退出Wolfy", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The cached value is today's date and the step count, joined by a comma.
        assertEquals(today + ",100", CacheUtils.getString(main, "stepNum", ""));

        // A one-element array lets the polling lambda hand the last report row out to the asserts
        // below.
        JsonObject[] day = new JsonObject[1];
        // The upload happens in the background, so the report is fetched again until the day's
        // pedometer value turns positive.
        waitFor(() -> {
            JsonArray list = get(URLConstant.REQPERSONREPORT + "?userCode=" + user.userCode + "&actionCode=day")
                    .getAsJsonArray("tList");
            day[0] = list.get(list.size() - 1).getAsJsonObject();
            return day[0].get("pedometer").getAsInt() > 0;
        });
        assertEquals(100, day[0].get("pedometer").getAsInt());
        // 100 × 0.45 × 175 cm = 7875 cm, which is 78.75 m and is reported as 78.
        assertEquals(78, day[0].get("distance").getAsInt()); // 100 steps of 0.45 x 175 cm, in metres
    }

    static JsonObject get(String url) throws Exception {
        // The call blocks until the reply arrives. The whole body is read as text and must parse
        // as a JSON object.
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject();
    }
}
