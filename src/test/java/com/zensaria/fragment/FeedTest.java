/*
 * Drives the feed tab end to end against the stub server. Each test seeds users, follows and posts
 * through PostFixture, opens the feed with openFeed, then waits on the rows the app loads and
 * clicks into them. Loading and paging finish asynchronously, so every check waits with waitFor on
 * a row count, a text or a toast. Screens the app starts are taken with next. All tests share the
 * server store, so the recommended tab's totals are read from the server's own list instead of
 * being fixed.
 */
package com.zensaria.fragment;

import static com.zensaria.PostFixture.follow;
import static com.zensaria.PostFixture.forward;
import static com.zensaria.PostFixture.list;
import static com.zensaria.PostFixture.openFeed;
import static com.zensaria.PostFixture.post;
import static com.zensaria.PostFixture.pull;
import static com.zensaria.PostFixture.relayout;
import static com.zensaria.PostFixture.row;
import static com.zensaria.PostFixture.rows;
import static com.zensaria.PostFixture.run;
import static com.zensaria.PostFixture.runPost;
import static com.zensaria.PostFixture.scrollToEnd;
import static com.zensaria.PostFixture.sharedLink;
import static com.zensaria.PostFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zensaria.AppTestBase;
import com.zensaria.ForwordActivity;
import com.zensaria.MainActivity;
import com.zensaria.PostFixture;
import com.zensaria.R;
import com.zensaria.activity.FavUserListActivity;
import com.zensaria.activity.ZensariaDetailsActivity;
import com.zensaria.view.RefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** The feed on tab 0: friends and recommended tabs, refresh, load more and the row kinds; likes, forwards, shares. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends AppTestBase {

    /**
     * Seeds 22 friend-feed items: 21 posts plus one forward of a post that is then deleted. The
     * friends tab should show a page of 20, then 2 more, then the end toast. The stranger is not
     * followed until late in the test.
     */
    @Test
    public void friendsAndRecommendedPagesRefreshAndLoadMore() throws Exception {
        Store.User me = signIn("13906000001", "Feed Me");
        Store.User friend = account("13906000002", "secret", "Feed Friend");
        Store.User stranger = account("13906000003", "secret", "Feed Stranger");
        follow(me, friend);
        // This post is forwarded and then deleted, so the oldest friend-feed item is a forward
        // whose original no longer exists.
        int gone = post(stranger, "soon gone", 1, "k1");
        forward(friend, gone, "look at this");
        PostFixture.delete(stranger, gone);
        // Posts 0 to 20 go out in order, so "friend post 20" is the newest and heads the friends
        // tab.
        for (int i = 0; i < 21; i++) {
            post(friend, "friend post " + i, 1, "p" + i, "q" + i);
        }
        // The stranger's "friends only" post comes just before the run post, yet recommended rows
        // 0 and 1 are expected to be the run and "friend post 20", with nothing between them.
        post(stranger, "friends only", 3, "x");
        // The 5230 and 3725 given to run come back on the row as "5.23" and a time of 1 hour 2
        // minutes 5 seconds, since 3725 s is 3600 + 120 + 5.
        runPost(stranger, "my run", run(stranger, 5230, 3725), "map");

        MainActivity main = openFeed();
        RefreshListView friends = list(0);
        waitFor(() -> rows(friends) == 20);
        View newest = row(friends, 0);
        assertEquals("friend post 20", text(newest, R.id.tv_msg));
        assertEquals("Feed Friend", text(newest, R.id.tv_username));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_p1).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.iv_p2).getVisibility());

        // The first scroll loads the second page, giving 20 + 2 = 22 rows. The next scroll finds
        // nothing more, and the app shows the in_the_end toast.
        scrollToEnd(friends);
        waitFor(() -> rows(friends) == 22);
        scrollToEnd(friends);
        waitFor(() -> main.getString(R.string.in_the_end).equals(ShadowToast.getTextOfLatestToast()));
        // Row 21 is the oldest item, the forward of the deleted post. It still shows the
        // forwarder, the original author and the comment, but has no vp view.
        View deleted = row(friends, 21);
        assertEquals("Feed Friend", text(deleted, R.id.tv_username));
        assertEquals("@Feed Stranger", text(deleted, R.id.tv_fro_name));
        assertEquals("look at this", text(deleted, R.id.tv_msg));
        assertNull(deleted.findViewById(R.id.vp));
        // The details screen of a forward whose original is gone must still name the original
        // author.
        deleted.findViewById(R.id.rl_msg).performClick();
        ZensariaDetailsActivity detail = next(main, ZensariaDetailsActivity.class);
        assertEquals("@Feed Stranger", ((TextView) detail.findViewById(R.id.tv_fro_name)).getText().toString());

        main.findViewById(R.id.tv_recommend).performClick();
        RefreshListView recommended = list(1);
        waitFor(() -> rows(recommended) == 20);
        View track = row(recommended, 0);
        assertEquals("my run", text(track, R.id.tv_msg));
        assertTrue(text(track, R.id.tv_track).contains("5.23"));
        assertTrue(text(track, R.id.tv_track).contains("用时1小时2分钟5秒"));
        assertEquals("friend post 20", text(row(recommended, 1), R.id.tv_msg));
        // Asks the server directly for up to 1000 recommended posts, to learn how many exist in
        // all.
        int all = new JsonParser().parse(PostFixture.api("/recommend/zensaria?userCode=" + me.userCode
                + "&offset=0&limit=1000")).getAsJsonObject().getAsJsonArray("tList").size();
        int shown = Math.min(all, 40); // two pages
        // Clears the friends tab's end toast, so the later wait can only be met by a toast from
        // the recommended list.
        ShadowToast.reset();
        scrollToEnd(recommended);
        scrollToEnd(recommended);
        waitFor(() -> rows(recommended) >= shown);
        // A further second of idling gives any extra page time to land. The equality below then
        // shows that two quick scrolls grew the list to at most two pages.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(shown, rows(recommended));
        while (rows(recommended) < all) { // other tests' posts are recommended too
            int had = rows(recommended);
            scrollToEnd(recommended);
            // Each pass waits until the count grows past the previous one, so a scroll that brings
            // nothing stalls this wait.
            waitFor(() -> rows(recommended) > had);
        }
        // With every recommended post shown, one more scroll must produce the end toast.
        scrollToEnd(recommended);
        waitFor(() -> main.getString(R.string.in_the_end).equals(ShadowToast.getTextOfLatestToast()));

        // a refresh after the end starts again from the first page
        post(friend, "fresh one", 1, "f");
        // Returns to the top and lays the list out again before pulling.
        recommended.setSelection(0);
        relayout(recommended);
        pull(recommended);
        // Waiting on row 0 rather than on a count shows that the refresh reloaded from the first
        // page, even though paging had reached the end.
        waitFor(() -> "fresh one".equals(text(row(recommended, 0), R.id.tv_msg)));
        // follow on the stranger's row, while the followed friend's row was bound last
        View strangers = row(recommended, 1);
        // Binding row 0 after taking row 1's view means the stranger's row is not the one bound
        // last. The click must still act on the user of the row it belongs to.
        row(recommended, 0);
        strangers.findViewById(R.id.tv_delete).performClick();
        // The follow is checked in the server store, not on screen.
        waitFor(() -> sServer.store.isFollowing(me.userCode, stranger.userCode));
        main.findViewById(R.id.tv_friend).performClick();
        friends.setSelection(0);
        relayout(friends);
        pull(friends);
        waitFor(() -> "fresh one".equals(text(row(friends, 0), R.id.tv_msg)));
        // Although all 22 items were loaded earlier, the pulled friends tab holds a single page of
        // 20.
        assertEquals(20, rows(friends));
    }

    /**
     * The other user likes first, so the row starts at 1. The app user's like makes it 2, and
     * unliking takes it back to 1.
     */
    @Test
    public void likeUnlikeAndSeeWhoLiked() throws Exception {
        Store.User me = signIn("13906000011", "Liker Me");
        Store.User friend = account("13906000012", "secret", "Liked Friend");
        Store.User other = account("13906000013", "secret", "Other Liker");
        // Only the other liker has a place, so just that liker's row shows an address.
        other.province = "浙江省";
        other.city = "杭州市";
        other.area = "西湖区";
        follow(me, friend);
        int id = post(friend, "like me", 1, "a");
        PostFixture.like(other, id);

        MainActivity main = openFeed();
        RefreshListView friends = list(0);
        waitFor(() -> rows(friends) == 1);
        View row = row(friends, 0);
        assertEquals("1", text(row, R.id.tv_fav_num));
        row.findViewById(R.id.ll_favorite).performClick();
        waitFor(() -> "2".equals(text(row, R.id.tv_fav_num)));

        ((LinearLayout) row.findViewById(R.id.ll_fav)).getChildAt(2).performClick();
        FavUserListActivity likers = next(main, FavUserListActivity.class);
        ListView list = (ListView) likers.findViewById(R.id.lv_fav);
        // Two likers: the app user and Other Liker.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("2人喜欢", ((TextView) likers.findViewById(R.id.title_center)).getText().toString());
        // The app user, who liked last, is listed first and has an empty address line.
        View mine = list.getAdapter().getView(0, null, list);
        assertEquals("Liker Me", text(mine, R.id.tv_username));
        assertEquals("", text(mine, R.id.tv_addr));
        View others = list.getAdapter().getView(1, null, list);
        assertEquals("Other Liker", text(others, R.id.tv_username));
        // The address shows the city without its final character, followed by the area. The
        // province set above does not appear.
        assertEquals("杭州 西湖区", text(others, R.id.tv_addr));

        row.findViewById(R.id.ll_favorite).performClick();
        waitFor(() -> "1".equals(text(row, R.id.tv_fav_num)));
        // The server's own like list confirms that the unlike removed only the app user's like.
        assertTrue(PostFixture.api("/zensaria/zensariaLikeAll?zensariaId=" + id).contains("Other Liker"));
        assertFalse(PostFixture.api("/zensaria/zensariaLikeAll?zensariaId=" + id).contains("Liker Me"));
    }

    /**
     * Forwarding through ForwordActivity posts a new item by the forwarder. That item carries the
     * original author, text and pictures.
     */
    @Test
    public void forwardAPostWithAComment() throws Exception {
        Store.User me = signIn("13906000021", "Forwarder");
        Store.User friend = account("13906000022", "secret", "Original Author");
        follow(me, friend);
        post(friend, "worth sharing", 1, "pic1", "pic2");

        MainActivity main = openFeed();
        RefreshListView friends = list(0);
        waitFor(() -> rows(friends) == 1);
        row(friends, 0).findViewById(R.id.ll_share).performClick();
        ForwordActivity forward = next(main, ForwordActivity.class);
        assertEquals("@Original Author", ((TextView) forward.findViewById(R.id.tv_fro_name)).getText().toString());
        assertEquals("worth sharing", ((TextView) forward.findViewById(R.id.tv_fro_msg)).getText().toString());
        // The ampersand in the comment has to come through unchanged, as the row assertion below
        // checks.
        type(forward, R.id.et_thought, "so true & more");
        click(forward, R.id.title_right);
        waitFor(forward::isFinishing);

        // The forward only appears after a pull, which brings the row count to 2 with the forward
        // on top.
        pull(friends);
        waitFor(() -> rows(friends) == 2);
        View shared = row(friends, 0);
        assertEquals("Forwarder", text(shared, R.id.tv_username));
        assertEquals("so true & more", text(shared, R.id.tv_msg));
        assertEquals(View.VISIBLE, shared.findViewById(R.id.ll_forward).getVisibility());
        assertEquals("@Original Author", text(shared, R.id.tv_fro_name));
        assertEquals("worth sharing", text(shared, R.id.tv_fro_msg));
        assertEquals(View.VISIBLE, shared.findViewById(R.id.iv_p1).getVisibility());
    }

    /**
     * On a run post, the share button does not open ForwordActivity. It hands out a link to the
     * run's page and shows a success toast.
     */
    @Test
    public void shareARunRowOutside() throws Exception {
        Store.User me = signIn("13906000031", "Run Sharer");
        int runId = run(me, 3000, 900);
        runPost(me, "three k", runId, "runmap");

        MainActivity main = openFeed();
        RefreshListView friends = list(0);
        waitFor(() -> rows(friends) == 1);
        row(friends, 0).findViewById(R.id.ll_share).performClick();
        String url = sharedLink(main);
        assertTrue(url.endsWith("/pages/run/" + runId));
        // The toast is posted to the main looper, so the looper is idled before reading it. The
        // expected text includes its leading space.
        ShadowLooper.idleMainLooper();
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
        // The shared link is requested for real and must answer 200.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
    }
}
