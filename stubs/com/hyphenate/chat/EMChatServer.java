// Stand-in for the Easemob (Hyphenate) chat SDK: the SDK's link to its chat server. Not the vendor's code.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Everything the client asks of the chat server goes through here (called off the main thread).
 * For now the server is in-process: it accepts any non-empty user name, and takes every message and
 * group setting as delivered.
 */
class EMChatServer {

    /**
     * Signs the user in.
     */
    void login(String userName, String password) throws HyphenateException {
        if (TextUtils.isEmpty(userName)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "user name is empty");
        }
    }

    /**
     * Signs the user out.
     */
    void logout(String userName) {
    }

    /**
     * Hands a message to the server for its receiver.
     */
    void sendMessage(EMMessage message) throws HyphenateException {
        if (TextUtils.isEmpty(message.getFrom())) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
    }

    /**
     * Tells the server whether the user gets the group's messages.
     */
    void setGroupMessageBlocked(String groupId, boolean blocked) throws HyphenateException {
    }
}
