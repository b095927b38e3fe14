/*
 * Drives the user search screen under Robolectric against the stub server. Each test creates
 * accounts in the server store, signs one in, reaches SearchActivity through the add-friend
 * screen, types a query and fires the keyboard's search action. Results are read from the result
 * ListView, and rows and follow icons are found with helpers shared with AddFriendTest. The phone
 * test follows a user and opens that user's profile. The nickname test checks the searcher's own
 * row and an eleven-character query that is not all digits.
 */
package com.zensaria.activity;

import static com.zensaria.activity.AddFriendTest.icon;
import static com.zensaria.activity.AddFriendTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zensaria.AppTestBase;
import com.zensaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Search a user by 11-digit phone or by nickname, from the add friends screen; follow from the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    /**
     * Puts the query into the search field and fires IME_ACTION_SEARCH on it, the same route as
     * the keyboard's search key, so the screen's editor-action handling runs the search; no button
     * is pressed.
     */
    static void search(SearchActivity screen, String text) {
        EditText field = (EditText) screen.findViewById(R.id.et_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Builds and sets up AddFriendActivity, clicks its search entry, and returns the
     * SearchActivity it started next.
     */
    static SearchActivity openSearch() throws Exception {
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        click(add, R.id.fl_search);
        return next(add, SearchActivity.class);
    }

    @Test
    public void findByPhoneThenFollow() throws Exception {
        Store.User found = account("13907000051", "secret", "Seek Target");
        Store.User me = signIn("13907000052", "Seeker");
        SearchActivity screen = openSearch();
        ListView list = (ListView) screen.findViewById(R.id.lv_search);
        search(screen, "13907000051");
        // Exactly one row is expected because only one account has this phone number.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, "Seek Target");
        assertEquals(R.drawable.attention, icon(row, R.id.iv_attention));
        row.findViewById(R.id.iv_attention).performClick();
        waitFor(() -> icon(row, R.id.iv_attention) == R.drawable.attentioned);
        // The follow is checked in the server store itself, not only through the icon change: the
        // searcher's code comes first and the target's second.
        assertTrue(sServer.store.isFollowing(me.userCode, found.userCode));

        // Clicking the row opens the profile screen, which receives the display name as the "name"
        // extra.
        list.performItemClick(row, 0, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtherUserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Seek Target", page.getStringExtra("name"));
    }

    @Test
    public void findByNickname() throws Exception {
        account("13907000053", "secret", "Quokka One");
        account("13907000054", "secret", "Two Quokka");
        signIn("13907000055", "Quokka Hunter");
        SearchActivity screen = openSearch();
        ListView list = (ListView) screen.findViewById(R.id.lv_search);
        search(screen, "Quokka");
        // Three rows are expected: the two accounts with "Quokka" in their nickname and the
        // signed-in searcher's own account.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // the searcher itself is listed without a follow button
        assertEquals(View.GONE, row(list, "Quokka Hunter").findViewById(R.id.iv_attention).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Two Quokka").findViewById(R.id.iv_attention).getVisibility());

        // eleven characters that are not all digits are a nickname
        search(screen, "1390700005x");
        waitFor(() -> "没有找到相关用户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }
}
