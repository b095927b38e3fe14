// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.EMMessageListener. Not the vendor's code.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Told about messages that arrive and about sent messages whose state changed; called on the main thread.
 */
public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    /**
     * @param change the message's new {@link EMMessage.Status}
     */
    void onMessageChanged(EMMessage message, Object change);
}
