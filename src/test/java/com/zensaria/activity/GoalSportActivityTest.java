/*
 * Runs goal runs from start to finish through the sport page and GoalSportActivity, with GPS fixes
 * and looper time fed by RunTestBase. A goal is chosen on the goal page from a preset or through
 * CustomGoalActivity, and the start button's intent carries its type and content. As fixes and
 * time pile up, the run screen's progress bar, goal text, notification and stop sheet are checked.
 * Saving is refused before the goal is reached and when the distance is too short. A saved run is
 * looked up in the server store by the runId given to RecordDetailActivity. Two tests hide a run
 * and check how the sport page treats it.
 */
package com.zensaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.RunTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.RunApi;

/** The goal run: a goal picked on the sport page (preset or custom), progress, the goal reached, saved once reached. */
@RunWith(RobolectricTestRunner.class)
public class GoalSportActivityTest extends RunTestBase {

    @Test
    public void distanceGoalIsReachedThenSaved() throws Exception {
        signIn("13904000201", "Goal Runner");
        MainActivity main = startMain();
        fix(30.5, 114.3, 5, 0);
        View goals = pickGoal(R.id.tv_distance, R.id.tv_r1c1); // 1 km
        // pickGoal has confirmed the goal, so the goal-run button under page 1 starts the run with
        // it.
        startButton(main, 1).performClick();
        Intent start = startedIntent(main);
        // Type 0 with content "1" is the 1 km distance goal. The time goal in the next test sends
        // type 1.
        assertEquals(0, start.getIntExtra("type", -1));
        assertEquals("1", start.getStringExtra("content"));
        GoalSportActivity run = open(GoalSportActivity.class, start);
        countDown(run);

        fix(30.5, 114.3, 5, 0);
        // Five fixes, each 0.001 degree north, cover about 5 × 111.2 m ≈ 556 m, which the bar
        // shows as 55 of 100.
        double latitude = runNorth(30.5, 5);
        pass(1);
        assertEquals(55, progress(run)); // 0.556 of 1 km
        stopAnd(run, R.id.tv_save);
        // Saving short of the goal is refused with a toast and leaves the run paused. The pause
        // button resumes it.
        assertEquals("目标未完成 无法保存", ShadowToast.getTextOfLatestToast());
        assertTrue(paused(run));
        click(run, R.id.iv_frame_pause);

        // Five more fixes pass 1 km. The bar fills, the goal text and icon show, the run pauses by
        // itself, and exactly one notification is posted.
        runNorth(latitude, 5);
        pass(1);
        assertEquals(100, progress(run));
        assertEquals("目标完成", text(run, R.id.tv_run_distance_des));
        assertEquals(View.VISIBLE, run.findViewById(R.id.iv_goal).getVisibility());
        assertTrue(paused(run));
        NotificationManager notes = (NotificationManager) run.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notes).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("目标完成了", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        stopAnd(run, R.id.tv_save);
        RecordDetailActivity detail = started(run, RecordDetailActivity.class);
        RunApi.Run saved = sServer.store.runs.get(Integer.parseInt(detail.getIntent().getStringExtra("runId")));
        assertEquals(2, saved.type);
        // Ten fixes cover about 1112 m, yet the stored goal run (type 2) has a distance within 10
        // m of 1000.
        assertEquals(1000, saved.distance, 10);
        close(run);
        // The closed run's GOAL_BACK result is delivered by hand. The goal page then still shows
        // the goal 1 and the start label again.
        shadowOf(main).receiveResult(start, MainActivity.GOAL_BACK, null);
        assertEquals("1", ((TextView) goals.findViewById(R.id.tv_goal_show)).getText().toString());
        assertEquals("开始跑步", startButton(main, 1).getText().toString());
    }

    @Test
    public void customTimeGoal() throws Exception {
        signIn("13904000202", "Custom Runner");
        MainActivity main = startMain();
        fix(30.5, 114.3, 5, 0);
        View goals = goalPage();
        goals.findViewById(R.id.tv_creat_goal).performClick();
        goals.findViewById(R.id.tv_time).performClick();
        // On the time tab, this cell opens CustomGoalActivity instead of setting a preset.
        goals.findViewById(R.id.tv_r2c3).performClick();
        Intent ask = startedIntent(main);
        CustomGoalActivity custom = open(CustomGoalActivity.class, ask);
        type(custom, R.id.et_goal, "1");
        click(custom, R.id.title_text_right);
        close(custom);
        // The custom screen finishes after the confirm, and its RESULT_OK goes back to the main
        // screen, which then shows the one-minute goal.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals("1分钟", ((TextView) goals.findViewById(R.id.tv_goal)).getText().toString());
        goals.findViewById(R.id.bt_confirm).performClick();
        startButton(main, 1).performClick();
        Intent start = startedIntent(main);
        assertEquals(1, start.getIntExtra("type", -1));
        assertEquals("1", start.getStringExtra("content"));

        GoalSportActivity run = open(GoalSportActivity.class, start);
        countDown(run);
        fix(30.5, 114.3, 5, 0);
        pass(29);
        // 29 s after the start fix, the bar must be within 3 of 50 for a 60 s goal.
        assertEquals(50, progress(run), 3); // half a minute
        runNorth(30.5, 1);
        pass(1);
        assertEquals("目标完成", text(run, R.id.tv_run_distance_des));
        stopAnd(run, R.id.tv_save);
        RecordDetailActivity detail = started(run, RecordDetailActivity.class);
        RunApi.Run saved = sServer.store.runs.get(Integer.parseInt(detail.getIntent().getStringExtra("runId")));
        // 29 + 30 + 1 seconds of looper time give the 60 s stored.
        assertEquals(60, saved.duration);
    }

