/*
 * Checks the run-ranking screen with three users on the stub server: the signed-in user, one they
 * follow and one stranger, each with runs made of 278 m steps. The test reads the ranking pager's
 * pages, the friends list and the everyone list on each page, and each list's header row for the
 * signed-in user. Static helpers find a page by its friends-tab title and turn list rows into
 * compact strings, reading text through RecordTest's helper.
 */
package com.zensaria.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zensaria.AppTestBase;
import com.zensaria.R;
import com.zensaria.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

import stubserver.Store;

/** Rankings by week, month and year, among the people one follows and among everyone. */
@RunWith(RobolectricTestRunner.class)
public class RankTest extends AppTestBase {

    /** The ranking page whose friends tab carries this title. */
    static View page(RunRankActivity rank, String friendsTitle) {
        // Pages are told apart only by the title text in their friends tab, so the lookup walks
        // every child of the pager.
        ViewGroup pager = (ViewGroup) rank.findViewById(R.id.hvp_charts);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (RecordTest.text(pager.getChildAt(i), R.id.tv_fri_rank).equals(friendsTitle)) {
                return pager.getChildAt(i);
            }
        }
        // Failing here names the missing title instead of surfacing later as a null view.
        throw new AssertionError("no page " + friendsTitle);
    }

    /** "name distance;" of each row whose name starts with prefix (other tests' users run too). */
    static String rows(ListView list, String prefix) throws Exception {
        // Rows arrive after the header rows, so this waits until the adapter holds more than the
        // headers; without it the result could be empty.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        StringBuilder rows = new StringBuilder();
        // Starting at the header count skips the header row, which header() reads separately.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (RecordTest.text(row, R.id.tv_name).startsWith(prefix)) {
                rows.append(RecordTest.text(row, R.id.tv_name)).append(' ')
                        .append(RecordTest.text(row, R.id.tv_distance)).append(';');
            }
        }
        return rows.toString();
    }

    /** The place shown on the row of this name. */
    static String place(ListView list, String name) {
        // Unlike rows(), this does not wait, so callers must have loaded the list first.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (RecordTest.text(row, R.id.tv_name).equals(name)) {
                return RecordTest.text(row, R.id.tv_rank_num);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The list's header: the user's own place, name, area and distance. */
    static String header(ListView list) {
        // Position 0 of the adapter is the header view, the signed-in user's own entry.
        View header = list.getAdapter().getView(0, null, list);
        return RecordTest.text(header, R.id.tv_rank_num) + " " + RecordTest.text(header, R.id.tv_name) + " "
                + RecordTest.text(header, R.id.tv_area) + " " + RecordTest.text(header, R.id.tv_distance);
    }

    @Test
    public void rankingsByPeriodAmongFriendsAndEveryone() throws Exception {
        // Province, city and area are set on the stored user so the header can show city and
        // district, e.g. "武汉 洪山区".
        Store.User me = signIn("13905000011", "RankMe");
        me.province = "湖北省";
        me.city = "武汉市";
        me.area = "洪山区";
        Store.User friend = account("13905000012", "secret", "RankFriend");
        Store.User stranger = account("13905000013", "secret", "RankStranger");
        // The follow is written straight into the store; computeIfAbsent creates the follow set
        // the first time.
        sServer.store.follows.computeIfAbsent(me.userCode, k -> new HashSet<>()).add(friend.userCode);
        // At about 278 m a step, 8 steps give 2.22 km, the friend's 4 give 1.11 km and the
        // stranger's 12 give 3.34 km.
        SavedRuns.save(me.userCode, Store.now(), SavedRuns.gaps(8, 150));
        SavedRuns.save(friend.userCode, Store.now(), SavedRuns.gaps(4, 150));
        SavedRuns.save(stranger.userCode, Store.now(), SavedRuns.gaps(12, 150));
        // The friend's extra 16-step run (4.45 km) is stamped at newYear, giving the friend 1.11 +
        // 4.45 = 5.56 km over the year.
        String newYear = TimeUtil.getYear().substring(0, 10) + " 01:00:00";
        SavedRuns.save(friend.userCode, newYear, SavedRuns.gaps(16, 150));
        // Both strings start with the date, so a string comparison shows whether newYear falls on
        // or after the Monday and also counts in the week.
        boolean newYearThisWeek = newYear.compareTo(TimeUtil.getMonday()) >= 0;

        RunRankActivity rank = Robolectric.buildActivity(RunRankActivity.class).setup().get();
        View week = page(rank, "本周好友榜");
        ListView weekFriends = (ListView) week.findViewById(R.id.lv_rank);
        // When it does, the friend's 5.56 km leads the week; otherwise the user's 2.22 km leads
        // and the header shows place 1.
        if (newYearThisWeek) {
            assertEquals("RankFriend 5.56km;RankMe 2.22km;", rows(weekFriends, "Rank"));
        } else {
            assertEquals("RankMe 2.22km;RankFriend 1.11km;", rows(weekFriends, "Rank"));
            assertEquals("1 RankMe 武汉 洪山区 2.22km", header(weekFriends));
        }

        week.findViewById(R.id.tv_total_rank).performClick();
        ListView weekAll = (ListView) week.findViewById(R.id.lv_total);
        assertEquals(View.VISIBLE, weekAll.getVisibility());
        assertEquals(newYearThisWeek ? "RankFriend 5.56km;RankStranger 3.34km;RankMe 2.22km;"
                : "RankStranger 3.34km;RankMe 2.22km;RankFriend 1.11km;", rows(weekAll, "Rank"));
        // Other tests' users also rank among everyone, so the expected place is read from the
        // user's own row, not fixed.
        assertEquals(place(weekAll, "RankMe") + " RankMe 武汉 洪山区 2.22km", header(weekAll));

        rank.findViewById(R.id.rb_chart_all).performClick();
        ListView yearFriends = (ListView) page(rank, "全部好友榜").findViewById(R.id.lv_rank);
        assertEquals("RankFriend 5.56km;RankMe 2.22km;", rows(yearFriends, "Rank"));
        // Over the whole period the friend's 5.56 km beats the user's 2.22 km, so the header shows
        // place 2.
        assertEquals("2 RankMe 武汉 洪山区 2.22km", header(yearFriends));
    }
}
