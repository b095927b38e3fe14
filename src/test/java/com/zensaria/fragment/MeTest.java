/*
 * Checks the Me tab against the stub server's store. placed creates a user with a place, a
 * signature and one saved run. meTab logs that user in through LoginActivity and switches to the
 * tab. Each test then reads views or drives dialogs and started screens. Follows are arranged, and
 * saved values checked, directly in sServer.store. Results of screens started for a result are fed
 * back by hand with answer or receiveResult. Slow replies are awaited with waitFor or settle
 * before asserting.
 */
package com.zensaria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaria.AppTestBase;
import com.zensaria.MainActivity;
import com.zensaria.OtherAttensActivity;
import com.zensaria.OtherFansActivity;
import com.zensaria.R;
import com.zensaria.activity.BestActivity;
import com.zensaria.activity.PhotoActivity;
import com.zensaria.activity.RecordActivity;
import com.zensaria.activity.RunRankActivity;
import com.zensaria.activity.SavedRuns;
import com.zensaria.activity.UserTextDataActivity;
import com.zensaria.activity.ZensariaActivity;
import com.zensaria.login.LoginActivity;
import com.zensaria.pulltozoom.PullToZoomScrollViewEx;
import com.zensaria.util.CacheUtils;
import com.zensaria.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** The Me tab: profile, counts, career totals, this week's top ten, weight, pictures, profile edit, links. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTestBase {

    /**
     * Returns a user with province, city, area and signature, plus one run saved now. That single
     * run is what lets meTab's wait for a frequency of "1" succeed.
     */
    static Store.User placed(String phone, String nick) throws Exception {
        Store.User user = account(phone, "secret", nick);
        user.province = "湖北省";
        user.city = "武汉市";
        user.area = "洪山区";
        user.signature = "every morning";
        // Across these tests, the expected distances follow the first argument of gaps: 4, 8 and
        // 12 give 1.11, 2.22 and 3.34 km.
        SavedRuns.save(user.userCode, Store.now(), SavedRuns.gaps(8, 150));
        return user;
    }

    /** Logged in, on the Me tab once the sport tab has its counts. */
    static MainActivity meTab(String phone) throws Exception {
        // Logs in through the login screen's own fields and button, as a user would.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "secret");
        click(login, R.id.bt_login);
        MainActivity main = next(login, MainActivity.class);
        // The "1" is the single run saved by placed.
        waitFor(() -> "1".equals(text(main.findViewById(R.id.tv_frequency))));
        click(main, R.id.rb_bottom_me);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Looks a user up by the phone number used at sign-up, which is the key of usersByName here.
     */
    static Store.User user(String phone) {
        return sServer.store.usersByName.get(phone);
    }

    /**
     * Writes the follow straight into the store. The fan's code maps to the set of codes it
     * follows, created on first use, so a repeated follow leaves the set unchanged.
     */
    static void follow(Store.User fan, Store.User followed) {
        sServer.store.follows.computeIfAbsent(fan.userCode, k -> new HashSet<>()).add(followed.userCode);
    }

    /**
     * A missing view reads as null instead of throwing.
     */
    static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** Answers the screen MainActivity (or its tab) started for a result, as the picked app would. */
    static void answer(MainActivity main, String action, Intent result) {
        // Takes the next start-for-result off the queue, so calls must come in the order the app
        // starts screens. The action check fails at once if the app opened something else.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // Replies with RESULT_OK to the exact intent that was started, so Robolectric can match it
        // to the app's request code.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    /** Lets the tab's image token reply arrive. */
    static void settle() throws InterruptedException {
        // Twenty rounds of idling with 20 ms sleeps give a reply from another thread about 400 ms
        // to post back to the main looper.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Three users run 1.11, 2.22 and 3.34 km this week. The app user follows both others and is
     * followed back only by the slower one, hence 2 followed and 1 fan.
     */
    @Test
    public void profileCountsCareerAndThisWeeksTopTen() throws Exception {
        Store.User slower = account("13905000102", "secret", "MeSlower");
        Store.User faster = account("13905000103", "secret", "MeFaster");
        SavedRuns.save(slower.userCode, Store.now(), SavedRuns.gaps(4, 150));
        SavedRuns.save(faster.userCode, Store.now(), SavedRuns.gaps(12, 150));
        Store.User me = placed("13905000101", "MeOne");
        follow(me, slower);
        follow(me, faster);
        follow(slower, me);
        MainActivity main = meTab("13905000101");

        assertEquals("MeOne", text(main, R.id.title_center));
        // The province is shown without its last character, while the city keeps its own.
        assertEquals(me.userNo + " 湖北 武汉市 every morning", text(main, R.id.tv_id) + " " + text(main, R.id.tv_addr)
                + " " + text(main, R.id.tv_sign));
        assertEquals("2 1", text(main, R.id.tv_atten) + " " + text(main, R.id.tv_fan));
        // Career figures arrive after the profile, so the distance is awaited before the rest is
        // read.
        waitFor(() -> "2.22".equals(text(main, R.id.tv_distance)));
        // 20 minutes; kcal by 1.25 x 65 kg x 2.223 km; one of the two followed ran less
        assertEquals("0.33 180.62 50%", text(main, R.id.tv_time) + " " + text(main, R.id.tv_cal) + " "
                + text(main, R.id.tv_fri_per));
        // Both BMI figures in these tests fit a height of 1.75 m: 65 / 1.75² ≈ 21.22 here, and
        // 62.05 / 1.75² ≈ 20.26 after the weight change.
        assertEquals("65.0 21.22 正常", text(main, R.id.tv_weight) + " " + text(main, R.id.tv_ibm) + " "
                + text(main, R.id.tv_ibm_des));

        click(main, R.id.tv_fri_rank);
        ListView rank = (ListView) main.findViewById(R.id.lv_rank);
        // Four rows: the header, then the three runners ordered by distance.
        waitFor(() -> rank.getAdapter().getCount() == 4);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View row = rank.getAdapter().getView(i, null, rank);
            // Each row is flattened to "rank name distance;", so the whole order is checked in one
            // comparison.
            rows.append(text(row.findViewById(R.id.tv_rank_num))).append(' ').append(text(row.findViewById(R.id.tv_name)))
                    .append(' ').append(text(row.findViewById(R.id.tv_distance))).append(';');
        }
        // the header is the user's own place, with city and area
        assertEquals("2 MeOne 2.22km;1 MeFaster 3.34km;2 MeOne 2.22km;3 MeSlower 1.11km;", rows.toString());
        // The header's area line drops the city's last character and adds the area.
        assertEquals("武汉 洪山区", text(rank.getAdapter().getView(0, null, rank).findViewById(R.id.tv_area)));
    }

    /**
     * Turning the two wheels and saving updates the shown weight, the stored weight and the BMI.
     */
    @Test
    public void weightFromTheWheelIsSaved() throws Exception {
        placed("13905000111", "MeWeight");
        MainActivity main = meTab("13905000111");
        waitFor(() -> "2.22".equals(text(main, R.id.tv_distance)));
        click(main, R.id.rl_add_weight);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        // Item 52 of the first wheel and item 5 of the second are expected to save as 62.05 kg.
        turn((WheelView) dialog.findViewById(R.id.main_wv1), 52);
        turn((WheelView) dialog.findViewById(R.id.main_wv2), 5);
        dialog.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "62.05".equals(text(main, R.id.tv_weight)));
        // Compared with a tolerance of 0.001, since the stored weight is a double.
        assertEquals(62.05, user("13905000111").weight, 0.001);
        assertEquals("20.26 正常", text(main, R.id.tv_ibm) + " " + text(main, R.id.tv_ibm_des));
    }

    /** Turns the wheel to an item the way a finger does: scroll there and let go. */
    static void turn(WheelView wheel, int index) {
        // One wheel item's layout height is one step of scroll, so index × height lands exactly on
        // that item.
        int itemHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        wheel.scrollTo(0, index * itemHeight);
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Half a second of looper time lets anything the wheel posted while settling run before
        // the next step.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Both pictures go through the same chain: a choice dialog, the gallery or camera, and a crop
     * returning a bitmap in "data". The resulting upload URL must then reach both the store and
     * the app's cache.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tab decodes its cover file (BitmapFactory.decodeFile)
    public void avatarFromTheGalleryAndCoverFromTheCamera() throws Exception {
        placed("13905000121", "MePictures");
        MainActivity main = meTab("13905000121");
        // The same 160×160 single-colour bitmap is returned as the crop result for both pictures.
        Bitmap picked = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        picked.eraseColor(0xFF3366CC);

        click(main, R.id.civ_icon);
        // On the avatar dialog, tv_save leads to the gallery, as the GET_CONTENT answered below
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        settle();
        // The gallery answer comes first, then the crop the app starts from it. This matches the
        // queue order answer reads from.
        answer(main, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        answer(main, "com.android.camera.action.CROP", new Intent().putExtra("data", picked));
        waitFor(() -> user("13905000121").imageUrl != null);
        // The URL is awaited in two steps, so a null URL never reaches equals.
        waitFor(() -> user("13905000121").imageUrl.equals(CacheUtils.getString(main, "iconUrl", "")));

        PullToZoomScrollViewEx scroll = (PullToZoomScrollViewEx) main.findViewById(R.id.scroll_view);
        scroll.getZoomView().performClick();
        // On the cover dialog, tv_end leads to the camera, as the capture action answered next
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_end).performClick();
        settle();
        // The capture is answered with no result intent. The crop that follows still returns the
        // bitmap.
        answer(main, MediaStore.ACTION_IMAGE_CAPTURE, null);
        answer(main, "com.android.camera.action.CROP", new Intent().putExtra("data", picked));
        waitFor(() -> user("13905000121").imageCoverUrl != null);
        waitFor(() -> user("13905000121").imageCoverUrl.equals(CacheUtils.getString(main, "iconBgUrl", "")));
    }

    @Test
    public void profileEditComesBackToTheTab() throws Exception {
        placed("13905000131", "MeEdit");
        MainActivity main = meTab("13905000131");
        click(main, R.id.title_right);
        // peek leaves the started intent queued, so next can still open the edit screen from it.
        // The intent is kept to route the result back later.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        UserTextDataActivity edit = next(main, UserTextDataActivity.class);
        type(edit, R.id.et_nickName, "MeEdited");
        type(edit, R.id.et_sign, "evenings now");
        click(edit, R.id.tv_female);
        click(edit, R.id.title_text_right);
        // Finishing marks the save as done, so the store is checked right after.
        waitFor(edit::isFinishing);
        assertEquals("MeEdited", user("13905000131").nickName);
        // Robolectric does not pass a finished screen's result back by itself. The result code and
        // intent are therefore delivered to the tab by hand.
        shadowOf(main).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertEquals("MeEdited", text(main, R.id.title_center));
        // The tab redraws from the result: the new signature shows and the place is unchanged.
        assertEquals("evenings now 湖北 武汉市", text(main, R.id.tv_sign) + " " + text(main, R.id.tv_addr));
        assertEquals("evenings now", user("13905000131").signature);
        // Choosing tv_female saves sex as 2.
        assertEquals(2, user("13905000131").sex);
    }

    /**
     * A user without place or runs shows frequency 0, an empty address and 0.00 km. The rank list
     * holds only the header and the user's own row, ranked first.
     */
    @Test
    public void newSignUpWithoutAPlaceOrRuns() throws Exception {
        signIn("13905000151", "MeNew");
        // Opened directly rather than through meTab, which waits for a count of "1".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "0".equals(text(main, R.id.tv_frequency)));
        click(main, R.id.rb_bottom_me);
        ShadowLooper.idleMainLooper();
        assertEquals("", text(main, R.id.tv_addr));
        waitFor(() -> "0.00".equals(text(main, R.id.tv_distance)));
        click(main, R.id.tv_fri_rank);
        ListView rank = (ListView) main.findViewById(R.id.lv_rank);
        // Two rows: the header and the user's own row.
        waitFor(() -> rank.getAdapter().getCount() == 2);
        View header = rank.getAdapter().getView(0, null, rank);
        assertEquals("1 MeNew 0.00km", text(header.findViewById(R.id.tv_rank_num)) + " "
                + text(header.findViewById(R.id.tv_name)) + " " + text(header.findViewById(R.id.tv_distance)));
    }

    /**
     * Each entry point on the tab starts its own screen. ids and screens are paired by position,
     * so both arrays must keep the same order and length.
     */
    @Test
    public void linksOpenTheirScreens() throws Exception {
        placed("13905000141", "MeLinks");
        MainActivity main = meTab("13905000141");
        int[] ids = {R.id.ll_record, R.id.ll_zensaria, R.id.ll_photo, R.id.rl_best, R.id.tv_more_rank, R.id.ll_fans,
                R.id.ll_attens};
        Class<?>[] screens = {RecordActivity.class, ZensariaActivity.class, PhotoActivity.class, BestActivity.class,
                RunRankActivity.class, OtherFansActivity.class, OtherAttensActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start its own click caused.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
