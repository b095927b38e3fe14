/*
 * Part of the stand-in backend (see StubServer): the chat server the Easemob stand-in (com.hyphenate.chat.EMChatServer)
 * talks to under base + "/chat" (log in is AccountApi's /chat/login). It keeps every message with the chat users it
 * reaches — both people of a single chat, the members of a group when it was sent (less those who blocked the group)
 * — and hands each user the ones after the last it has, in the order they came in.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChatApi {

    /** A message as the chat client reads it. */
    private static class Message {
        long seq;
        String msgId;
        String type;
        String chatType;
        String from;
        String to;
        long time;
        String text;
        JsonObject attributes;
        /** The chat users it reaches and who still keep it. */
        transient Set<String> recipients = new LinkedHashSet<>();
    }

    private final Store mStore;
    private final List<Message> mMessages = new ArrayList<>();
    private long mNextSeq = 1;

    private ChatApi(Store store) {
        mStore = store;
    }

    static void register(StubServer server) {
        ChatApi api = new ChatApi(server.store);
        server.route("/chat/send", api::send);
        server.route("/chat/messages", api::messages);
        server.route("/chat/block", api::block);
        server.route("/chat/deleteConversation", api::deleteConversation);
    }

    /** POST from, to, chatType (chat|groupchat), msgId, type, time, text, attributes (JSON object). */
    private Object send(StubServer.Request r) {
        String from = r.get("from", "");
        String to = r.get("to", "");
        Message message = new Message();
        message.chatType = r.get("chatType", "chat");
        if (mStore.byIm(from) == null) {
            return Reply.fail(1041, "unknown sender");
        }
        if ("groupchat".equals(message.chatType)) {
            GroupApi.Group group = mStore.groups.get(to);
            if (group == null || !group.members.contains(from)) {
                return Reply.fail(1711, "not a member of the group");
            }
            message.recipients.add(from);
            for (String member : group.members) {
                if (!group.blocked.contains(member)) {
                    message.recipients.add(member);
                }
            }
        } else {
            if (mStore.byIm(to) == null) {
                return Reply.fail(1032, "unknown receiver");
            }
            message.recipients.add(from);
            message.recipients.add(to);
        }
        message.seq = mNextSeq++;
        message.msgId = r.get("msgId", "m" + message.seq);
        message.type = r.get("type", "TXT");
        message.from = from;
        message.to = to;
        message.time = parseLong(r.get("time"), System.currentTimeMillis());
        message.text = r.get("text");
        message.attributes = new JsonParser().parse(r.get("attributes", "{}")).getAsJsonObject();
        mMessages.add(message);
        return Reply.ok();
    }

    /** GET username, after: the user's messages with a seq above after, oldest first. */
    private Object messages(StubServer.Request r) {
        String user = r.get("username", "");
        if (mStore.byIm(user) == null) {
            return Reply.fail(1041, "unknown user");
        }
        long after = parseLong(r.get("after"), 0);
        List<Message> list = new ArrayList<>();
        for (Message message : mMessages) {
            if (message.seq > after && message.recipients.contains(user)) {
                list.add(message);
            }
        }
        return Reply.ok().list(list);
    }

    /** POST username, groupId, blocked (true|false): whether the member gets the group's messages from now on. */
    private Object block(StubServer.Request r) {
        String user = r.get("username", "");
        GroupApi.Group group = mStore.groups.get(r.get("groupId", ""));
        if (group == null || !group.members.contains(user)) {
            return Reply.fail(1741, "not a member of the group");
        }
        if (Boolean.parseBoolean(r.get("blocked"))) {
            group.blocked.add(user);
        } else {
            group.blocked.remove(user);
        }
        return Reply.ok();
    }

    /** POST username, conversationId (a group id or the other user): the user no longer keeps those messages. */
    private Object deleteConversation(StubServer.Request r) {
        String user = r.get("username", "");
        String id = r.get("conversationId", "");
        for (Message message : mMessages) {
            String conversation;
            if ("groupchat".equals(message.chatType)) {
                conversation = message.to;
            } else {
                conversation = user.equals(message.from) ? message.to : message.from;
            }
            if (conversation.equals(id)) {
                message.recipients.remove(user);
            }
        }
        return Reply.ok();
    }

    private static long parseLong(String value, long def) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
