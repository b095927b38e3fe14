/*
 * Robolectric tests of OtherUserActivity, the page a signed-in user sees for another account, run
 * against the in-process StubServer. The static helpers seed data first. call sends a GET to an
 * API path and returns the body, and follow, post and run build on it to add a follow, a picture
 * post or a saved run. After seeding, a test signs in, opens the page by nickname and uses waitFor
 * until the asynchronous loads fill the views. The tests cover the profile header, records,
 * photos, posts, following and chat, privacy until both users follow each other, and the age
 * worked out from a birthday.
 */
package com.zensaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaria.AppTestBase;
import com.zensaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

import stubserver.StubServer;
import stubserver.Store;

/** Another user's page: profile, records, photos, posts; follow and chat from there. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserTest extends AppTestBase {

    /** A call to the stand-in server as the app would make it; returns the reply. */
    public static String call(String path, String... params) throws Exception {
        // Params come as name/value pairs. Only values are URL-encoded, and names go in raw. For
        // example, call("/a", "x", "b c") appends "/a?x=b+c", because URLEncoder turns a space
        // into '+'. With an odd count, params[i + 1] throws ArrayIndexOutOfBoundsException at the
        // last name.
        StringBuilder url = new StringBuilder(sServer.base() + StubServer.API + path);
        for (int i = 0; i < params.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // A plain GET. HttpURLConnection.getInputStream throws IOException for an error status, so
        // a failing server call fails the test instead of returning an error body.
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so the single token is the
            // whole body. An empty body makes next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** follower follows followed, as the follow button does. */
    public static void follow(Store.User follower, Store.User followed) throws Exception {
        // Adds a single direction only, identifying the follower by userCode and the followed user
        // by nickname. Mutual friendship needs two calls, as in the privacy test.
        call("/admin/addFriend", "userCode", follower.userCode, "friendNickName", followed.nickName);
    }

    /** A picture post by user, with the given image keys; returns its zensariaId. */
    static String post(Store.User user, String text, String... keys) throws Exception {
        // Builds the imgList items, comma-separated, with no comma before the first. Keys k1, k2
        // give {"imageUrl":"k1"},{"imageUrl":"k2"}. Keys and text go in unescaped, so they must
        // not contain quotes or backslashes.
        StringBuilder imgs = new StringBuilder();
        for (String key : keys) {
            imgs.append(imgs.length() == 0 ? "" : ",").append("{\"imageUrl\":\"").append(key).append("\"}");
        }
        // Every post made here has status "1" and level "1", and the whole JSON object travels as
        // the single "param" value.
        String reply = call("/zensaria/addZensaria", "param", "{\"userCode\":\"" + user.userCode + "\",\"status\":\"1\",\"level\":\"1\","
                + "\"content\":\"" + text + "\",\"imgList\":[" + imgs + "]}");
        // The regex keeps only the digits after "zensariaId". If the reply has no such field, or
        // spans lines (.* stops at a newline), nothing matches and the whole reply comes back
        // unchanged.
        return reply.replaceAll(".*\"zensariaId\":\"(\\d+)\".*", "$1");
    }

    /**
     * The nickname travels in the "name" extra. setup() runs the lifecycle up to resume, but the
     * page's data arrives later, so callers wait on a view before asserting.
     */
    public static OtherUserActivity open(String name) {
        Intent intent = new Intent().putExtra("name", name);
        return Robolectric.buildActivity(OtherUserActivity.class, intent).setup().get();
    }

    /**
     * The id must name a TextView; any other view type throws ClassCastException.
     */
    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A saved run of the given metres and seconds, from two points, as the run screen saves it. */
    static void run(Store.User user, int metres, int seconds) throws Exception {
        // Distance in metres and duration in seconds go in as JSON numbers, with type 1 and two
        // location points. The page later shows 3000 metres as "3.00", that is, kilometres to two
        // decimals.
        call("/admin/repMotionRecord", "param", "{\"userCode\":\"" + user.userCode + "\",\"distance\":" + metres
                + ",\"duration\":" + seconds + ",\"type\":1,\"locations\":["
                + "{\"timestamp\":\"2024-05-01 07:00:00\",\"latitude\":\"30.0\",\"longitude\":\"120.0\",\"isStop\":\"false\"},"
                + "{\"timestamp\":\"2024-05-01 07:15:00\",\"latitude\":\"30.027\",\"longitude\":\"120.0\",\"isStop\":\"false\"}]}");
    }

    @Test
    public void pageShowsProfileRecordsPhotosAndPosts() throws Exception {
        // The owner gets one run and two posts: the older with two pictures and the newer with
        // one, so three photos in all.
        Store.User other = account("13907000001", "secret", "Page Owner");
        run(other, 3000, 900);
        String older = post(other, "morning", "k1", "k2");
        post(other, "evening", "k3");
        // A different account signs in, so the page is someone else's and shows the follow button.
        signIn("13907000002", "Page Viewer");
        OtherUserActivity page = open("Page Owner");
        // The ID line is filled from the profile reply, so it serves as the signal that loading
        // has finished.
        waitFor(() -> text(page, R.id.tv_id).equals("ID: " + other.userNo));
        // The post count: two posts.
        assertEquals("2", text(page, R.id.tv_dynamic));
        assertEquals("1.1", text(page, R.id.tv_birth));
        assertEquals("\u5173\u6ce8", text(page, R.id.tv_atten_bt)); // not followed yet
        GridView photos = (GridView) page.findViewById(R.id.gv_photo);
        // Two pictures plus one picture gives the three grid cells.
        waitFor(() -> photos.getAdapter().getCount() == 3);

        // Switches to the records tab. The 3000-metre run shows as "3.00" and as "3.00km".
        click(page, R.id.ll_orecord);
        waitFor(() -> text(page, R.id.tv_distance).equals("3.00"));
        assertEquals("3.00km", text(page, R.id.tv_distance_value));

        click(page, R.id.ll_zensaria);
        ListView posts = (ListView) page.findViewById(R.id.lv_zensaria);
        waitFor(() -> posts.getAdapter().getCount() == 3); // two posts and the footer
        // the second picture of the older post opens the big pictures with that post's counts
        View row = posts.getAdapter().getView(1, null, posts);
        // Each post row holds its pictures in a ViewPager. instantiateItem builds page 0 directly,
        // so its image can be clicked without a layout pass.
        ViewPager pager = (ViewPager) row.findViewById(R.id.vp);
        View picture = (View) pager.getAdapter().instantiateItem(pager, 0);
        picture.findViewById(R.id.iv_big_pic).performClick();
        // Under Robolectric, a started activity is only recorded, so the intent is read back
        // rather than the big-picture screen being shown.
        Intent big = shadowOf(page).getNextStartedActivity();
        assertEquals(BigImgAc.class.getName(), big.getComponent().getClassName());
        ArrayList<String> extra = big.getStringArrayListExtra("extra");
        // One entry per picture of the older post (two). Each entry starts with the post's id,
        // then the two counts, which are both 0 here.
        assertEquals(2, extra.size());
        assertEquals(older + "_0_0", extra.get(0));
        assertEquals(older + "_0_0", extra.get(1));
    }

    @Test
    public void followFromThePageThenChat() throws Exception {
        Store.User other = account("13907000003", "secret", "Follow Me");
        Store.User me = signIn("13907000004", "Follower");
        OtherUserActivity page = open("Follow Me");
        // A new account has no fans, and sending a message stays disabled until the viewer
        // follows.
        waitFor(() -> text(page, R.id.tv_fan).equals("0"));
        assertFalse(page.findViewById(R.id.tv_send_msg).isEnabled());

        // The same button toggles. The first click follows, raising the fan count to 1 and
        // enabling the message button.
        click(page, R.id.tv_atten_bt);
        waitFor(() -> text(page, R.id.tv_fan).equals("1"));
        assertEquals("\u5df2\u5173\u6ce8", text(page, R.id.tv_atten_bt));
        // Checks the server's store as well as the page, so the follow really reached the server.
        assertTrue(sServer.store.isFollowing(me.userCode, other.userCode));
        assertTrue(page.findViewById(R.id.tv_send_msg).isEnabled());
        click(page, R.id.tv_send_msg);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is given the followed user's IM user name, not their userCode.
        assertEquals(other.imUserName, chat.getStringExtra("userId"));

        // A second click unfollows. The count returns to 0 and the label goes back to the one
        // shown before following.
        click(page, R.id.tv_atten_bt);
        waitFor(() -> text(page, R.id.tv_fan).equals("0"));
        assertEquals("\u5173\u6ce8", text(page, R.id.tv_atten_bt));
        assertFalse(sServer.store.isFollowing(me.userCode, other.userCode));
    }

    @Test
    public void privacyHoldsUntilFriendsAndOnesOwnPageHasNoFollow() throws Exception {
        Store.User other = account("13907000071", "secret", "Private Runner");
        run(other, 3000, 900);
        post(other, "hidden", "p1");
        // Set directly on the store's user after the data was seeded, so the server's next replies
        // for this page carry the privacy levels.
        other.personLevel = 1;
        other.zensariaLevel = 1;
        Store.User me = signIn("13907000072", "Curious");
        OtherUserActivity page = open("Private Runner");
        waitFor(() -> text(page, R.id.tv_id).equals("ID: " + other.userNo));
        // The hint shows for a viewer who is not a friend, the records block stays hidden, and the
        // posts list holds only its footer, whose text explains the privacy setting.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_secret_hint).getVisibility());
        click(page, R.id.ll_orecord);
        assertEquals(View.GONE, page.findViewById(R.id.ll_record).getVisibility());
        click(page, R.id.ll_zensaria);
        ListView posts = (ListView) page.findViewById(R.id.lv_zensaria);
        waitFor(() -> text(page, R.id.tv_more).equals("当前用户设置了隐私选项"));
        assertEquals(1, posts.getAdapter().getCount()); // the footer only

        // Two follow calls, one in each direction, make the users friends.
        follow(me, other);
        follow(other, me);
        // A fresh page is opened because the first one loaded its privacy state before the
        // friendship existed.
        OtherUserActivity friendPage = open("Private Runner");
        waitFor(() -> text(friendPage, R.id.tv_atten_bt).equals("已关注"));
        click(friendPage, R.id.ll_orecord);
        waitFor(() -> text(friendPage, R.id.tv_distance).equals("3.00"));
        assertEquals(View.VISIBLE, friendPage.findViewById(R.id.ll_record).getVisibility());
        assertEquals(View.GONE, friendPage.findViewById(R.id.tv_secret_hint).getVisibility());
        click(friendPage, R.id.ll_zensaria);
        ListView friendPosts = (ListView) friendPage.findViewById(R.id.lv_zensaria);
        // The one hidden post plus the footer.
        waitFor(() -> friendPosts.getAdapter().getCount() == 2);

        // Opening the page under the viewer's own nickname hides the follow button. Tapping send
        // shows a toast and starts no chat.
        OtherUserActivity own = open("Curious");
        waitFor(() -> text(own, R.id.tv_id).equals("ID: " + me.userNo));
        assertEquals(View.GONE, own.findViewById(R.id.tv_atten_bt).getVisibility());
        click(own, R.id.tv_send_msg);
        assertEquals("您不能对自己发消息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(own).getNextStartedActivity());
    }

    @Test
    public void ageCountsOnlyBirthdaysPassedAndAPageWithoutABirthdayOpens() throws Exception {
        // The birthday is tomorrow's date 30 years ago, so the 30th birthday has not yet come.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DATE, 1);
        born.add(Calendar.YEAR, -30);
        Store.User other = account("13907000081", "secret", "Birthday Tomorrow");
        // Locale.US keeps the digits ASCII in the yyyy-MM-dd string the server hands back.
        other.birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(born.getTime());
        signIn("13907000082", "Birthday Viewer");
        OtherUserActivity page = open("Birthday Tomorrow");
        waitFor(() -> text(page, R.id.tv_id).equals("ID: " + other.userNo));
        // The current year minus the birth year, less one for the birthday not yet passed. If the
        // birth year is 30 years back, this gives 29.
        int age = Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR) - 1;
        assertEquals(age + "岁", text(page, R.id.tv_age));

        // With no birthday at all, the page must still load. The height line proves the profile
        // was filled.
        other.birthday = null;
        OtherUserActivity without = open("Birthday Tomorrow");
        waitFor(() -> text(without, R.id.tv_id).equals("ID: " + other.userNo));
        assertEquals(other.height + "cm", text(without, R.id.tv_height));
    }
}
