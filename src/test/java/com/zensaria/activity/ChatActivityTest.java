/*
 * Exercises ChatActivity with two members taking turns on one device. logIn switches the chat
 * client's user, a member sends, and the other member's screen must then list the message. rows
 * yields "sender | text" strings to compare. Group messages must carry the sender's avatarUrl and
 * userNameId and a JSON group object. Tapping the first row's first child opens the sender's page.
 * The last test drops the sender from the server-side group mid-chat and expects the send to end
 * in FAIL.
 */
package com.zensaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.zensaria.ChatTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.GroupApi;
import stubserver.Store;

/** Chats, single and group: messages sent through the chat client reach the other members. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ChatTestBase {

    @Test
    public void groupMembersGetEachOthersMessagesWithTheSendersDetails() throws Exception {
        Store.User ann = member("13908000201", "Ann82");
        Store.User ben = member("13908000202", "Ben82");
        // Each test uses its own numbers and group id, so the exact row lists below hold only its
        // own messages.
        group("908000201", "Morning runs", ann, ben);
        logIn(ann);
        send(openFirstGroup(), "run at 7");

        logIn(ben);
        ChatActivity chat = openFirstGroup();
        waitFor(() -> rows(chat).equals(Arrays.asList("Ann82 | run at 7")));
        // The group id is also the conversation id in the chat client.
        EMMessage got = EMClient.getInstance().chatManager().getConversation("908000201").getLastMessage();
        assertEquals(ann.imageUrl, got.getStringAttribute("avatarUrl"));
        assertEquals(ann.imUserName, got.getStringAttribute("userNameId"));
        // The group attribute is a JSON string. Its avatar is the sender's image url.
        JSONObject group = new JSONObject(got.getStringAttribute("group"));
        assertEquals("Morning runs", group.getString("groupName"));
        assertEquals("908000201", group.getString("groupId"));
        assertEquals(ann.imageUrl, group.getString("groupAvatarUrl"));
        // Child 0 of the first visible row is the view whose tap starts the sender's page.
        ListView list = find(chat.getWindow().getDecorView(), ListView.class, null);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("Ann82", shadowOf(chat).getNextStartedActivity().getStringExtra("name"));
        send(chat, "see you");

        logIn(ann);
        ChatActivity anns = openFirstGroup();
        // Back as Ann, both messages are listed in sending order.
        waitFor(() -> rows(anns).equals(Arrays.asList("Ann82 | run at 7", "Ben82 | see you")));
    }

    @Test
    public void aSingleChatReachesThePartnerWhoseAvatarOpensTheirPage() throws Exception {
        Store.User ann = member("13908000211", "Ann821");
        Store.User ben = member("13908000212", "Ben821");
        logIn(ben);
        send(chatWith(ann), "hi Ann");

        logIn(ann);
        ChatActivity chat = chatWith(ben);
        waitFor(() -> rows(chat).equals(Arrays.asList("Ben821 | hi Ann")));
        ListView list = find(chat.getWindow().getDecorView(), ListView.class, null);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        // In a single chat, the tap opens OtherUserActivity named after the partner.
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(OtherUserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Ben821", page.getStringExtra("name"));
    }

    @Test
    public void aMessageToAGroupTheSenderWasRemovedFromFails() throws Exception {
        Store.User ann = member("13908000221", "Ann822");
        Store.User ben = member("13908000222", "Ben822");
        GroupApi.Group group = group("908000221", "Bridge", ann, ben);
        logIn(ben);
        ChatActivity chat = openFirstGroup();
        // Removing Ben on the server after the chat is open makes his next send fail.
        group.members.remove(ben.imUserName);
        find(chat.getWindow().getDecorView(), EditText.class, null).setText("still here?");
        // The send button is found by its label text.
        find(chat.getWindow().getDecorView(), Button.class, "发送").performClick();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("908000221");
        waitFor(() -> conversation.getLastMessage().status() == EMMessage.Status.FAIL);
        ListView list = find(chat.getWindow().getDecorView(), ListView.class, null);
        // Row 0 is drawn fresh from the adapter. Its first child's text must end with the failure
        // suffix.
        TextView line = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        assertTrue(line.getText().toString().endsWith("发送失败"));

        logIn(ann);
        // The failed message never reached Ann, so her client has no conversation for the group at
        // all.
        assertNull(EMClient.getInstance().chatManager().getConversation("908000221"));
    }
}
