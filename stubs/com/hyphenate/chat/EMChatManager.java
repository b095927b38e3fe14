// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.chat.EMChatManager. Not the vendor's code.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the logged-in user's conversations in memory, sends messages through the chat server and tells
 * the registered message listeners.
 */
public class EMChatManager {

    private final EMClient mClient;
    private final Map<String, EMConversation> mConversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> mMessageListeners = new ArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        mClient = client;
    }

    /**
     * Adds the message to its conversation (made when missing) and sends it; the listeners hear
     * {@link EMMessageListener#onMessageChanged} with the outcome ({@link EMMessage.Status}).
     */
    public void sendMessage(final EMMessage message) {
        saveMessage(message);
        mClient.runOnServerThread(new Runnable() {
            @Override
            public void run() {
                EMMessage.Status status;
                try {
                    mClient.getServer().sendMessage(message);
                    status = EMMessage.Status.SUCCESS;
                } catch (HyphenateException e) {
                    status = EMMessage.Status.FAIL;
                }
                final EMMessage.Status result = status;
                mClient.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        message.setStatus(result);
                        for (EMMessageListener listener : new ArrayList<EMMessageListener>(mMessageListeners)) {
                            listener.onMessageChanged(message, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds the message to its conversation (made when missing) without sending it.
     */
    public synchronized void saveMessage(EMMessage message) {
        String id = message.conversationId();
        EMConversation conversation = mConversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            mConversations.put(id, conversation);
        }
        conversation.insertMessage(message);
    }

    /**
     * Adds messages the chat server handed over (made conversations where missing); those with a seq up to
     * {@code readThrough} were taken on this device before and do not count as unread.
     *
     * @return the received messages that are new here and unread
     */
    synchronized List<EMMessage> insertDelivered(List<EMChatServer.Delivery> deliveries, long readThrough) {
        List<EMMessage> received = new ArrayList<EMMessage>();
        for (EMChatServer.Delivery delivery : deliveries) {
            EMMessage message = delivery.message;
            String id = message.conversationId();
            EMConversation conversation = mConversations.get(id);
            if (conversation == null) {
                conversation = new EMConversation(id);
                mConversations.put(id, conversation);
            }
            boolean unread = delivery.seq > readThrough;
            if (conversation.insertMessage(message, unread) && unread
                    && message.direct() == EMMessage.Direct.RECEIVE) {
                received.add(message);
            }
        }
        return received;
    }

    /**
     * Tells the message listeners about messages that arrived (on the main thread).
     */
    void notifyReceived(List<EMMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }
        for (EMMessageListener listener : new ArrayList<EMMessageListener>(mMessageListeners)) {
            listener.onMessageReceived(messages);
        }
    }

    /**
     * @return the conversation with this user or group, or null when there is none
     */
    public synchronized EMConversation getConversation(String id) {
        return mConversations.get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(mConversations);
    }

    /**
     * Removes the conversation together with its messages, here and (in the background) on the chat server,
     * so that they do not come back.
     */
    public boolean deleteConversation(final String id, boolean deleteMessages) {
        boolean removed;
        synchronized (this) {
            removed = mConversations.remove(id) != null;
        }
        final String user = mClient.getCurrentUser();
        if (user != null) {
            mClient.runOnServerThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mClient.getServer().deleteConversation(user, id);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return removed;
    }

    public void addMessageListener(EMMessageListener listener) {
        mMessageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    synchronized void clear() {
        mConversations.clear();
    }
}
