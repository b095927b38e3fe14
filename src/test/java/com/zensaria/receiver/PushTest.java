/*
 * Tests push handling by sending the broadcasts the JPush stub defines, so the app's manifest
 * receiver handles them as real pushes. A received push should raise a per-kind count on
 * MainActivity's message tab and the total badge. Opening a push should start that kind's screen,
 * zero its cached count, clear its MyApplication flag and lower the badge. Pushes with no JSON or
 * of another kind must change nothing.
 */
package com.zensaria.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zensaria.AppTestBase;
import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.activity.CommentActivity;
import com.zensaria.activity.ContactsActivity2;
import com.zensaria.activity.FavActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.util.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

/** Push notifications: JPush's broadcasts reach MyJPushReceiver through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    /** Sends the broadcast JPush sends for a push with this custom JSON, and lets it be handled. */
    private static void push(String action, String extra) {
        // The alert text is always set. The JSON extra is added only when given, so a push without
        // one can be sent.
        Intent intent = new Intent(action);
        intent.putExtra(JPushInterface.EXTRA_ALERT, "Zensaria");
        if (extra != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the main-thread queue so the receiver has handled the broadcast before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String shown(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // A hidden count reads as null, which the test uses to see that a count was cleared.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString().trim() : null;
    }

    @Test
    public void pushesUpdateTheCountsAndBadgeAndOpeningOneShowsItsScreen() throws Exception {
        signIn("13909000011", "Push One");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes MainActivity's permission-request intent off the queue of started activities, so
        // it is not mistaken for a screen that a push opens.
        shadowOf(main).getNextStartedActivity(); // its permission request
        ((RadioGroup) main.findViewById(R.id.rg_content_bottom)).check(R.id.rb_bottom_message);
        // Selecting the message tab and idling shows the per-kind count views before the pushes
        // arrive.
        ShadowLooper.idleMainLooper();

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"jPushType\":\"like\",\"likeCount\":2}");
        assertEquals("2", shown(main, R.id.tv_fav_count));
        assertEquals("2", main.<TextView>findViewById(R.id.tv_mes_num).getText().toString().trim());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"jPushType\":\"comment\",\"commentCount\":1}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"jPushType\":\"fans\",\"friendCount\":4}");
        assertEquals("1", shown(main, R.id.tv_com_count));
        assertEquals("4", shown(main, R.id.tv_con_count));
        // The badge is the sum of the counts: 2 likes + 1 comment + 4 fans = 7.
        assertEquals("7", main.<TextView>findViewById(R.id.tv_mes_num).getText().toString().trim());

        Application app = RuntimeEnvironment.getApplication();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"jPushType\":\"comment\",\"commentCount\":1}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), opened.getComponent().getClassName());
        // The default of -1 tells a count stored as 0 apart from one never written.
        assertEquals(0, CacheUtils.getInt(app, "commentCount", -1));
        assertFalse(MyApplication.sHasComment);
        assertNull(shown(main, R.id.tv_com_count));
        // Only the comment count is cleared, so the badge drops from 7 to 6.
        assertEquals("6", main.<TextView>findViewById(R.id.tv_mes_num).getText().toString().trim());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"jPushType\":\"like\",\"likeCount\":2}");
        assertEquals(FavActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"jPushType\":\"fans\",\"friendCount\":4}");
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsActivity2.class.getName(), opened.getComponent().getClassName());
        // Builds the contacts screen from the opening intent before checking that friendCount was
        // zeroed.
        Robolectric.buildActivity(ContactsActivity2.class, opened).setup();
        assertEquals(0, CacheUtils.getInt(app, "friendCount", -1));
    }

    @Test
    public void aPushWithoutItsJsonOrOfAnotherKindChangesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These flags are static and outlive earlier tests in the same JVM, so they are cleared
        // first.
        MyApplication.sHasComment = false;
        MyApplication.sHasFav = false;
        MyApplication.sHasFans = false;
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"jPushType\":\"system\",\"likeCount\":5}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"jPushType\":\"system\",\"commentCount\":5}");
        assertNull(shadowOf(app).getNextStartedActivity());
        // With a default of 0, these pass only if no count was written or 0 was written.
        assertEquals(0, CacheUtils.getInt(app, "likeCount", 0));
        assertEquals(0, CacheUtils.getInt(app, "commentCount", 0));
        assertFalse(MyApplication.sHasFav || MyApplication.sHasComment || MyApplication.sHasFans);

    }
}
