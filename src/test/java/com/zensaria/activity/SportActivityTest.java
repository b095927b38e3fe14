/*
 * Drives a free run from the main screen's sport page under Robolectric, with location fixes and
 * clock steps supplied by RunTestBase helpers. Fixes fed while running build the distance, time,
 * pace and calories on the run screen. Pausing, hiding the screen, night mode, the slide-to-unlock
 * bar and the stop dialog's save, end and cancel choices are each checked against what is shown,
 * what the stub server stores and the cached run flag. seconds turns the run clock into a number
 * and slide performs the unlock gesture.
 */
package com.zensaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.RunTestBase;
import com.zensaria.application.MyApplication;
import com.zensaria.sqlhelper.SQLHelper;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.TrackDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RunApi;

/** The free run: start from the sport page, fixes drawn into a track, pause, lock, night mode, hide, save or discard. */
@RunWith(RobolectricTestRunner.class)
public class SportActivityTest extends RunTestBase {

    @Test
    public void freeRunIsTrackedPausedAndSaved() throws Exception {
        signIn("13904000101", "Free Runner");
        MainActivity main = startMain();
        fix(30.5, 114.3, 5, 0);
        startButton(main, 0).performClick();
        SportActivity run = started(main, SportActivity.class);
        countDown(run);

        fix(30.5, 114.3, 5, 0);
        double latitude = runNorth(30.5, 9);
        pass(1);
        // The test's own distance for the nine steps, 9 × 0.11119 = 1.00071 km, shows as 1.00 and
        // is the distance given to showCal together with 65 and the elapsed seconds.
        double km = 9 * 0.11119;
        assertEquals("1.00", text(run, R.id.tv_run_distance));
        assertEquals(View.GONE, run.findViewById(R.id.tv_info).getVisibility());
        int seconds = seconds(run);
        // The elapsed time is read from the screen and may be up to 5 s either side of 272.
        assertEquals(272, seconds, 5);
        assertEquals("4'29''", text(run, R.id.tv_run_speed)); // 111 m each 30 s
        assertEquals(TrackDataUtil.showCal(null, km, null, 65, seconds), text(run, R.id.tv_run_cal));

        click(run, R.id.iv_frame_pause);
        fix(latitude + 0.01, 114.3, 5, 60); // not recorded while paused
        pass(60);
        // The clock must not move during the 60 s spent paused.
        assertEquals(seconds, seconds(run));
        click(run, R.id.iv_frame_pause);
        fix(latitude + 0.01, 114.3, 5, 30); // the way run while paused is not counted
        runNorth(latitude + 0.01, 1);
        pass(1);
        // After resuming, one more step adds about 0.11 km, so 1.00 becomes 1.11; the jump made
        // while paused adds nothing.
        assertEquals("1.11", text(run, R.id.tv_run_distance));

        stopAnd(run, R.id.tv_save);
        RecordDetailActivity detail = started(run, RecordDetailActivity.class);
        RunApi.Run saved = sServer.store.runs.get(Integer.parseInt(detail.getIntent().getStringExtra("runId")));
        // The saved distance is in metres (1111) and the run is stored as type 1. The track has 12
        // points: index 9 is marked as a stop and index 10 after it is not.
        assertEquals(1111, saved.distance);
        assertEquals(seconds(run), saved.duration);
        assertEquals(1, saved.type);
        assertEquals(12, saved.locations.size());
        assertEquals("true", saved.locations.get(9).isStop);
        assertEquals("false", saved.locations.get(10).isStop);
        // Saving clears the cached isRun flag (the true default would fail the check) and leaves
        // no unsaved run in the local database.
        assertFalse(CacheUtils.getBoolean(run, "isRun", true));
        assertEquals("", new SQLHelper(run).getRun(new SQLHelper(run)));
    }

