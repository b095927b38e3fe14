/*
 * Drives the run-record screens against the stub server with runs made by SavedRuns, whose 278 m
 * steps give predictable figures. One test lists runs by month, opens one and deletes it by long
 * press; two open a just-saved run as the saving screen would and share it, or a track snapshot,
 * to the feed; one follows a best-record row to its run; one covers a user with no runs and a
 * deleted run. Static helpers read view text, open the detail screen with a run already in hand,
 * and flatten its per-kilometre list; RankTest reuses the text reader.
 */
package com.zensaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaria.AppTestBase;
import com.zensaria.R;
import com.zensaria.bean.RunBean;
import com.zensaria.util.UpPicUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** Run records, a run's detail, its snapshot and its share. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends AppTestBase {

    static String text(View root, int id) {
        // The cast assumes the id names a TextView inside root; a missing id or another view type
        // throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The detail screen as SportActivity opens it right after the run is saved. */
    static RecordDetailActivity justSaved(RunBean run, int runId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RecordDetailActivity.class);
        // The run travels in the intent as runBean, next to its id as a string, so the screen can
        // show it straight away.
        intent.putExtra("type", "1");
        intent.putExtra("runId", runId + "");
        intent.putExtra("runBean", run);
        return Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
    }

    /** The rows of the detail's per-kilometre list, as "km time". */
    static String splits(RecordDetailActivity detail) {
        ListView list = (ListView) detail.findViewById(R.id.lv_speed);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each split prints as its kilometre number and its time, e.g. "1 10'0''".
            rows.append(text(row, R.id.tv_distance)).append(' ').append(text(row, R.id.tv_small_total)).append(';');
        }
        return rows.toString();
    }

    @Test
    public void recordsByMonthOpenAndDelete() throws Exception {
        Store.User user = signIn("13905000001", "Records");
        // Four 300 s steps give an April run of 1.11 km.
        SavedRuns.save(user.userCode, "2024-04-28 07:30:00", SavedRuns.gaps(4, 300));
        // These eight steps cover 2.22 km in 4 × 150 + 4 × 120 = 1080 s, shown as 00:18:00.
        int may3 = SavedRuns.save(user.userCode, "2024-05-03 07:30:00", 150, 150, 150, 150, 120, 120, 120, 120);
        // Three 200 s steps give 0.83 km in 600 s, shown as 00:10:00.
        SavedRuns.save(user.userCode, "2024-05-10 07:30:00", SavedRuns.gaps(3, 200));

        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        FrameLayout content = (FrameLayout) records.findViewById(R.id.fl_content);
        // The list is added to the frame only once the records have loaded, so this waits for it.
        waitFor(() -> content.getChildAt(0) instanceof ListView);
        ListView list = (ListView) content.getChildAt(0);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        // newest first, a header over the first run of each month with the month's kilometres
        View may10 = rows.getView(0, null, list);
        assertEquals("5月", text(may10, R.id.tv_group_date));
        // May's header sums both May runs: 0.834 + 2.224 = 3.06 km.
        assertEquals("3.06km", text(may10, R.id.tv_group_distance));
        assertEquals("10日 0.83km 00:10:00 12'0''", text(may10, R.id.tv_time) + " " + text(may10, R.id.tv_distance)
                + " " + text(may10, R.id.tv_distance_time) + " " + text(may10, R.id.tv_speed));
        // The second May run sits under the same month, so its row has no group header.
        assertNull(rows.getView(1, null, list).findViewById(R.id.tv_group_date));
        View april = rows.getView(2, null, list);
        assertEquals("4月 1.11km", text(april, R.id.tv_group_date) + " " + text(april, R.id.tv_group_distance));

        list.performItemClick(rows.getView(1, null, list), 1, 1);
        RecordDetailActivity detail = next(records, RecordDetailActivity.class);
        assertEquals("2.22 00:18:00 8'5''", text(detail, R.id.tv_distance) + " " + text(detail, R.id.tv_time)
                + " " + text(detail, R.id.tv_speed));
        // A split closes at the first point past 1 km and drops the surplus: four 150 s steps (600
        // s) give 10'0'', then four 120 s steps (480 s) give 8'0''.
        assertEquals("1 10'0'';2 8'0'';", splits(detail));
        assertEquals("最快8'0'' 最慢10'0''", text(detail, R.id.tv_fastest) + " " + text(detail, R.id.tv_slowest));

        list.getOnItemLongClickListener().onItemLongClick(list, rows.getView(1, null, list), 1, 1);
        // Deleting takes a confirmation dialog; idling the main looper lets the click's work run
        // before the wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The run is gone from the store itself, and May's total falls to the 0.83 km run left.
        assertNull(sServer.store.runs.get(may3));
        assertEquals("5月 0.83km", text(list.getAdapter().getView(0, null, list), R.id.tv_group_date) + " "
                + text(list.getAdapter().getView(0, null, list), R.id.tv_group_distance));
    }

    @Test
    public void justSavedRunSharedToTheFeed() throws Exception {
        Store.User user = signIn("13905000002", "Sharer");
        // Eight 150 s steps: 2.22 km in 1200 s; 1200 / 2.224 ≈ 539.6 s a km is shown as 8'59''.
        RunBean run = SavedRuns.run(user.userCode, Store.now(), SavedRuns.gaps(8, 150));
        int runId = SavedRuns.save(run);

        RecordDetailActivity detail = justSaved(run, runId);
        assertEquals("2.22 00:20:00 8'59''", text(detail, R.id.tv_distance) + " " + text(detail, R.id.tv_time)
                + " " + text(detail, R.id.tv_speed));
        // kcal by the app's rule with its fixed 60 kg: 1.25 x 60 x 2.223 km
        assertEquals("166.72", text(detail, R.id.tv_cal_value));
        // Each kilometre is four 150 s steps, 600 s, hence 10'0'' twice.
        assertEquals("1 10'0'';2 10'0'';", splits(detail));

        click(detail, R.id.iv_share);
        // The share screen is only found after the looper has run two seconds ahead.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShareActivity share = next(detail, ShareActivity.class);
        assertEquals("跑步2.22km", text(share, R.id.tv_des_first));
        assertEquals("用时00:20:00，平均配速:8'59''", text(share, R.id.tv_des_second));
        // Posting waits for an upload token; clicking before it is set would not be a fair test of
        // the post.
        waitFor(() -> UpPicUtil.mImageToken != null);
        click(share, R.id.title_right);
        waitFor(() -> sServer.store.postCount(user.userCode) == 1);
        // The post also puts exactly one image into the user's album.
        assertEquals(1, sServer.store.albumImages(user.userCode, 5).size());
        waitFor(share::isFinishing);
    }

    @Test
    public void snapshotOfTheTrackPostedWithItsImage() throws Exception {
        Store.User user = signIn("13905000003", "Snapper");
        RunBean run = SavedRuns.run(user.userCode, Store.now(), SavedRuns.gaps(8, 150));
        RecordDetailActivity detail = justSaved(run, SavedRuns.save(run));

        click(detail, R.id.iv_snap);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SnapActivity snap = next(detail, SnapActivity.class);
        // A non-null bitmap proves the track was drawn into the snapshot.
        assertNotNull(((BitmapDrawable) ((ImageView) snap.findViewById(R.id.iv_track)).getDrawable()).getBitmap());

        click(snap, R.id.bt_share_zensaria);
        ShareActivity share = next(snap, ShareActivity.class);
        // the snapshot and the add-picture button
        assertEquals(2, ((GridView) share.findViewById(R.id.gv_pic)).getAdapter().getCount());
        waitFor(() -> UpPicUtil.mImageToken != null);
        click(share, R.id.title_right);
        waitFor(() -> sServer.store.postCount(user.userCode) == 1);
        assertEquals(1, sServer.store.albumImages(user.userCode, 5).size());
    }

    @Test
    public void bestRecordsOpenTheRunTheyComeFrom() throws Exception {
        Store.User user = signIn("13905000004", "Best");
        SavedRuns.save(user.userCode, "2024-05-03 07:30:00", SavedRuns.gaps(8, 150));
        // Twenty 100 s steps: 5.56 km in 2000 s, shown as 00:33:20, pace 5'59''.
        int longest = SavedRuns.save(user.userCode, "2024-05-10 07:30:00", SavedRuns.gaps(20, 100));

        BestActivity best = Robolectric.buildActivity(BestActivity.class).setup().get();
        ListView list = (ListView) best.findViewById(R.id.lv_best);
        // Values show only after loading, so the test waits until row 1's value is visible.
        waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.tv_value).getVisibility() == View.VISIBLE);
        ListAdapter rows = list.getAdapter();
        assertEquals("最佳配速 6'0'' 2024-05-10", row(rows, list, 0));
        assertEquals("最长距离 5.56km 2024-05-10", row(rows, list, 1));
        assertEquals(View.VISIBLE, rows.getView(2, null, list).findViewById(R.id.tv_value).getVisibility());
        // Row 3 has no record yet, and its click below must start nothing.
        assertEquals("未完成", text(rows.getView(3, null, list), R.id.tv_time));

        list.performItemClick(rows.getView(3, null, list), 3, 3);
        assertNull(shadowOf(best).getNextStartedActivity());
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        RecordDetailActivity detail = next(best, RecordDetailActivity.class);
        // The detail is opened by runId alone, so the test checks that id before waiting for the
        // loaded figures.
        assertEquals(longest + "", detail.getIntent().getStringExtra("runId"));
        waitFor(() -> detail.findViewById(R.id.tv_distance) != null);
        assertEquals("5.56 00:33:20 5'59''", text(detail, R.id.tv_distance) + " " + text(detail, R.id.tv_time)
                + " " + text(detail, R.id.tv_speed));
        // Opened this way, the detail hides its statistics block but still lists splits.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_statistics).getVisibility());
        assertFalse(splits(detail).isEmpty());
    }

    @Test
    public void noRunsYetAndARunDeletedSince() throws Exception {
        Store.User user = signIn("13905000005", "NoRuns");
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        FrameLayout content = (FrameLayout) records.findViewById(R.id.fl_content);
        waitFor(() -> content.getChildAt(0) instanceof ListView);
        assertEquals(0, ((ListView) content.getChildAt(0)).getAdapter().getCount());

        BestActivity best = Robolectric.buildActivity(BestActivity.class).setup().get();
        ListView list = (ListView) best.findViewById(R.id.lv_best);
        // The loading dialog closing marks the end of the fetch; then all six rows must read as
        // not done and start nothing on click.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 6; i++) {
            assertEquals("未完成", text(list.getAdapter().getView(i, null, list), R.id.tv_time));
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        assertNull(shadowOf(best).getNextStartedActivity());

        // a record opened by runId after the run was deleted: the track stays empty
        int runId = SavedRuns.save(user.userCode, Store.now(), SavedRuns.gaps(4, 150));
        sServer.store.runs.remove(runId);
        // Type "3" with only a runId makes the screen fetch the run; with the run deleted, the
        // distance view never appears.
        Intent intent = new Intent(records, RecordDetailActivity.class).putExtra("type", "3").putExtra("runId", runId + "");
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(detail.findViewById(R.id.tv_distance));
    }

    private static String row(ListAdapter rows, ListView list, int position) {
        // Flattens a best-record row to its title, value and date, e.g. "最长距离 5.56km 2024-05-10".
        View row = rows.getView(position, null, list);
        return text(row, R.id.tv_best) + " " + text(row, R.id.tv_value) + " " + text(row, R.id.tv_time);
    }
}
