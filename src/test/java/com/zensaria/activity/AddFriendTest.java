/*
 * Drives AddFriendActivity against the test server's Store. Accounts, posts and follows are set up
 * through server helpers. The recommendation list is then redrawn row by row through its adapter
 * to check names, pictures and follow icons. Each follow tap is checked on both sides: the
 * server's follow relation and the drawable the row shows. One test follows from the other user's
 * page and hands that page's result back to the add screen by hand, and another checks the share
 * intent used for inviting.
 */
package com.zensaria.activity;

import static com.zensaria.activity.OtherUserTest.follow;
import static com.zensaria.activity.OtherUserTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import stubserver.Store;

/** Add friends: recommended people, following them, inviting through a share. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest extends AppTestBase {

    static AddFriendActivity openAddFriend() {
        // setup() takes the screen through create, start and resume, so its first loads have been
        // asked for when it returns.
        return Robolectric.buildActivity(AddFriendActivity.class).setup().get();
    }

    /** The row of the list showing nickName, drawn as the list draws it. */
    static View row(ListView list, String nickName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row on each call, so the result
            // is never the view on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (nickName.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        // Null until the row appears, which the waitFor calls poll for.
        return null;
    }

    /** An account with four fans, so that it ranks among the recommended people whatever else the server holds. */
    static Store.User star(String phonePrefix, String nick) throws Exception {
        // Phone numbers are the prefix plus one digit: 1 for the star and 5 to 8 for the fans. For
        // example, prefix 1390700003 gives 13907000031 for the star and 13907000035 to 13907000038
        // for the fans.
        Store.User star = account(phonePrefix + "1", "secret", nick);
        for (int i = 0; i < 4; i++) {
            follow(account(phonePrefix + (5 + i), "secret", nick + " fan " + i), star);
        }
        return star;
    }

    static int icon(View row, int id) {
        // The resource the icon was inflated from, which is how attention and attentioned are told
        // apart.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recommendedPeopleCanBeFollowed() throws Exception {
        Store.User star = star("1390700003", "Rec Star");
        post(star, "three", "r1", "r2", "r3");
        Store.User me = signIn("13907000032", "Rec Viewer");
        AddFriendActivity add = openAddFriend();
        ListView list = (ListView) add.findViewById(R.id.lv_recomend);
        waitFor(() -> row(list, "Rec Star") != null);
        View row = row(list, "Rec Star");
        // The third picture slot shows because of the star's post. The badge iv_addv stays hidden,
        // and the icon starts as not followed.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_3).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_addv).getVisibility());
        assertEquals(R.drawable.attention, icon(row, R.id.iv_attention));

        row.findViewById(R.id.iv_3).performClick();
        Intent big = shadowOf(add).getNextStartedActivity();
        // pic_position 2 is the zero-based index of the tapped third picture. The image list holds
        // all three.
        assertEquals(2, big.getIntExtra("pic_position", -1));
        assertEquals(3, big.getStringArrayListExtra("img").size());

        row.findViewById(R.id.iv_attention).performClick();
        // Each tap flips the relation on the server, and the icon changes after that round trip,
        // so both are awaited in turn.
        waitFor(() -> sServer.store.isFollowing(me.userCode, star.userCode));
        waitFor(() -> icon(row, R.id.iv_attention) == R.drawable.attentioned);
        row.findViewById(R.id.iv_attention).performClick();
        waitFor(() -> !sServer.store.isFollowing(me.userCode, star.userCode));
        waitFor(() -> icon(row, R.id.iv_attention) == R.drawable.attention);
    }

    @Test
    public void followOnTheirPageShowsInTheRecommendations() throws Exception {
        Store.User star = star("1390700010", "Page Star");
        Store.User me = signIn("13907000102", "Page Visitor");
        AddFriendActivity add = openAddFriend();
        ListView list = (ListView) add.findViewById(R.id.lv_recomend);
        waitFor(() -> row(list, "Page Star") != null);
        row(list, "Page Star").findViewById(R.id.iv_icon).performClick();
        OtherUserActivity page = next(add, OtherUserActivity.class);
        // Four fans from star(). Following from the page makes five.
        waitFor(() -> OtherUserTest.text(page, R.id.tv_fan).equals("4"));
        click(page, R.id.tv_atten_bt);
        waitFor(() -> OtherUserTest.text(page, R.id.tv_fan).equals("5"));
        click(page, R.id.title_left);
        // Robolectric does not deliver the page's result, so it is passed to the add screen
        // together with the intent the page was started for.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(sServer.store.isFollowing(me.userCode, star.userCode));
        // The redrawn row must now show the followed icon.
        assertEquals(R.drawable.attentioned, icon(row(list, "Page Star"), R.id.iv_attention));
    }

    @Test
    public void inviteThroughAShare() throws Exception {
        Store.User me = signIn("13907000033", "Inviter");
        AddFriendActivity add = openAddFriend();
        click(add, R.id.ll_wechat);
        Intent share = next(add);
        // The started intent carries the send intent in EXTRA_INTENT, the form a chooser intent
        // has.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        // The invitation text holds the inviter's personal page path built from userNo.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/pages/person/" + me.userNo));
    }

    /** The next screen the activity starts (any class). */
    static Intent next(android.app.Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        // Each call takes one entry off the shadow's queue, so this returns the earliest start not
        // yet read.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }
}
