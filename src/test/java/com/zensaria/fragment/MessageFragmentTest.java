/*
 * Exercises the message tab for a signed-in member. Pushes are broadcast the way JPush delivers
 * them. Chats are sent through ChatTestBase helpers or posted straight to the chat server. The
 * tab's list and counters are read once they update. The list holds two entries, the group list
 * and the group helper, ahead of any conversation, so conversations start at position 2.
 */
package com.zensaria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaria.AllGChatActivity;
import com.zensaria.ApplyGMesActivity;
import com.zensaria.ChatTestBase;
import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.StartGChatActivity;
import com.zensaria.activity.AddFriendActivity;
import com.zensaria.activity.ChatActivity;
import com.zensaria.activity.CommentActivity;
import com.zensaria.activity.ContactsActivity2;
import com.zensaria.activity.FavActivity;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import stubserver.GroupApi;
import stubserver.Store;

/** The message tab: counts and their screens, the add menu, the group list and helper entries, conversations, badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest extends ChatTestBase {

    /** A push as JPush hands it to the app. */
    static void push(MainActivity main, String extra) {
        // The extra is the JSON text carrying the kind of push and its count.
        main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
    }

    /** Another member's phone sends into the group: its chat client hands the message to the chat server. */
    static void sendFromElsewhere(Store.User from, GroupApi.Group group, String text, String attributes)
            throws Exception {
        // A msgId built from nanoTime keeps repeated sends distinct. text and attributes are
        // URL-encoded because they carry Chinese text and JSON punctuation.
        String form = "from=" + from.imUserName + "&to=" + group.groupId + "&chatType=groupchat&msgId=m"
                + System.nanoTime() + "&type=TXT&time=" + System.currentTimeMillis()
                + "&text=" + URLEncoder.encode(text, "UTF-8") + "&attributes=" + URLEncoder.encode(attributes, "UTF-8");
        // The chat server's base address comes from the zensaria.chat system property.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("zensaria.chat") + "/send")
                .openConnection();
        // setDoOutput turns the request into a POST with the form as its body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        // Reading the response code sends the request, and any status other than 200 fails the
        // test here.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /**
     * Ben sends Ann one chat message before she logs in. Her tab therefore opens with one unread
     * conversation alongside the pushed counts.
     */
    @Test
    public void theTabShowsCountsAndConversationsAndOpensTheirScreens() throws Exception {
        Store.User ann = member("13908000001", "Ann8");
        Store.User ben = member("13908000002", "Ben8");
        logIn(ben);
        send(chatWith(ann), "hello Ann");

        logIn(ann);
        MainActivity main = mainScreen();
        // Three pushes set the comment, like and fan counts to 2, 4 and 1.
        push(main, "{\"jPushType\":\"comment\",\"commentCount\":2}");
        push(main, "{\"jPushType\":\"like\",\"likeCount\":4}");
        push(main, "{\"jPushType\":\"fans\",\"friendCount\":1}");
        click(main, R.id.rb_bottom_message);
        waitFor(() -> main.findViewById(R.id.lv_message) != null);
        ListView list = (ListView) main.findViewById(R.id.lv_message);
        // The tab total is the pushed counts 2 + 4 + 1 plus Ben's 1 unread message, which makes 8.
        waitFor(() -> "8".equals(((TextView) main.findViewById(R.id.tv_mes_num)).getText().toString()));
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is the conversation, after the group list and group helper entries.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Ben8", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("hello Ann", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_com_count)).getText().toString());
        assertEquals("4", ((TextView) main.findViewById(R.id.tv_fav_count)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_con_count)).getText().toString());

        click(main, R.id.rl_com_count);
        assertEquals(CommentActivity.class.getName(), opened(main));
        click(main, R.id.rl_fav_count);
        assertEquals(FavActivity.class.getName(), opened(main));
        click(main, R.id.rl_con_count);
        assertEquals(ContactsActivity2.class.getName(), opened(main));
        click(main, R.id.title_right);
        // The add menu opens on the title button and closes again once one of its entries is used.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_add_from).getVisibility());
        click(main, R.id.rl_add_friend);
        assertEquals(AddFriendActivity.class.getName(), opened(main));
        assertEquals(View.GONE, main.findViewById(R.id.ll_add_from).getVisibility());
        click(main, R.id.title_right);
        click(main, R.id.rl_start_gchat);
        assertEquals(StartGChatActivity.class.getName(), opened(main));
        list.getChildAt(0).performClick();
        assertEquals(AllGChatActivity.class.getName(), opened(main));
        list.getChildAt(1).performClick();
        ApplyGMesActivity helper = open(main, ApplyGMesActivity.class);
        assertEquals(0, ((ListView) helper.findViewById(R.id.lv_applay)).getAdapter().getCount());

        // The conversation row is opened through the list's item click with position and id 2. The
        // first two entries are clicked as child views instead.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ben.imUserName, started.getStringExtra("userId"));
        // The default passed is true, so reading false shows the app set the extra for a
        // one-to-one chat.
        assertFalse(started.getBooleanExtra("isGroup", true));
        close(main);
    }

    /**
     * Ben's tab is already open when Ann creates the group and sends its invite, so the group must
     * appear without reopening the tab.
     */
    @Test
    public void aGroupStartedWhileTheAppRunsShowsByNameAndItsChatWorks() throws Exception {
        Store.User ann = member("13908000011", "Ann80");
        Store.User ben = member("13908000012", "Ben80");
        logIn(ben);
        MainActivity main = mainScreen();
        click(main, R.id.rb_bottom_message);
        waitFor(() -> main.findViewById(R.id.lv_message) != null);
        ListView list = (ListView) main.findViewById(R.id.lv_message);

        GroupApi.Group group = group("908000011", "Sunday club", ann, ben);
        // The group's name travels in these attributes, and the new row is expected to show that
        // name.
        JSONObject about = new JSONObject().put("groupName", "Sunday club").put("groupId", group.groupId)
                .put("groupAvatarUrl", ann.imageUrl).put("type", "android");
        sendFromElsewhere(ann, group, "Ann80邀请您加入该群", new JSONObject().put("group", about)
                .put("nickName", "Ann80").put("avatarUrl", ann.imageUrl).put("userNameId", ann.imUserName)
                .put("chartType", "add").toString());
        // The two fixed entries plus the new group make three rows.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Sunday club", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(list.getChildAt(2), 2, 2);
        ChatActivity chat = open(main, ChatActivity.class);
        // The invite text appears in the chat as a single notice row.
        assertEquals(Arrays.asList("notice: Ann80邀请您加入该群"), rows(chat));
        send(chat, "hi all");
        close(main);
    }
}
