// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.chat.EMConversation. Not the vendor's code.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user or in one group, oldest first, with the count of unread ones.
 */
public class EMConversation {

    private final String mConversationId;
    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
    private int mUnreadMsgCount;

    EMConversation(String conversationId) {
        mConversationId = conversationId;
    }

    public String conversationId() {
        return mConversationId;
    }

    /**
     * Adds the message in time order; a message already here (same id) is not added twice.
     */
    synchronized void insertMessage(EMMessage message) {
        insertMessage(message, true);
    }

    /**
     * Adds the message in time order, a received one counted as unread when {@code unread} is set.
     *
     * @return false when the message (same id) was here already
     */
    synchronized boolean insertMessage(EMMessage message, boolean unread) {
        for (EMMessage m : mMessages) {
            if (m.getMsgId().equals(message.getMsgId())) {
                return false;
            }
        }
        int i = mMessages.size();
        while (i > 0 && mMessages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        mMessages.add(i, message);
        if (unread && message.direct() == EMMessage.Direct.RECEIVE) {
            mUnreadMsgCount++;
        }
        return true;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(mMessages);
    }

    public synchronized EMMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return mUnreadMsgCount;
    }

    public synchronized void markAllMessagesAsRead() {
        mUnreadMsgCount = 0;
    }

    /**
     * The text messages whose text contains the keyword, newest first.
     */
    public synchronized List<EMMessage> searchMessages(String keyword) {
        List<EMMessage> found = new ArrayList<EMMessage>();
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            EMMessage message = mMessages.get(i);
            if (message.getBody() instanceof EMTextMessageBody
                    && ((EMTextMessageBody) message.getBody()).getMessage().contains(keyword)) {
                found.add(message);
            }
        }
        return found;
    }
}