    @Test
    public void hiddenRunGoesOnInTheBackgroundAndCanBeDiscarded() throws Exception {
        signIn("13904000102", "Hidden Runner");
        MainActivity main = startMain();
        fix(30.5, 114.3, 5, 0);
        startButton(main, 0).performClick();
        Intent start = startedIntent(main);
        SportActivity run = open(SportActivity.class, start);
        countDown(run);
        fix(30.5, 114.3, 5, 0);
        double latitude = runNorth(30.5, 2);
        pass(1);
        int before = seconds(run);

        click(run, R.id.title_right); // hide: the run goes on without its screen
        close(run);
        // The main screen is given the run screen's cancelled result, after which its button reads
        // as continue running.
        shadowOf(main).receiveResult(start, Activity.RESULT_CANCELED, null);
        assertEquals("继续跑步", startButton(main, 0).getText().toString());
        runNorth(latitude, 2);
        pass(1); // 61 s in the background

        startButton(main, 0).performClick();
        run = started(main, SportActivity.class);
        // Coming back to a run in progress skips the countdown overlay.
        assertEquals(View.GONE, run.findViewById(R.id.rl_cd).getVisibility());
        pass(1);
        assertEquals("0.44", text(run, R.id.tv_run_distance));
        // Four steps in all show as 0.44 km; about 62 s (61 away plus one) have been added to the
        // clock, with 3 s allowed either way.
        assertEquals(before + 62, seconds(run), 3);

        stopAnd(run, R.id.tv_end);
        // Ending asks for confirmation. Afterwards the button reads start again, the flag is
        // cleared, and the server holds no run whose userCode equals the cached token.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        close(run);
        shadowOf(main).receiveResult(start, Activity.RESULT_CANCELED, null);
        assertEquals("开始跑步", startButton(main, 0).getText().toString());
        assertFalse(CacheUtils.getBoolean(main, "isRun", true));
        assertTrue(sServer.store.runs.values().stream().noneMatch(r -> r.userCode.equals(
                CacheUtils.getString(main, "token", ""))));
    }

    @Test
    public void lockNightModeAndARunTooShortToSave() throws Exception {
        signIn("13904000103", "Night Runner");
        MainActivity main = startMain();
        startButton(main, 0).performClick();
        SportActivity run = started(main, SportActivity.class);
        countDown(run);

        // The title's left button toggles night mode: the time text turns white, and a second
        // press turns it black again.
        click(run, R.id.title_left);
        assertEquals(Color.WHITE, ((TextView) run.findViewById(R.id.tv_run_time)).getCurrentTextColor());
        click(run, R.id.title_left);
        assertEquals(Color.BLACK, ((TextView) run.findViewById(R.id.tv_run_time)).getCurrentTextColor());

        click(run, R.id.rl_frame_lock);
        pass(1);
        View lock = run.findViewById(R.id.ll_bottom_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // A slide of a third of the window width across the lock bar unlocks it and brings back
        // the normal buttons.
        slide(lock, MyApplication.mWinWidth / 3);
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals(View.VISIBLE, run.findViewById(R.id.ll_bottom_normal).getVisibility());

        // a few metres are too short to save, and the run waits paused
        fix(30.5, 114.3, 5, 0);
        fix(30.50005, 114.3, 5, 5);
        stopAnd(run, R.id.tv_save);
        assertEquals("您跑步的距离太短无法保存", ShadowToast.getTextOfLatestToast());
        assertTrue(paused(run));
        String time = text(run, R.id.tv_run_time);
        // While paused, five seconds pass without the clock changing; after resuming, the clock
        // moves again.
        pass(5);
        assertEquals(time, text(run, R.id.tv_run_time));
        click(run, R.id.iv_frame_pause);
        assertFalse(paused(run));
        pass(5);
        assertFalse(time.equals(text(run, R.id.tv_run_time)));

        // stop, then cancel: the run stays, paused
        stopAnd(run, R.id.tv_cancle);
        assertTrue(paused(run));
        assertFalse(run.isFinishing());
    }

    /**
     * Turns the H:M:S clock into seconds, for example 00:04:32 becomes 0 + 240 + 32 = 272. The
     * text must have three colon-separated numeric parts, or parsing throws.
     */
    static int seconds(Activity run) {
        String[] time = text(run, R.id.tv_run_time).split(":");
        return Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]);
    }

    /** A finger drawn rightwards over the lock bar. */
    static void slide(View bar, int distance) {
        // Down at (10, 10), then a move and an up at x = 10 + distance on the same row, 100 ms
        // apart; one clock step then lets the bar respond.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10 + distance, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10 + distance, 10, 0));
        pass(1);
    }
}
