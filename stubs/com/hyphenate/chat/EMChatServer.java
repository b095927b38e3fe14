// Stand-in for the Easemob (Hyphenate) chat SDK: the SDK's link to its chat server. Not the vendor's code.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the client asks of the chat server goes through here (called off the main thread). The server is
 * reached over HTTP at the base URL in the system property "zensaria.chat"; it checks the log in, keeps the
 * messages and hands each user the ones sent to it, and keeps who blocked which group.
 */
class EMChatServer {

    /** The password was wrong or the user is unknown. */
    static final int USER_AUTHENTICATION_FAILED = 202;
    /** No answer from the chat server. */
    static final int SERVER_NOT_REACHABLE = 300;
    /** The server refused the call. */
    static final int SERVER_REFUSED = 303;

    /** A message the server handed over, with its place in the server's order. */
    static class Delivery {
        final EMMessage message;
        final long seq;

        Delivery(EMMessage message, long seq) {
            this.message = message;
            this.seq = seq;
        }
    }

    /**
     * Signs the user in: the server checks the password.
     */
    void login(String userName, String password) throws HyphenateException {
        if (TextUtils.isEmpty(userName)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "user name is empty");
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("username", userName);
        params.put("password", password == null ? "" : password);
        try {
            call("POST", "/login", params);
        } catch (HyphenateException e) {
            if (e.getErrorCode() == SERVER_REFUSED) {
                throw new HyphenateException(USER_AUTHENTICATION_FAILED, e.getMessage());
            }
            throw e;
        }
    }

    /**
     * Signs the user out. The server keeps no session, so there is nothing to tell it.
     */
    void logout(String userName) {
    }

    /**
     * Hands a message to the server for its receiver (a user, or a group's members).
     */
    void sendMessage(EMMessage message) throws HyphenateException {
        if (TextUtils.isEmpty(message.getFrom())) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("from", message.getFrom());
        params.put("to", message.getTo() == null ? "" : message.getTo());
        params.put("chatType", message.getChatType() == EMMessage.ChatType.GroupChat ? "groupchat" : "chat");
        params.put("msgId", message.getMsgId());
        params.put("type", message.getType().name());
        params.put("time", String.valueOf(message.getMsgTime()));
        if (message.getBody() instanceof EMTextMessageBody) {
            params.put("text", ((EMTextMessageBody) message.getBody()).getMessage());
        }
        JSONObject attributes = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : message.getAttributes().entrySet()) {
                attributes.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new HyphenateException(EMError.ATTRIBUTE_NOT_FOUND, e.getMessage());
        }
        params.put("attributes", attributes.toString());
        call("POST", "/send", params);
    }

    /**
     * The user's messages that came to the server after the one with seq {@code after}, oldest first; the user's
     * own (sent from elsewhere) come back as sent messages.
     */
    List<Delivery> fetchMessages(String userName, long after) throws HyphenateException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("username", userName);
        params.put("after", String.valueOf(after));
        JSONObject reply = call("GET", "/messages", params);
        List<Delivery> deliveries = new ArrayList<Delivery>();
        JSONArray list = reply.optJSONArray("tList");
        if (list == null) {
            return deliveries;
        }
        try {
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                String from = json.getString("from");
                EMMessage message = EMMessage.createReceived(json.getString("msgId"),
                        EMMessage.Type.valueOf(json.optString("type", "TXT")),
                        userName.equals(from) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE,
                        "groupchat".equals(json.optString("chatType")) ? EMMessage.ChatType.GroupChat
                                : EMMessage.ChatType.Chat,
                        from, json.getString("to"), json.getLong("time"));
                if (json.has("text")) {
                    message.addBody(new EMTextMessageBody(json.getString("text")));
                }
                JSONObject attributes = json.optJSONObject("attributes");
                if (attributes != null) {
                    Iterator<String> names = attributes.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        Object value = attributes.get(name);
                        if (value instanceof JSONObject) {
                            message.setAttribute(name, (JSONObject) value);
                        } else {
                            message.setAttribute(name, String.valueOf(value));
                        }
                    }
                }
                deliveries.add(new Delivery(message, json.getLong("seq")));
            }
        } catch (JSONException | IllegalArgumentException e) {
            throw new HyphenateException(SERVER_REFUSED, "bad reply: " + e.getMessage());
        }
        return deliveries;
    }

    /**
     * Tells the server whether the user gets the group's messages.
     */
    void setGroupMessageBlocked(String groupId, boolean blocked) throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (TextUtils.isEmpty(user)) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("username", user);
        params.put("groupId", groupId == null ? "" : groupId);
        params.put("blocked", String.valueOf(blocked));
        call("POST", "/block", params);
    }

    /**
     * Tells the server the user no longer keeps the conversation's messages.
     */
    void deleteConversation(String userName, String conversationId) throws HyphenateException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("username", userName);
        params.put("conversationId", conversationId);
        call("POST", "/deleteConversation", params);
    }

    /**
     * One call: parameters in the query (GET) or as a form (POST); answers the reply when its meta says success.
     */
    private JSONObject call(String method, String path, Map<String, String> params) throws HyphenateException {
        String base = System.getProperty("zensaria.chat");
        if (TextUtils.isEmpty(base)) {
            throw new HyphenateException(SERVER_NOT_REACHABLE, "no chat server set (zensaria.chat)");
        }
        String body;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8").replace("+", "%20"));
            }
            body = form.toString();
        } catch (IOException e) {
            throw new HyphenateException(SERVER_REFUSED, e.toString());
        }
        String text;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path
                    + ("GET".equals(method) ? "?" + body : "")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (!"GET".equals(method)) {
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new HyphenateException(SERVER_REFUSED, "chat server answered " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            text = bytes.toString("UTF-8");
        } catch (IOException e) {
            throw new HyphenateException(SERVER_NOT_REACHABLE, e.toString());
        }
        try {
            JSONObject reply = new JSONObject(text);
            JSONObject meta = reply.getJSONObject("meta");
            if (!meta.optBoolean("success")) {
                throw new HyphenateException(SERVER_REFUSED, meta.optString("message"));
            }
            return reply;
        } catch (JSONException e) {
            throw new HyphenateException(SERVER_REFUSED, "bad reply: " + e.getMessage());
        }
    }
}
