// Stand-in for the EaseUI library (Easemob's chat UI): custom chat row provider. Not the vendor's code.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * Lets the app draw some messages with its own rows.
 */
public interface EaseCustomChatRowProvider {

    /**
     * @return how many row types the provider draws
     */
    int getCustomChatRowTypeCount();

    /**
     * @return the message's row type, 1..{@link #getCustomChatRowTypeCount()}, or 0 when the provider does not draw it
     */
    int getCustomChatRowType(EMMessage message);

    /**
     * @return a row for the message, or null when the provider does not draw it
     */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