    @Test
    public void savedHiddenGoalRunLeavesTheFreeRunFree() throws Exception {
        signIn("13904000203", "Hiding Goal Runner");
        MainActivity main = startMain();
        fix(30.5, 114.3, 5, 0);
        pickGoal(R.id.tv_time, R.id.tv_r1c1); // 5 minutes
        startButton(main, 1).performClick();
        Intent start = startedIntent(main);
        GoalSportActivity run = open(GoalSportActivity.class, start);
        countDown(run);
        fix(30.5, 114.3, 5, 0);
        // title_right hides the run. After GOAL_BACK, the goal-run button offers to continue, and
        // the free-run button only toasts.
        click(run, R.id.title_right);
        close(run);
        shadowOf(main).receiveResult(start, MainActivity.GOAL_BACK, null);
        assertEquals("继续跑步", startButton(main, 1).getText().toString());
        startButton(main, 0).performClick();
        assertEquals(main.getString(R.string.please_stop_the_current_running), ShadowToast.getTextOfLatestToast());

        pass(60);
        startButton(main, 1).performClick();
        start = startedIntent(main);
        run = open(GoalSportActivity.class, start);
        runNorth(30.5, 1);
        // The hidden run keeps its clock: 60 + 30 + 220 = 310 s passes the 5-minute goal.
        pass(220);
        assertEquals("目标完成", text(run, R.id.tv_run_distance_des));
        stopAnd(run, R.id.tv_save);
        started(run, RecordDetailActivity.class);
        close(run);
        shadowOf(main).receiveResult(start, MainActivity.GOAL_BACK, null);

        ShadowToast.reset();
        // Once the goal run is saved, the free run starts SportActivity with no toast.
        startButton(main, 0).performClick();
        assertFalse(ShadowToast.shownToastCount() > 0);
        assertEquals(SportActivity.class.getName(), startedIntent(main).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the map is drawn into its screenshot
    public void routeScreenShowsTheHiddenRunsRoute() throws Exception {
        signIn("13904000205", "Route Runner");
        MainActivity main = startMain();
        fix(30.5, 114.3, 5, 0);
        pickGoal(R.id.tv_distance, R.id.tv_r1c1);
        startButton(main, 1).performClick();
        GoalSportActivity run = open(GoalSportActivity.class, startedIntent(main));
        countDown(run);
        fix(30.5, 114.3, 5, 0);
        runNorth(30.5, 2);
        // After two fixes north, the run is hidden before RouteActivity opens.
        click(run, R.id.title_right);
        close(run);

        RouteActivity route = open(RouteActivity.class, null);
        Bitmap[] shot = new Bitmap[1];
        ((MapView) route.findViewById(R.id.mv_map)).getMap().getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                shot[0] = bitmap;
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
            }
        });
        waitFor(() -> shot[0] != null);
        int blue = 0;
        for (int x = 0; x < shot[0].getWidth(); x++) {
            for (int y = 0; y < shot[0].getHeight(); y++) {
                // Only exact Color.BLUE pixels are counted. More than 50 of them means the route
                // line was drawn on the screenshot.
                blue += shot[0].getPixel(x, y) == Color.BLUE ? 1 : 0;
            }
        }
        assertTrue(blue > 50);
    }

    @Test
    public void goalReachedStandingStillIsTooShortToSave() throws Exception {
        signIn("13904000204", "Treadmill Runner");
        MainActivity main = startMain();
        // No fix comes before the start here. The only fix arrives after the count-down.
        pickGoal(R.id.tv_time, R.id.tv_r1c1); // 5 minutes
        startButton(main, 1).performClick();
        GoalSportActivity run = started(main, GoalSportActivity.class);
        countDown(run);
        fix(30.5, 114.3, 5, 0);
        pass(305); // on the spot all the way
        assertEquals("目标完成", text(run, R.id.tv_run_distance_des));
        stopAnd(run, R.id.tv_save);
        // The goal time is reached with no distance, so saving is refused as too short and the
        // screen stays open.
        assertEquals("您跑步的距离太短无法保存", ShadowToast.getTextOfLatestToast());
        assertFalse(run.isFinishing());
    }

    static int progress(Activity run) {
        // The bar's integer progress, on the 0 to 100 scale the tests assert.
        return ((ProgressBar) run.findViewById(R.id.progress)).getProgress();
    }
}
