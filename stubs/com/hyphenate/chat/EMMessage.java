// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.chat.EMMessage. Not the vendor's code.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One chat message: sender, receiver (user or group id), time, body and extra attributes.
 */
public class EMMessage {

    public enum Type {
        TXT, LOCATION
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        INPROGRESS, SUCCESS, FAIL
    }

    private final String mMsgId;
    private final Type mType;
    private final Direct mDirect;
    private ChatType mChatType = ChatType.Chat;
    private String mFrom;
    private String mTo;
    private long mMsgTime;
    private EMMessageBody mBody;
    private Status mStatus = Status.INPROGRESS;
    private final Map<String, Object> mAttributes = new HashMap<String, Object>();

    EMMessage(String msgId, Type type, Direct direct) {
        mMsgId = msgId;
        mType = type;
        mDirect = direct;
    }

    /**
     * A new message from the logged-in user; set its body, receiver and chat type before sending.
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(UUID.randomUUID().toString(), type, Direct.SEND);
        message.mFrom = EMClient.getInstance().getCurrentUser();
        message.mMsgTime = System.currentTimeMillis();
        return message;
    }

    /**
     * A message the chat server handed over: the user's own sent elsewhere ({@link Direct#SEND}) or one sent to it.
     */
    static EMMessage createReceived(String msgId, Type type, Direct direct, ChatType chatType, String from, String to,
                                    long time) {
        EMMessage message = new EMMessage(msgId, type, direct);
        message.mChatType = chatType;
        message.mFrom = from;
        message.mTo = to;
        message.mMsgTime = time;
        message.mStatus = Status.SUCCESS;
        return message;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public Type getType() {
        return mType;
    }

    public Direct direct() {
        return mDirect;
    }

    public ChatType getChatType() {
        return mChatType;
    }

    public void setChatType(ChatType chatType) {
        mChatType = chatType;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getTo() {
        return mTo;
    }

    /**
     * Sets the receiver: a user name for a single chat, a group id for a group chat.
     */
    public void setReceipt(String to) {
        mTo = to;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public void addBody(EMMessageBody body) {
        mBody = body;
    }

    public EMMessageBody getBody() {
        return mBody;
    }

    public Status status() {
        return mStatus;
    }

    void setStatus(Status status) {
        mStatus = status;
    }

    /**
     * The conversation this message belongs to: the group for group chats, else the other user.
     */
    public String conversationId() {
        if (mChatType == ChatType.GroupChat || mDirect == Direct.SEND) {
            return mTo;
        }
        return mFrom;
    }

    public void setAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    public void setAttribute(String name, JSONObject value) {
        mAttributes.put(name, value);
    }

    Map<String, Object> getAttributes() {
        return mAttributes;
    }

    /**
     * @throws HyphenateException when the message has no such attribute
     */
    public String getStringAttribute(String name) throws HyphenateException {
        Object value = mAttributes.get(name);
        if (value == null) {
            throw new HyphenateException(EMError.ATTRIBUTE_NOT_FOUND, "attribute " + name + " not found");
        }
        return value.toString();
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = mAttributes.get(name);
        return value == null ? defaultValue : value.toString();
    }
}
