/*
 * Tests that a user's page opens that user's fans and follows lists. Accounts and follows are set
 * up on the server store, and the viewer signs in through AppTestBase. Then the page, the list
 * screen and each row are driven: rows are built straight from the adapter. A row's name and icon
 * depend on whether the viewer and that person follow each other, and only a mutual follow opens a
 * chat.
 */
package com.zensaria;

import static com.zensaria.activity.OtherUserTest.follow;
import static com.zensaria.activity.OtherUserTest.open;
import static com.zensaria.activity.OtherUserTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaria.activity.ChatActivity;
import com.zensaria.activity.OtherUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Fans and follows lists of a user, reached from that user's page; mutual follows open a chat. */
@RunWith(RobolectricTestRunner.class)
public class FollowListsTest extends AppTestBase {

    /**
     * Text of the TextView with this id inside a row built by the list's adapter.
     */
    static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads back, through Robolectric's shadow, the drawable resource the row's follow icon was
     * created from, so it can be compared with R.drawable ids instead of pixels.
     */
    static int icon(View row) {
        ImageView view = (ImageView) row.findViewById(R.id.iv_attention);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fansListOpensChatWithMutualFollowsOnly() throws Exception {
        Store.User owner = account("13907000011", "secret", "List Owner");
        Store.User mutual = account("13907000012", "secret", "Zed Mutual");
        Store.User stranger = account("13907000013", "secret", "Amy Stranger");
        Store.User me = signIn("13907000014", "List Viewer");
        // Both others are fans of the owner, but only the mutual one and the viewer follow each
        // other, so the two fans must be drawn differently.
        follow(mutual, owner);
        follow(stranger, owner);
        follow(me, mutual);
        follow(mutual, me);
        OtherUserActivity page = open("List Owner");
        // The page fills its counts from a server reply, so the fan count is polled until it shows
        // both fans.
        waitFor(() -> text(page, R.id.tv_fan).equals("2"));
        click(page, R.id.ll_fans);
        OtherFansActivity fans = next(page, OtherFansActivity.class);
        ListView list = (ListView) fans.findViewById(R.id.lv_fans);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Passing no view to recycle builds a fresh row; the expected order puts the mutual follow
        // first.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Zed Mutual", label(first, R.id.tv_name));
        assertEquals(R.drawable.attentioned, icon(first));
        // the stranger's row, drawn in the recycled row of the mutual follow
        View second = list.getAdapter().getView(1, first, list);
        // The recycled row must be rewritten with the stranger's name and the plain icon, not keep
        // the mutual follow's values.
        assertEquals("Amy Stranger", label(second, R.id.tv_name));
        assertEquals(R.drawable.attention, icon(second));

        list.performItemClick(first, 0, 0);
        // getNextStartedActivity takes the intent off the queue, so the click on the stranger's
        // row below is checked by its toast alone.
        Intent chat = shadowOf(fans).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(mutual.imUserName, chat.getStringExtra("userId"));
        list.performItemClick(second, 1, 0);
        assertEquals(fans.getString(R.string.you_need_to_pay_attention_to_each_other_to_chat),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followsListOfAUser() throws Exception {
        Store.User owner = account("13907000021", "secret", "Atten Owner");
        Store.User followed = account("13907000022", "secret", "Bea Followed");
        Store.User mutual = account("13907000023", "secret", "Yan Mutual");
        // The owner follows two people, and only one of them follows the viewer back.
        Store.User me = signIn("13907000024", "Atten Viewer");
        follow(owner, followed);
        follow(owner, mutual);
        follow(me, mutual);
        follow(mutual, me);
        OtherUserActivity page = open("Atten Owner");
        // Polls the follows count, which arrives with the page's server reply.
        waitFor(() -> text(page, R.id.tv_atten).equals("2"));
        click(page, R.id.ll_attens);
        OtherAttensActivity attens = next(page, OtherAttensActivity.class);
        // The follows screen uses the same list id as the fans screen.
        ListView list = (ListView) attens.findViewById(R.id.lv_fans);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Yan Mutual", label(first, R.id.tv_name));
        assertEquals(R.drawable.attentioned, icon(first));
        View second = list.getAdapter().getView(1, first, list);
        assertEquals("Bea Followed", label(second, R.id.tv_name));
        assertEquals(R.drawable.attention, icon(second));
    }
}
