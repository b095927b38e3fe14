/*
 * Registers its own contacts provider and checks two list screens of the app. PhoneBook serves the
 * rows that phoneBook() put in its static list, so ContactActivity reads exactly those. Entries
 * whose numbers match server accounts become follow rows, and the others become invite rows. The
 * second test sends a fans notification-opened broadcast, follows the activity it starts to the
 * fans list, and checks the list order, the reset unread count and which rows open a chat.
 */
package com.zensaria.activity;

import static com.zensaria.activity.OtherUserTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaria.AppTestBase;
import com.zensaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.Store;

/**
 * Phone contacts: the phone book read from ContactsContract, app users to follow, the others to invite by SMS;
 * and one's own fans, opened from the new-fans push.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest extends AppTestBase {

    /** The phone book: the contacts provider's phone rows (name, sort key, contact id, number). */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static so that phoneBook() can fill it before the resolver creates the provider. It is
         * cleared on each phoneBook() call.
         */
        static final List<Object[]> sRows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever its uri, projection, selection or sort order, gets all rows in
            // these four columns, in the order given to phoneBook().
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (Object[] row : sRows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not kept: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void phoneBook(Object[]... rows) {
        PhoneBook.sRows.clear();
        for (Object[] row : rows) {
            PhoneBook.sRows.add(row);
        }
        // Registered under ContactsContract.AUTHORITY, so the app's phone queries reach PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    static View rowAt(ListView list, int position) {
        // A fresh row for that position on each call.
        return list.getAdapter().getView(position, null, list);
    }

    static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // The right-hand icon's source resource, which separates followed from not followed.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_right)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void followAppUsersAndInviteOthers() throws Exception {
        Store.User user = account("13907000061", "secret", "Book User");
        Store.User me = signIn("13907000062", "Book Owner");
        // Four entries: a non-user, a user whose number is written with spaces, the signed-in
        // user's own number, and an entry with an empty name.
        phoneBook(new Object[] {"Ann Other", "A", 1, "13907009999"},
                new Object[] {"Bob In App", "B", 2, "139 0700 0061"},
                new Object[] {"Me Myself", "M", 3, "13907000062"},
                new Object[] {"", "#", 4, "13907009998"});
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        click(add, R.id.ll_contact);
        ContactActivity contacts = next(add, ContactActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.lv_contact);
        waitFor(() -> list.getAdapter() != null);
        // Three rows: the owner's own number is dropped, and Bob's spaced number still matches
        // account 13907000061.
        assertEquals(3, list.getAdapter().getCount());

        View app = rowAt(list, 0);
        // The app user's row shows the account nickname with the phone-book name beside it.
        assertEquals("Book User", label(app, R.id.tv_username));
        assertEquals("Bob In App", label(app, R.id.tv_con_name));
        assertEquals("关注好友", label(app, R.id.tv_atten_invit));
        assertEquals(R.drawable.attention, icon(app));
        app.findViewById(R.id.iv_right).performClick();
        waitFor(() -> sServer.store.isFollowing(me.userCode, user.userCode));
        waitFor(() -> icon(app) == R.drawable.attentioned);
        // A tap on the app-user row opens that user's page under the account nickname.
        list.performItemClick(app, 0, 0);
        Intent page = shadowOf(contacts).getNextStartedActivity();
        assertEquals("Book User", page.getStringExtra("name"));

        View other = rowAt(list, 1);
        assertEquals("Ann Other", label(other, R.id.tv_username));
        assertEquals("A", label(other, R.id.tv_surname));
        assertEquals("邀请好友", label(other, R.id.tv_atten_invit));
        list.performItemClick(other, 1, 0);
        // An invite row starts nothing on a tap. Only its icon starts the SMS.
        assertNull(shadowOf(contacts).getNextStartedActivity());
        other.findViewById(R.id.iv_right).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the number as stored in the phone book.
        assertEquals("smsto:13907009999", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").length() > 0);

        View nameless = rowAt(list, 2);
        // With an empty name, the surname slot is blank and the number fills the name column.
        assertEquals("", label(nameless, R.id.tv_surname));
        assertEquals("13907009998", label(nameless, R.id.tv_con_name));
    }

    @Test
    public void fansPushOpensMyFans() throws Exception {
        Store.User me = signIn("13907000063", "Fan Magnet");
        Store.User mutual = account("13907000064", "secret", "Fan Mutual");
        Store.User fan = account("13907000065", "secret", "Fan Only");
        follow(mutual, me);
        follow(me, mutual);
        follow(fan, me);
        // Mutual and fan both follow me, so the count is 2. Me following mutual back does not
        // change it.
        assertEquals(2, me.newFansCount);
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.zensaria")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"jPushType\":\"fans\",\"friendCount\":2}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        // The receiver starts the fans screen from the application context.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactsActivity2.class.getName(), opened.getComponent().getClassName());

        ContactsActivity2 fans = Robolectric.buildActivity(ContactsActivity2.class, opened).setup().get();
        ListView list = (ListView) fans.findViewById(R.id.lv_fans);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Loading the list resets the server's unread fan count to 0.
        assertEquals(0, me.newFansCount);
        View first = list.getAdapter().getView(0, null, list);
        // Fan Only, who followed last, comes first.
        assertEquals("Fan Only", label(first, R.id.tv_name));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Fan Mutual", label(second, R.id.tv_name));
        list.performItemClick(second, 1, 0);
        Intent chat = shadowOf(fans).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(mutual.imUserName, chat.getStringExtra("userId"));
        list.performItemClick(first, 0, 0);
        // Only the mutual fan's row opens a chat, keyed by their IM user name. The one-way fan's
        // row starts nothing.
        assertNull(shadowOf(fans).getNextStartedActivity());
    }
}
